package com.meltavio.phototoword.preview;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.filter.FilterItem;

/**
 * The type Preview wrapper.
 */
public class PreviewWrapper implements Parcelable {
    /**
     * The Doc.
     */
    public Doc doc;
    /**
     * The Checked.
     */
    public boolean checked = false;
    /**
     * The Corners.
     */
    public Point[] corners;
    /**
     * The Path.
     */
    public String path;
    /**
     * The Filter.
     */
    public FilterItem filter;
    private int rotation;

    /**
     * Instantiates a new Preview wrapper.
     *
     * @param in the in
     */
    protected PreviewWrapper(Parcel in) {
        // Read order must match writeToParcel: doc, checked, rotation, corners, path.
        doc = in.readParcelable(Doc.class.getClassLoader());
        checked = in.readByte() != 0;
        rotation = in.readInt();
        // A null corners array written by writeToParcel comes back as null.
        corners = in.createTypedArray(Point.CREATOR);
        path = in.readString();
    }

    /**
     * Instantiates a new Preview wrapper.
     */
    public PreviewWrapper() {}

    /**
     * The constant CREATOR.
     */
    public static final Creator<PreviewWrapper> CREATOR = new Creator<PreviewWrapper>() {
        @Override
        public PreviewWrapper createFromParcel(Parcel in) {
            return new PreviewWrapper(in);
        }

        @Override
        public PreviewWrapper[] newArray(int size) {
            return new PreviewWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // filter is not written, so a wrapper rebuilt from a parcel has filter null.
        dest.writeParcelable(doc, flags);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(rotation);
        dest.writeTypedArray(corners, flags);
        dest.writeString(path);
    }

    /**
     * Sets the rotation.
     *
     * @param rotation the rotation in degrees
     */
    public void setRotation(int rotation){
        this.rotation = rotation;
    }

    /**
     * Gets the rotation.
     *
     * @return the rotation in degrees
     */
    public int getRotation(){
        return rotation;
    }
}
