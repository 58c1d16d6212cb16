/*
 * Turns queued PdfJobs into PDF files with iText on an io thread: one page per image, each scaled
 * to fit the page minus the margins and centred. The page size and margin are static selections.
 * They are loaded from AppPreferences when the class loads, saved by the setters, and apply to
 * every job written afterwards. addJob appends to a shared pending list and starts a run only when
 * none is marked as generating. Results return on the main thread, where each job's callback hears
 * of success or failure, or the PDF is opened or shared according to shareAction.
 */
package com.meltavio.phototoword.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.util.FileUtil;
import com.meltavio.phototoword.util.ImageUtil;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfManager {
    /**
     * Values are millimetres, converted to points and taken off both opposite sides; index 0 is
     * the fallback for an unknown saved label.
     */
    public static final PageMargin[] margins = {new PageMargin("No Margin", 0.0f, 0.0f), new PageMargin("Normal", 25.4f, 31.8f), new PageMargin("Narrow", 12.7f, 12.7f)};
    /**
     * Index 1, A4, is the fallback for an unknown saved label.
     */
    public static final PageSizeOption[] pageSizes = {new PageSizeOption("A3", PageSize.A3), new PageSizeOption("A4", PageSize.A4), new PageSizeOption("A5", PageSize.A5), new PageSizeOption("B5", PageSize.B5), new PageSizeOption("Letter", PageSize.LETTER), new PageSizeOption("Legal", PageSize.LEGAL), new PageSizeOption("Executive", PageSize.EXECUTIVE)};
    private static final String outputDir = FileUtil.getAppDir();
    /**
     * Static fields initialise in order, so margins and pageSizes already exist when these loaders
     * run.
     */
    private static PageMargin currentMargin = loadMargin();
    private static PageSizeOption currentPageSize = loadPageSize();
    /**
     * Read by the io-thread loop, and changed by addJob, clearJobs and the observer's onComplete.
     */
    private static List<PdfJob> pendingJobs = new ArrayList<>();
    /**
     * True from the start of a run until onComplete or clearJobs; while it is true, addJob only
     * appends to the list.
     */
    private static boolean generating = false;

    /**
     * Clears every flag, then sets the new one, so exactly one margin is marked selected; the
     * saved label is what loadMargin matches on the next start.
     */
    public static void setMargin(PageMargin margin) {
        currentMargin = margin;
        for (PageMargin item : margins) {
            item.selected = false;
        }
        margin.selected = true;
        AppPreferences.getInstance().putString("pdfMargin", margin.label);
    }

    public static void setPageSize(PageSizeOption option) {
        currentPageSize = option;
        for (PageSizeOption item : pageSizes) {
            item.selected = false;
        }
        option.selected = true;
        AppPreferences.getInstance().putString("pdfSize", option.label);
    }

    /**
     * Returns the margin whose label equals the saved one, "No Margin" when nothing is saved, and
     * marks it selected; an unmatched label falls back to index 0.
     */
    public static PageMargin loadMargin() {
        String savedMargin = AppPreferences.getInstance().getString("pdfMargin", "No Margin");
        for (PageMargin margin : margins) {
            if (margin.label.equals(savedMargin)) {
                margin.selected = true;
                return margin;
            }
        }
        margins[0].selected = true;
        return margins[0];
    }

    /**
     * Works like loadMargin, with "A4" as the default label and index 1 as the fallback.
     */
    public static PageSizeOption loadPageSize() {
        String savedSize = AppPreferences.getInstance().getString("pdfSize", "A4");
        for (PageSizeOption option : pageSizes) {
            if (option.label.equals(savedSize)) {
                option.selected = true;
                return option;
            }
        }
        pageSizes[1].selected = true;
        return pageSizes[1];
    }

    /**
     * Uses a FileProvider content URI on N and later, and a plain file URI before. NEW_TASK lets
     * handleResult start the viewer from the application context; a missing viewer is logged and
     * shown as a toast.
     */
    public static void openPdf(Context context, String path) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(LeApplication.getInstance(), LeApplication.getInstance().getPackageName() + ".fileprovider",
                new File(path)) : Uri.fromFile(new File(path)), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException("PDFManager", e);
            ToastUtil.showToast(context, R.string.pdf_error);
        }
    }

    public static void shareImages(Context context, String[] pathArray) {
        ArrayList<Uri> uriList = new ArrayList<>();
        for (String file : pathArray) {
            // A page that did not compress has no file.
            if (file == null) continue;
            uriList.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(LeApplication.getInstance(), LeApplication.getInstance().getPackageName() + ".fileprovider", new File(file)) : Uri.fromFile(new File(file)));
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        LeApplication application = LeApplication.getInstance();
        context.startActivity(Intent.createChooser(intent, application.getString(R.string.pdf_share)));
    }

    /**
     * Sends one PDF through a chooser, building the URI the same way openPdf does.
     */
    public static void sharePdf(Context context, String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(LeApplication.getInstance(), LeApplication.getInstance().getPackageName() + ".fileprovider", new File(path)) : Uri.fromFile(new File(path));
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        LeApplication application = LeApplication.getInstance();
        context.startActivity(Intent.createChooser(intent, application.getString(R.string.pdf_share)));
    }

    /**
     * If no run is marked active, starts one that takes every job in the list, this one included.
     */
    public static void addJob(PdfJob job) {
        pendingJobs.add(job);
        if (!generating) {
            processPending();
        }
    }

    /**
     * handleResult calls this after a failure, which stops the running loop and drops the later
     * jobs with no callback.
     */
    public static void clearJobs() {
        pendingJobs.clear();
        generating = false;
    }

    private static void processPending() {
        if (pendingJobs.size() > 0) {
            generateAll();
        }
    }

    private static void generateAll() {
        // Set before the work starts, so an addJob right after this one does not start a second
        // run.
        generating = true;
        Observable.create(new ObservableOnSubscribe<PdfJob>() {
            @Override
            public void subscribe(ObservableEmitter<PdfJob> emitter) {
                generating = true;
                try {
                    // The size is reread on each pass, so jobs added during the run are written
                    // too, and clearing the list ends the loop.
                    for (int i = 0; i < pendingJobs.size(); i++) {
                        PdfJob job = pendingJobs.get(i);
                        LogUtil.debug("PDFManager", "start create pdf:" + job.fileName);
                        try {
                            createPdf(job);
                        } catch (RuntimeException e) {
                            // Such as closing a document with no pages: the job has failed.
                            LogUtil.logException("PDFManager", e);
                            job.outputPath = null;
                        }
                        LogUtil.debug("PDFManager", "pdf:" + job.fileName);
                        // A job whose outputPath is still null reaches the observer as a failure.
                        emitter.onNext(job);
                    }
                    emitter.onComplete();
                } catch (PDFException e) {
                    emitter.onNext(e.job);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PdfJob>() {

            Disposable disposable;

            @Override
            public void onNext(PdfJob job) {
                handleResult(job);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                this.disposable = disposable;
            }

            // A null outputPath always takes the first branch, even when a share action is set.
            // With a callback and an active run, a failure reports false, disposes the stream and
            // clears the queue, ending the run; a success reports the path. Share actions 0 and 1
            // open or share the PDF without calling the callback.
            public void handleResult(PdfJob job) {
                if (job.shareAction == -1 || job.outputPath == null) {
                    if (!(job.callback == null || !generating)) {
                        if (job.outputPath == null) {
                            job.callback.onComplete(false, null);
                            disposable.dispose();
                            clearJobs();
                            return;
                        }
                        job.callback.onComplete(true, job.outputPath);
                    }
                } else if (job.shareAction == 0) {
                    openPdf(LeApplication.getInstance(), job.outputPath);
                } else if (job.shareAction == 1) {
                    sharePdf(LeApplication.getInstance(), job.outputPath);
                }
            }

            @Override
            public void onComplete() {
                pendingJobs.clear();
                disposable.dispose();
                generating = false;
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * Writes job.fileName into outputDir at the current page size, loading images from sourcePaths
     * on first use. On a writer or image failure it returns early with outputPath unset, which the
     * observer reports as a failure.
     */
    private static void createPdf(PdfJob job) throws PDFException {
        ensureOutputDir();

        String outputPath = outputDir + "/" + job.fileName;
        Document pdfDocument = new Document();
        try {
            // The writer must be attached before open() so the pages go to the file.
            PdfWriter.getInstance(pdfDocument, new FileOutputStream(outputPath));
        } catch (FileNotFoundException | DocumentException e) {
            LogUtil.logException("PDFManager", e);
            return;
        }
        // The size must be set before open() to apply to the first page.
        pdfDocument.setPageSize(currentPageSize.rectangle);
        pdfDocument.open();
        if (job.images == null) {
            LogUtil.debug("PDFManager", "create resources:" + job.sourcePaths.length);
            List<Image> imgList = new ArrayList<>();
            try {
                for (String path : job.sourcePaths) {
                    if (path != null) {
                        File file = new File(path);

                        // Missing files are skipped, so the PDF can have fewer pages than paths.
                        if (file.exists()) {
                            Image image = Image.getInstance(path);

                            int orientation = ImageUtil.readExifRotation(path);
                            // The EXIF angle is clockwise and the PDF rotation counterclockwise,
                            // so a nonzero angle becomes 2π minus it. For example, 90 becomes 1.5π.
                            float radian = (float) ((orientation / 180.0f) * Math.PI);
                            if (radian != 0) {
                                radian = (float) (2 * Math.PI - radian);
                            }

                            image.setInitialRotation(radian);
                            imgList.add(image);
                        }
                    }
                }
                // An empty array still reaches the outputPath assignment below; generateAll sets
                // it back to null when close() throws.
                job.images = imgList.toArray(new Image[imgList.size()]);
            } catch (IOException | DocumentException e) {
                LogUtil.logException("PDFManager", e);
                return;
            }
        }
        if (job.images != null) {
            try {
                for (Image image : job.images) {
                    // Each image gets its own page.
                    pdfDocument.newPage();
                    // scaleToFit keeps the aspect ratio within the printable box; A4 at 595 by 842
                    // points with the 12.7 mm margins, 36 points, gives a box of 523 by 770.
                    image.scaleToFit(currentPageSize.rectangle.getWidth() - (mmToPoints(currentMargin.horizontal) * 2), currentPageSize.rectangle.getHeight() - (mmToPoints(currentMargin.vertical) * 2));
                    // Centring on the whole page makes opposite margins equal; a 523-wide image on
                    // A4 sits at x = (595 - 523) / 2 = 36.
                    image.setAbsolutePosition((currentPageSize.rectangle.getWidth() - image.getScaledWidth()) / 2, (currentPageSize.rectangle.getHeight() - image.getScaledHeight()) / 2);
                    pdfDocument.add(image);
                }
                // Set only after every image has been added.
                job.outputPath = outputPath;
            } catch (DocumentException e) {
                LogUtil.logException("PDFManager", e);
                return;
            }
        }
        pdfDocument.close();
    }

    /**
     * Creates only the last directory level when it is missing.
     */
    private static void ensureOutputDir() {
        File directory = new File(outputDir);
        if (!directory.exists()) {
            directory.mkdir();
        }
    }

    /**
     * 2.8346457 is 72 / 25.4 points per millimetre, the inverse of mmToPoints; 595 points gives
     * about 209.9 mm.
     */
    public static float pointsToMm(float points) {
        return points / 2.8346457f;
    }

    /**
     * For example, 12.7 mm gives 36 points.
     */
    private static float mmToPoints(float mm) {
        return (mm * 72.0f) / 25.4f; //25.4mm = 1inch;1 inch = 72 point
    }
}
