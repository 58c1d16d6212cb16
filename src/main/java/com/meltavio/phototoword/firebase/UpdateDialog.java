/*
 * Wraps an Android Dialog that shows a title, a message, a confirm button and a close icon, and
 * carries a forced flag that callers read and set. Setters must run before build(), because
 * build() inflates the layout and copies their values into the views only then. Until build()
 * runs, show() and dismiss() do nothing and isShowing() returns false. A confirm click calls
 * listener.onFirmClick and then dismisses; the close icon only dismisses, and every dismissal
 * reaches listener.onDismiss.
 */
package com.meltavio.phototoword.firebase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.util.AppUtils;

public class UpdateDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private Listener listener;
    private String title;
    private String message;
    private String firm;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView firmView;
    private ImageView closeButton;
    /**
     * Only stored here. Callers decide what forced means, such as reshowing the dialog from their
     * onDismiss.
     */
    private boolean forced;

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public UpdateDialog(Context context) {
        this.context = context;
    }

    public UpdateDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null, false);

        View rlIcon = view.findViewById(R.id.rl_icon);
        ViewGroup.LayoutParams iconLayoutParams = rlIcon.getLayoutParams();
        // Sizes the icon area from the width left after 110dp. For example, a 1080px screen at
        // density 3 gives (1080 - 330) * 105 / 248 = 317px. Multiplying before dividing keeps
        // integer precision.
        iconLayoutParams.height = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 110.0F)) * 105 / 248;

        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        messageView = (TextView) view.findViewById(R.id.tv_msg);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        firmView = (TextView) view.findViewById(R.id.tv_firm);
        if (!TextUtils.isEmpty(firm)) {
            firmView.setText(firm);
        }
        firmView.setOnClickListener(this);
        dialog = new Dialog(context, R.style.customDialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog takes 250/360 of the screen width, for example 750px on a 1080px screen.
        layoutParams.width = AppUtils.getScreenWidth(context) * 250 / 360;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        // Every dismissal, whether by the close button, the confirm button or the back key,
        // reaches listener.onDismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(UpdateDialog.this);
                }
            }
        });
        return this;
    }

    public UpdateDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public UpdateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show() {
        // Guards against calls before build() and against showing a dialog that is already
        // visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.tv_firm:
                if (listener != null) {
                    listener.onFirmClick(this, v);
                }
                // Dismissing after the callback means onDismiss always runs after onFirmClick for
                // a confirm tap.
                dismiss();
                break;
        }
    }


    public interface Listener {

        void onFirmClick(UpdateDialog dialog, View view);

        void onDismiss(UpdateDialog dialog);
    }
}
