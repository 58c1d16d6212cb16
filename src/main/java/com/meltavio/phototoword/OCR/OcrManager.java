/*
 * Runs one OCR request for an image path and routes the outcome to the UI. recognize records the
 * path, shows a cancellable loading dialog and starts TencentOcrUtil. onResult then hides the
 * loading dialog and, if the path still matches, shows the lines in OCRResultDialog; otherwise it
 * shows a failure toast. Both dialogs are created on first use and then reused. The static
 * currentSource is shared across the process and read by the adapter, the result dialog and
 * TencentOcrUtil to pick event names.
 */
package com.meltavio.phototoword.OCR;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.ToastConfig;
import com.meltavio.phototoword.util.ToastUtil;
import com.meltavio.phototoword.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class OcrManager {

    public static int SOURCE_CAMERA = 0;
    public static int SOURCE_EDITOR = 1;

    private final String TAG = "OCRTask";
    private Context context;
    /**
     * Each new OcrManager overwrites this value, so the most recently built instance decides the
     * source for every reader.
     */
    private static int currentSource;
    //结果窗口
    private OCRResultDialog resultDialog;
    //进度框窗口
    private LoadingDialog loadingDialog;
    private boolean quiet;
    private String verificationCode;

    public OcrManager(Context context, int source, boolean quiet) {
        this.context = context;
        currentSource = source;
        this.quiet = quiet;
    }

    public static int getSource(){
        return currentSource;
    }

    public void setQuiet(boolean quiet){
        this.quiet = quiet;
    }

    public void recognize(String path){
        verificationCode = path;
        showProgress();
        TencentOcrUtil.recognize(path, this::onResult);
    }

    private void onResult(String filePath, List<TencentOcrResult> strings){
        // loadingDialog is non-null here because recognize creates it in showProgress before any
        // result can arrive; the dialog closes even for results dropped below.
        loadingDialog.dismiss();
        // Drops results for an older path; the timeout's report with an empty path is dropped too
        // unless the recorded path is also empty.
        if (verificationCode == null || !verificationCode.equals(filePath)) {
            LogUtil.warn(TAG, "verificationCode=" + verificationCode);
            LogUtil.warn(TAG, "filePath=" + filePath);
            return;
        }
        if (strings != null && strings.size() != 0) {
            List<String> str = new ArrayList<>();
            for (TencentOcrResult tencentOCRResult : strings) {
                str.add(tencentOCRResult.getText());
            }
            resultDialog.showResults(str);
        } else {
            LogUtil.warn(TAG, "strings is null or empty.");
            ToastUtil.showToastWithConfig(LeApplication.getInstance(), R.string.ocr_detect_failed, new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
        }
    }

    //显示进度框
    private void showProgress(){
        if(resultDialog == null){
            resultDialog = new OCRResultDialog(context);
        }
        // The quiet flag is what selects the result dialog's googleocr event names.
        resultDialog.setFromCamera( quiet );
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(context, true);
        }
        loadingDialog.show(2, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Backing out of the loading dialog makes any in-flight result stale in
                // TencentOcrUtil and stops its timeout.
                TencentOcrUtil.deactivate();
                if (!quiet) {
                    if(currentSource == SOURCE_CAMERA){
                        Analytics.getInstance().logEvent("cemera_ocr_return", new AnalyticsParam("cemera_ocr_return", "cancel"));
                    }else{
                        Analytics.getInstance().logEvent("editor_ocr_return", new AnalyticsParam("editor_ocr_return", "cancel"));
                    }
                }
            }
        });
    }

    public void cancel() {
        TencentOcrUtil.deactivate();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
    }

}
