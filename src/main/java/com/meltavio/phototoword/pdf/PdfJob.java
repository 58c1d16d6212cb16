/*
 * Mutable record of one PDF request: source image paths, target file name, the iText images once
 * loaded, and the output path once written. It also holds PdfCompressor's size label and quality
 * tag, and the share action PdfManager reads after writing.
 */
package com.meltavio.phototoword.pdf;

import com.lowagie.text.Image;

import java.util.List;

public class PdfJob {
    /**
     * Null until createPdf loads sourcePaths; once set, a later run uses these images and does not
     * reload them.
     */
    public Image[] images;
    public String outputPath;
    public String fileName;
    public String sizeText;
    public String[] sourcePaths;
    public String quality;
    /**
     * -1 reports only through the callback, 0 opens the written PDF, and 1 shares it.
     */
    public int shareAction = -1;
    public PdfCallbacks.CompletionListener callback;

    public PdfJob(String[] paths, String name, PdfCallbacks.CompletionListener listener) {
        this.sourcePaths = paths;
        this.fileName = name;
        this.callback = listener;
    }

    public PdfJob(List<String> paths, String name, PdfCallbacks.CompletionListener listener) {
        this(paths.toArray(new String[paths.size()]), name, listener);
    }
}
