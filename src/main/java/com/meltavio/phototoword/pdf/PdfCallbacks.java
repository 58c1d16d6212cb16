/*
 * Callback types: PdfCompressor hands its finished job list to PdfListListener, and each PDF job
 * reports its outcome through CompletionListener.
 */
package com.meltavio.phototoword.pdf;

import java.util.List;

public interface PdfCallbacks {

    interface PdfListListener {

        void onResult(List<PdfJob> pdfJobs);
    }

    interface CompletionListener {

        void onComplete(boolean success, String message);
    }
}
