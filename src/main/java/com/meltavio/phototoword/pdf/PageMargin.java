package com.meltavio.phototoword.pdf;

/**
 * A PDF page margin in millimetres, left/right and top/bottom.
 */
public class PageMargin {
    public String label;
    public float horizontal;
    public float vertical;
    public boolean selected = false;

    public PageMargin(String label, float horizontal, float vertical) {
        this.label = label;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }
}
