/*
 * Carries one update offer from the check to the dialog activity as a Parcelable. The Parcel
 * constructor reads the seven fields in exactly the order writeToParcel writes them, so a new
 * field must go in at the same position in both. Whether the offer is forced is derived from the
 * stored type; it is not kept as a separate flag.
 */
package com.solvefen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An update offer from the strategy service: its texts, how often it may be shown (hours), where
 * it leads and whether it is forced (update type 2).
 */
public class UpdateInfo implements Parcelable {
    /**
     * The only updateType value that makes isForceUpdate true; every other value, including the
     * default 0, counts as an optional update.
     */
    public static final int TYPE_FORCE = 2;

    private String title;
    private String updateMsg;
    private String fontColor;
    private int frequency;
    private String link;
    private int updateType;
    /**
     * A layout resource id; 0 means the dialog inflates no logo.
     */
    private int logoLayoutId;

    public UpdateInfo() {
    }

    protected UpdateInfo(Parcel in) {
        title = in.readString();
        updateMsg = in.readString();
        fontColor = in.readString();
        frequency = in.readInt();
        link = in.readString();
        updateType = in.readInt();
        logoLayoutId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(updateMsg);
        dest.writeString(fontColor);
        dest.writeInt(frequency);
        dest.writeString(link);
        dest.writeInt(updateType);
        dest.writeInt(logoLayoutId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getLogoLayoutId() {
        return logoLayoutId;
    }

    public void setLogoLayoutId(int logoLayoutId) {
        this.logoLayoutId = logoLayoutId;
    }

    public boolean isForceUpdate() {
        return updateType == TYPE_FORCE;
    }
}
