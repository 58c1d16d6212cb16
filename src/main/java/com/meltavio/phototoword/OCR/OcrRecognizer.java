package com.meltavio.phototoword.OCR;

import android.util.Base64;

/**
 * Turns the page's JPEG bytes into the "image" field the OCR request sends: its base64 text.
 */
public class OcrRecognizer {

    public static String encodeImage(byte[] jpeg) {
        return Base64.encodeToString(jpeg, Base64.NO_WRAP);
    }
}
