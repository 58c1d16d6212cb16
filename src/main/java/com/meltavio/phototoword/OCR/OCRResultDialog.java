/*
 * A dialog that lists OCR text lines and lets the user copy or dismiss them. The constructor
 * builds the dialog once, wires the cancel and copy buttons to onClick and attaches an OCRAdapter
 * to a vertical list. showResults hands the lines to the adapter and then shows the dialog, while
 * dismiss cancels it. Both skip the dialog call when the Context is an Activity that is finishing
 * or destroyed. Each button click logs an analytics event whose name depends on the fromCamera
 * flag and on OcrManager's static source.
 */
package com.meltavio.phototoword.OCR;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.util.ClipboardUtil;
import com.meltavio.phototoword.util.ToastConfig;
import com.meltavio.phototoword.util.ToastUtil;

import java.util.List;

public class OCRResultDialog implements View.OnClickListener {

    private Dialog dialog;
    private View contentView;
    private OCRAdapter adapter;
    private Context context;
    private List<String> results;
    /**
     * When true, the googleocr event names are used, both here and in the adapter; when false, the
     * plain ocr names are used.
     */
    private boolean fromCamera;

    public OCRResultDialog(Context context) {
        this.context = context;
        //  创建一个Dialog
        contentView = LayoutInflater.from(context).inflate(R.layout.view_ocr, null, false);
        dialog = new Dialog(context, R.style.SettingDialogTheme);
        dialog.setContentView(contentView);
        contentView.findViewById(R.id.ocr_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.ocr_copy).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.ocr_recycler_view);
        adapter = new OCRAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
    }

    @Override
    public void onClick(View v) {
        // Only ocr_cancel and ocr_copy have this listener, so every other click is the copy
        // button, which copies the list last passed to showResults.
        if (v.getId() == R.id.ocr_cancel) {
            //取消
            dismiss();
            // There are four event names: fromCamera chooses googleocr or ocr, and OcrManager's
            // source chooses the camera or editor prefix.
            if(fromCamera){
                if(OcrManager.getSource() == OcrManager.SOURCE_CAMERA){
                    Analytics.getInstance().logEvent("cemera_googleocr_cancel");
                }else{
                    Analytics.getInstance().logEvent("editor_googleocr_cancel");
                }
            }else{
                if(OcrManager.getSource() == OcrManager.SOURCE_CAMERA){
                    Analytics.getInstance().logEvent("cemera_ocr_cancel");
                }else{
                    Analytics.getInstance().logEvent("editor_ocr_cancel");
                }
            }

        } else {
            //拷贝
            ClipboardUtil.copyToClipboard(results);
            ToastUtil.showToastWithConfig(context, R.string.ocr_copy_success, new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
            dismiss();
            if(fromCamera){
                if(OcrManager.getSource() == OcrManager.SOURCE_CAMERA){
                    Analytics.getInstance().logEvent("cemera_googleocr_copy");
                }else{
                    Analytics.getInstance().logEvent("editor_googleocr_copy");
                }
            }else{
                if(OcrManager.getSource() == OcrManager.SOURCE_CAMERA){
                    Analytics.getInstance().logEvent("cemera_ocr_copy");
                }else{
                    Analytics.getInstance().logEvent("editor_ocr_copy");
                }
            }
        }
    }

    //显示扫描结果
    public void showResults(List<String> strings) {
        if(dialog == null){
            return;
        }
        this.results = strings;
        // The adapter is updated even when the dialog is not shown below, so the list is already
        // current for a later show.
        adapter.updateData(fromCamera, results);
        //展示
        if(context == null){
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so the version check makes older devices rely
            // on isFinishing alone before touching the window.
            if(activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }
        }
        dialog.show();
    }


    public void dismiss(){
        if(dialog == null){
            return;
        }
        if(context == null){
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if(activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())){
                return;
            }
        }
        // Uses cancel rather than dismiss, so any cancel listener on the dialog also runs; this
        // class sets none.
        dialog.cancel();
    }

}
