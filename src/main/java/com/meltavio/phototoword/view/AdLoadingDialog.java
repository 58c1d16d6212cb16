package com.meltavio.phototoword.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.meltavio.phototoword.R;

/**
 * "Loading ad" dialog. Leaving it (back, or an ad that failed to load) calls the exit listener;
 * with auto-dismiss on, it closes itself after the set duration.
 */
public class AdLoadingDialog extends Dialog {
    private final TextView messageView;
    private OnExitListener exitListener;
    private boolean autoDismiss;
    private long duration;

    public AdLoadingDialog(Context context) {
        super(context, R.style.SettingDialogTheme);
        setContentView(R.layout.dialog_ad_loading);
        messageView = findViewById(R.id.ad_loading_message);
        setOnCancelListener(dialog -> exit());
    }

    public void setOnExitListener(OnExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setTextColor(int color) {
        messageView.setTextColor(color);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void show() {
        super.show();
        if (autoDismiss) {
            messageView.postDelayed(this::dismiss, duration);
        }
    }

    /**
     * The ad could not be loaded, so there is nothing left to wait for.
     */
    public void handleAdClosed() {
        dismiss();
        exit();
    }

    private void exit() {
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    public interface OnExitListener {
        void onExit();
    }
}
