/*
 * Pairs a label with a page rectangle and a selected flag, which PdfManager sets on the current
 * choice only.
 */
package com.meltavio.phototoword.pdf;

import com.lowagie.text.Rectangle;

public class PageSizeOption {
    public String label;
    public Rectangle rectangle;
    public boolean selected = false;

    public PageSizeOption(String label, Rectangle rectangle) {
        this.label = label;
        this.rectangle = rectangle;
    }

    /**
     * Uses the right and top edges in points, converted to millimetres, which equal width and
     * height for a rectangle at the origin; A4 at 595 by 842 points gives "A4:209.9mm X 297.0mm".
     */
    public String describe(){
        return String.format(label + ":%.1fmm X %.1fmm",PdfManager.pointsToMm(rectangle.getRight()),PdfManager.pointsToMm(rectangle.getTop()));
    }
}
