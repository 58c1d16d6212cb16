package com.meltavio.phototoword.preview;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavio.phototoword.comom.Doc;

import java.util.List;

/**
 * The type Preview options.
 */
public class PreviewOptions implements Parcelable {
    /**
     * The Store docs.
     */
    public boolean storeDocs;
    /**
     * The Mode.
     */
    public int mode;
    /**
     * The Docs.
     */
    public List<Doc> docs;
    /**
     * The Position.
     */
    public int position;

    /**
     * Instantiates a new Preview options.
     */
    public PreviewOptions(){}

    /**
     * Instantiates a new Preview options.
     *
     * @param in the in
     */
    protected PreviewOptions(Parcel in) {
        // Fields are read in the exact order writeToParcel writes them: storeDocs, mode, docs,
        // position. Changing one side without the other misreads every later field.
        storeDocs = in.readByte() != 0;
        mode = in.readInt();
        // Gives null when a null list was written.
        docs = in.createTypedArrayList(Doc.CREATOR);
        position = in.readInt();
    }

    /**
     * The constant CREATOR.
     */
    public static final Creator<PreviewOptions> CREATOR = new Creator<PreviewOptions>() {
        @Override
        public PreviewOptions createFromParcel(Parcel in) {
            return new PreviewOptions(in);
        }

        @Override
        public PreviewOptions[] newArray(int size) {
            return new PreviewOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (storeDocs ? 1 : 0));
        dest.writeInt(mode);
        dest.writeTypedList(docs);
        dest.writeInt(position);
    }

    /**
     * The Preview options builder.
     */
    public static class PreviewOptionsBuilder {
        /**
         * The Mode.
         */
        int mode;
        /**
         * The Store docs.
         */
        boolean storeDocs;
        /**
         * The Docs.
         */
        List<Doc> docs;
        /**
         * The Position.
         */
        int position;

        /**
         * Sets position.
         *
         * @param position the position
         * @return this builder
         */
        public PreviewOptionsBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * Sets mode.
         *
         * @param mode the mode
         * @return this builder
         */
        public PreviewOptionsBuilder setMode(int mode) {
            // Mode 0 makes PreviewPresenter.handleDocs delete the docs' files.
            this.mode = mode;
            return this;
        }

        /**
         * Sets docs.
         *
         * @param docs the docs
         * @return this builder
         */
        public PreviewOptionsBuilder setDocs(List<Doc> docs) {
            this.docs = docs;
            return this;
        }

        /**
         * Sets store docs.
         *
         * @param storeDocs the store docs
         * @return this builder
         */
        public PreviewOptionsBuilder setStoreDocs(boolean storeDocs) {
            // False makes PreviewPresenter.handleDocs delete the docs from the database.
            this.storeDocs = storeDocs;
            return this;
        }

        /**
         * Build preview options.
         *
         * @return the preview options
         */
        public PreviewOptions build(){
            // Setters that were not called leave mode 0, storeDocs false, position 0 and docs
            // null. The docs list is shared by reference, not copied.
            PreviewOptions options = new PreviewOptions();
            options.mode = mode;
            options.docs = docs;
            options.position = position;
            options.storeDocs = storeDocs;
            return options;
        }
    }
}
