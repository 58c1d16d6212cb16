/*
 * Compresses a list of images into PDF jobs at several qualities, then offers a dialog to share
 * them as a PDF or as images. exportPdf shows a loading dialog while PdfCompressor works; its list
 * result fills items, resets the choice to PDF at the first quality, and shows the dialog. onClick
 * makes the three quality rows and the PDF/images rows behave as two radio groups. The complete
 * button logs the choice, cancels the dialog, and then either queues the selected job with
 * PdfManager or shares its source images directly. The dismiss listener learns whether complete
 * was pressed.
 */
package com.meltavio.phototoword.docs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.pdf.PdfCallbacks;
import com.meltavio.phototoword.pdf.PdfCompressor;
import com.meltavio.phototoword.pdf.PdfJob;
import com.meltavio.phototoword.pdf.PdfManager;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.util.ToastUtil;
import com.meltavio.phototoword.view.LoadingDialog;

import java.io.File;
import java.util.List;

public class ShareDialog implements View.OnClickListener {

    /**
     * May be null; onDismissed then reports nothing.
     */
    private DismissListener listener;

    private Dialog dialog;
    private View view;

    private Context context;
    private boolean completed;
    private LoadingDialog progress;

    /**
     * The checkboxes only show state; they are made unclickable below and change only through the
     * row clicks in onClick.
     */
    CheckBox pdfCheckBox;
    CheckBox picCheckBox;

    TextView pdfSizeText;
    TextView picSizeText;

    CheckBox highCheckBox;
    CheckBox midCheckBox;
    CheckBox lowCheckBox;
    LinearLayout highLayout;
    LinearLayout pdfLayout;

    /**
     * Jobs from the compressor, read by index 0, 1 and 2 for high, mid and low, so the list needs
     * at least three entries before the mid or low row is clicked.
     */
    private List<PdfJob> items;
    /**
     * Null until setItems runs; the complete branch reads its quality, so complete must not be
     * reachable before a result arrives.
     */
    private PdfJob selected;

    public ShareDialog(Context context, DismissListener listener) {
        this.context = context;
        this.listener = listener;
        view = LayoutInflater.from(context).inflate(R.layout.view_share, null, false);

        dialog = new Dialog(context, R.style.SettingDialogTheme);
        dialog.setContentView(view);
        // Fires on both dismiss and cancel, so cancelling from the complete button also reaches
        // the listener.
        dialog.setOnDismissListener(this::onDismissed);

        pdfSizeText = view.findViewById(R.id.share_pdf_size);
        picSizeText = view.findViewById(R.id.share_pic_size);

        pdfCheckBox = view.findViewById(R.id.share_pdf_checkbox);
        picCheckBox = view.findViewById(R.id.share_pic_checkbox);

        highCheckBox = view.findViewById(R.id.share_high_checkbox);
        midCheckBox = view.findViewById(R.id.share_mid_checkbox);
        lowCheckBox = view.findViewById(R.id.share_low_checkbox);
        pdfCheckBox.setClickable(false);
        picCheckBox.setClickable(false);
        highCheckBox.setClickable(false);
        midCheckBox.setClickable(false);
        lowCheckBox.setClickable(false);

        highLayout = view.findViewById(R.id.share_high);
        pdfLayout = view.findViewById(R.id.share_pdf);
        pdfLayout.setOnClickListener(this);
        view.findViewById(R.id.share_pic).setOnClickListener(this);

        highLayout.setOnClickListener(this);
        view.findViewById(R.id.share_mid).setOnClickListener(this);
        view.findViewById(R.id.share_low).setOnClickListener(this);

        view.findViewById(R.id.share_complete).setOnClickListener(this);
        progress = new LoadingDialog(context, true);
    }

    private void onDismissed(DialogInterface dialog) {
        if (listener != null)
            listener.dismiss(completed);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_complete:
                // Set before dialog.cancel(), because cancelling triggers onDismissed
                // synchronously and it reports this flag.
                completed = true;
                Analytics.getInstance().logEvent("doc_share_share", new AnalyticsParam("doc_share_share", selected.quality));
                AppPreferences.getInstance().putBoolean("is_shared", true);

                dialog.cancel();

                if (pdfCheckBox.isChecked()) {
                    // Cancelling this progress dialog clears PdfManager's queued jobs.
                    progress.show(0, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            PdfManager.clearJobs();
                        }
                    });
                    PdfManager.addJob(selected);
                } else
                    PdfManager.shareImages(context, selected.sourcePaths);
                break;

            case R.id.share_high:
                // Each quality row acts only when not already checked: it selects the job at its
                // index, refreshes the size labels and leaves its box as the single checked one.
                if (!highCheckBox.isChecked()) {
                    selected = items.get(0);
                    showSizes(items.get(0));
                    highCheckBox.setChecked(true);
                    midCheckBox.setChecked(false);
                    lowCheckBox.setChecked(false);
                }
                break;

            case R.id.share_mid:
                if (!midCheckBox.isChecked()) {
                    selected = items.get(1);
                    showSizes(items.get(1));
                    highCheckBox.setChecked(false);
                    midCheckBox.setChecked(true);
                    lowCheckBox.setChecked(false);
                }
                break;

            case R.id.share_low:
                if (!lowCheckBox.isChecked()) {
                    selected = items.get(2);
                    showSizes(items.get(2));
                    highCheckBox.setChecked(false);
                    midCheckBox.setChecked(false);
                    lowCheckBox.setChecked(true);
                }
                break;

            case R.id.share_pdf:
                // The PDF and images rows form a pair; exactly one stays checked after either is
                // clicked.
                if (!pdfCheckBox.isChecked()) {
                    pdfCheckBox.setChecked(true);
                    picCheckBox.setChecked(false);
                }
                break;

            case R.id.share_pic:
                if (!picCheckBox.isChecked()) {
                    pdfCheckBox.setChecked(false);
                    picCheckBox.setChecked(true);
                }
                break;
        }
    }

    /**
     * Reuses onClick to default to PDF and high quality; since onClick skips a row whose box is
     * already checked, selected and the sizes are set again below so a second export never keeps a
     * job from the previous list.
     */
    private void setItems(List<PdfJob> items) {
        this.items = items;
        onClick(pdfLayout);
        onClick(highLayout);

        selected = items.get(0);
        showSizes(items.get(0));
    }

    /**
     * Both labels show the same job's size text; a null job leaves them unchanged.
     */
    private void showSizes(PdfJob item) {
        if (item != null) {
            pdfSizeText.setText(item.sizeText);
            picSizeText.setText(item.sizeText);
        }
    }

    public void exportPdf(List<String> imagePaths, String name) {
        // Reset so that closing this dialog without pressing complete reports false.
        completed = false;
        progress.show(0, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling during compression stops the compressor.
                PdfCompressor.cancel();
            }
        });
        // Caps the base name at 30 characters before adding the extension, e.g. a 40-character
        // name becomes its first 30 characters plus ".pdf", 34 in all.
        if (name.length() > 30)
            name = name.substring(0, 30);
        name = name + ".pdf";
        PdfCompressor.compress(imagePaths, name, new PdfCallbacks.PdfListListener() {
            @Override
            public void onResult(List<PdfJob> jobs) {
                progress.dismiss();
                setItems(jobs);
                dialog.show();
            }
        }, new PdfCallbacks.CompletionListener() {
            @Override
            public void onComplete(final boolean pass, final String path) {
                // On success the PDF is shared only if the file exists at the returned path; on
                // failure a toast is shown instead.
                progress.dismiss();
                if (pass) {
                    File file = new File(path);
                    if (file.exists()) {
                        PdfManager.sharePdf(context, path);
                    }
                } else {
                    ToastUtil.showToast(LeApplication.getInstance(), R.string.pdf_create_error);
                }
            }
        });
    }

    /**
     * Receives true only when the dialog closed through the complete button.
     */
    public interface DismissListener {

        void dismiss(boolean complete);
    }
}
