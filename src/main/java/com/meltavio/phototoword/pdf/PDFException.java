/*
 * Checked exception carrying the PdfJob it concerns, which PdfManager emits when one is caught.
 */
package com.meltavio.phototoword.pdf;

public class PDFException extends Exception{

    public PdfJob job;
}
