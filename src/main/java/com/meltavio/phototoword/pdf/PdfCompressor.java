/*
 * Builds three versions of a photo set on an io thread: the untouched originals tagged "big", JPEG
 * quality 50 copies tagged "mid" and quality 10 copies tagged "small", each wrapped in a PdfJob
 * with a readable total size. Compressed copies are cached in PdfImageCache under the MD5 of the
 * source bytes, so an image seen before is not encoded again. The static running flag is set by
 * compress and cleared by cancel, and it is checked between batches and between images. The list
 * listener runs on the main thread only when all three jobs exist and no cancel came.
 */
package com.meltavio.phototoword.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.meltavio.phototoword.flags.BuildFlags;
import com.meltavio.phototoword.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PdfCompressor {
    /**
     * Written by cancel on the caller's thread and read by the io-thread worker; volatile so the
     * worker's checks see the change.
     */
    private static volatile boolean running;

    public static void compress(final List<String> sourcePaths, final String fileName, final PdfCallbacks.PdfListListener listListener, final PdfCallbacks.CompletionListener listener) {
        running = true;
        // compressImage writes into these directories, so they must exist before any batch starts.
        PdfImageCache.createDirs();

        // Filled on the io thread and read in onComplete on the main thread; every add happens
        // before the emitter signals, so the observer sees the whole list.
        final List<PdfJob> results = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                try {
                    PdfJob job = new PdfJob(sourcePaths, fileName, listener);
                    // The first job points at the original files, so its size is the sum of the
                    // sources.
                    job.sizeText = formatSize(sumFileSizes(sourcePaths));
                    job.quality = "big";
                    results.add(job);
                    if (running) {
                        // Quality 0 reads and writes the medium cache at JPEG quality 50.
                        job = compressBatch(sourcePaths, 0, fileName, listener);
                        if (job != null) {
                            job.quality = "mid";
                            results.add(job);
                        }
                    }
                    if (running) {
                        // Quality 1 reads and writes the ordinary cache at JPEG quality 10.
                        job = compressBatch(sourcePaths, 1, fileName, listener);
                        if (job != null) {
                            job.quality = "small";
                            results.add(job);
                        }
                    }
                    emitter.onNext(1);
                    emitter.onComplete();
                } catch (Exception e) {
                    LogUtil.logException("PDFCompress", e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onNext(Integer integer) {
                onIntegerValue(integer);
            }

            @Override
            public void onComplete() {
                // A batch that returned null leaves fewer than three jobs. A cancel during a batch
                // still leaves three jobs, but running is false, so in both cases nothing is
                // delivered.
                if (running && results.size() == 3) {
                    listListener.onResult(results);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            public void onIntegerValue(Integer integer) {

            }
        });
    }

    /**
     * Only clears the flag; the worker stops at its next check, and the next compress sets the
     * flag true again.
     */
    public static void cancel() {
        running = false;
    }

    /**
     * For each source, takes the cached copy at this quality if it exists, else encodes a new one;
     * any exception gives null. If running goes false mid-loop, the returned job holds only the
     * paths done so far.
     */
    private static PdfJob compressBatch(List<String> sourcePath, int quality, String name, PdfCallbacks.CompletionListener listener) {
        try {
            List<String> outputPaths = new ArrayList<>();
            for (String path : sourcePath) {
                if (!running) {
                    break;
                }
                File file = new File(path);
                String md5 = md5Of(file);
                String cached = PdfImageCache.getCachedPath(md5, quality);
                if (cached != null) {
                    outputPaths.add(cached);
                } else {
                    // May add null when the image does not decode or cannot be written;
                    // sumFileSizes, shareImages and createPdf all skip null paths.
                    outputPaths.add(compressImage(path, quality, md5));
                }
            }
            PdfJob job = new PdfJob(outputPaths, name, listener);
            // The size label reflects the compressed copies, not the sources.
            job.sizeText = formatSize(sumFileSizes(outputPaths));
            return job;
        } catch (Exception e) {
            LogUtil.logException("PDFCompress", e);
            return null;
        }
    }

    /**
     * Decodes the whole image, writes it as JPEG to the cache path for this MD5 and quality, then
     * copies the source's EXIF orientation tag onto the copy. Returns the copy's path, or null on
     * a decode or write failure.
     */
    private static String compressImage(String sourcePath, int quality, String md5) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(sourcePath);
        } catch (OutOfMemoryError e) {
            LogUtil.logException("PDFCompress", e);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(sourcePath, options);
        }
        // A source that does not decode gives no page.
        if (bitmap == null) {
            return null;
        }
        File file = new File(PdfImageCache.buildCachePath(md5, quality));
        // Quality 0 encodes at JPEG 50; any other value encodes at 10.
        int jpegQuality = quality == 0 ? 50 : 10;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The bitmap is freed once the JPEG is on disk; the EXIF steps below work on files
            // only.
            bitmap.recycle();
            ExifInterface sourceExif = new ExifInterface(sourcePath);
            // The result is -1 when the source has no orientation tag, and that value is written
            // to the copy unchanged.
            int attributeInt = sourceExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            ExifInterface targetExif = new ExifInterface(file.getPath());
            // A JPEG encoded from a Bitmap carries no EXIF, so without this step a rotated photo
            // would lose its orientation.
            targetExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(attributeInt));
            targetExif.saveAttributes();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.logException("PDFCompress", e);
            return null;
        }
    }

    /**
     * Adds the sizes of all non-empty paths, null included among the skipped ones. The first
     * failure stops the sum, and the total so far is returned, so a missing file in a test build
     * gives a partial total.
     */
    private static long sumFileSizes(List<String> paths) {
        long total = 0;
        try {
            try {
                for (String sourcePath : paths) {
                    if (TextUtils.isEmpty(sourcePath)) {
                        continue;
                    }
                    total += sizeOfPath(sourcePath);
                }
            } catch (Exception e) {
                LogUtil.logException("PDFCompress", e);
            }
        } catch (Throwable error) {

        }
        return total;
    }

    private static long sizeOfPath(String path) throws Exception {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return sizeOfFile(new File(path));
    }

    /**
     * Takes the size from available() on a fresh stream. A missing file counts as 0, except in
     * test builds, where it throws. The stream is closed on both the success path and the failure
     * path.
     */
    private static long sizeOfFile(File file) throws Exception {
        FileInputStream inputStream = null;
        long size = 0;
        try {
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                size = inputStream.available();
            } else if (BuildFlags.isTestBuild()) {
                throw new Exception(file.getPath() + " file no exist");
            }
        } catch (Throwable error) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw error;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Divides by the largest binary unit not above the size and prints two decimals, so 512 gives
     * "512.00B" and 1536 gives "1.50KB". Zero is handled first because "#.00" would print it as
     * ".00".
     */
    private static String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");


        String fileSizeStr = "";
        if (size == 0) {
            fileSizeStr = "0B";
        } else if (size < 1024) {
            fileSizeStr = decimalFormat.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeStr = decimalFormat.format(((double) size) / 1024.0d) + "KB";
        } else if (size < 1073741824) {
            fileSizeStr = decimalFormat.format(((double) size) / 1048576.0d) + "MB";
        } else {
            fileSizeStr = decimalFormat.format(((double) size) / 1.073741824E9d) + "GB";
        }
        return fileSizeStr;
    }

    /**
     * Returns the hex MD5 of the file's bytes, read in 1024-byte chunks; it is null for a non-file
     * or on any read failure. The result names the cache file, so two sources with the same
     * content share one cached copy.
     */
    private static String md5Of(File file) {
        if (!file.isFile())
            return null;
        byte[] buffer = new byte[1024];
        MessageDigest digest;
        FileInputStream inputStream = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            int read;
            while ((read = inputStream.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, read);
            }
            inputStream.close();
            return toHex(digest.digest());
        } catch (Exception e) {
            LogUtil.logException("PDFCompress", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Appends two lowercase hex digits per byte and pads a single digit with 0, so byte 0x0A gives
     * "0a" and an MD5 gives 32 characters. Returns null for null or empty input.
     */
    private static String toHex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
            }
            return builder.toString();
        }
        return null;
    }
}
