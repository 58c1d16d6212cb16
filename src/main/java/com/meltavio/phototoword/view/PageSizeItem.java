package com.meltavio.phototoword.view;

/**
 * One row of a choice list: its text and its radio icon.
 */
public class PageSizeItem {
    private final String title;
    private final int iconResId;

    public PageSizeItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}
