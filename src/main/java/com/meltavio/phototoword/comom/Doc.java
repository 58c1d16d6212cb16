/*
 * Represents one captured page and its file paths, crop points, filter choice and grouping count,
 * and lets it travel between screens as a Parcelable. Parcel writing and reading must use one
 * field order: an optional id first, then the strings, longs and ints in a fixed sequence. The
 * seven-argument constructor leaves points, tempPath and childrenCount at their defaults.
 */
package com.meltavio.phototoword.comom;

import android.os.Parcel;
import android.os.Parcelable;

public class Doc implements Parcelable {

    public Long docId;
    public String folderName;
    public long createTime;
    public long position;
    public String originPath;
    public String cropPath;
    public String points;
    public String tempPath;
    //滤镜类型
    public int filterType = 1;
    /**
     * Filled in by DocList as the number of docs sharing this createTime.
     */
    public int childrenCount;
    public Doc() {
    }

    public Doc(Long docId, String folderName, long createTime, long position, String originPath, String cropPath, int filterType) {
        this.docId = docId;
        this.folderName = folderName;
        this.createTime = createTime;
        this.position = position;
        this.originPath = originPath;
        this.cropPath = cropPath;
        this.filterType = filterType;
    }

    protected Doc(Parcel in) {
        // A presence byte precedes the id so that a null docId survives the round trip: 0 means
        // null, and 1 means a long follows.
        if (in.readByte() == 0) {
            docId = null;
        } else {
            docId = in.readLong();
        }
        folderName = in.readString();
        createTime = in.readLong();
        position = in.readLong();
        originPath = in.readString();
        cropPath = in.readString();
        // Each read here mirrors a write in writeToParcel in the same position; reordering either
        // side shifts every later field.
        filterType=in.readInt();
        points = in.readString();
        tempPath = in.readString();
        childrenCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 for a null id and writes no long, matching the branch in the Parcel
        // constructor.
        if (docId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(docId);
        }
        dest.writeString(folderName);
        dest.writeLong(createTime);
        dest.writeLong(position);
        dest.writeString(originPath);
        dest.writeString(cropPath);
        dest.writeInt(filterType);
        dest.writeString(points);
        dest.writeString(tempPath);
        dest.writeInt(childrenCount);
    }

    public static final Creator<Doc> CREATOR = new Creator<Doc>() {
        @Override
        public Doc createFromParcel(Parcel in) {
            return new Doc(in);
        }

        @Override
        public Doc[] newArray(int size) {
            return new Doc[size];
        }
    };

    public Long getDocId() {
        return docId;
    }

    public void setDocId(Long docId) {
        this.docId = docId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getOriginPath() {
        return originPath;
    }

    public String getCropPath() {
        return cropPath;
    }


    public int getFilterType() {
        return filterType;
    }

    @Override
    public String toString() {
        return "Doc{" +
                "id=" + docId +
                ", folderName='" + folderName + '\'' +
                ", createTime=" + createTime +
                ", position=" + position +
                ", originPath='" + originPath + '\'' +
                ", cropPath='" + cropPath + '\'' +
                ", filterType=" + filterType +
                ", points='" + points + '\'' +
                ", tempPath='" + tempPath + '\'' +
                ", childrenCount='" + childrenCount + '\'' +
                '}';
    }
}
