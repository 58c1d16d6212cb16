/*
 * Shows a full-screen loading overlay with an animated GIF inside a plain Dialog. The constructor
 * inflates the view, sizes it to the screen and fixes whether back, outside touches and taps on
 * the view can close it. show picks the GIF and whether the cancel icon appears from an animation
 * type, and dismiss cancels the dialog. Both do nothing when the context is a finishing or
 * destroyed activity. A cancel listener passed to show fires once, and only for cancelable
 * dialogs.
 */
package com.meltavio.phototoword.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltavio.phototoword.GlideHelper;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.util.DisplayUtil;

public class LoadingDialog implements DialogInterface.OnCancelListener, View.OnClickListener {

    Context context;
    Dialog dialog;
    View rootView;
    ImageView gifView;
    ImageView cancelView;
    /**
     * Set by show and cleared in onCancel after it fires once; callers may also assign it
     * directly.
     */
    public DialogInterface.OnCancelListener cancelListener;

    public LoadingDialog(Context context) {
        this(context, false);
    }

    public LoadingDialog(Context context, boolean cancelable) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View rootView = inflater.inflate(R.layout.view_loading, null, false);
        rootView.setOnClickListener(this);

        Dialog dialog = new Dialog(context, R.style.SettingDialogTheme);
        ImageView gifView = (ImageView) rootView.findViewById(R.id.loading_gif);
        ImageView cancelView = (ImageView) rootView.findViewById(R.id.loading_cancel);

        this.dialog = dialog;
        this.context = context;
        this.rootView = rootView;
        this.gifView = gifView;
        this.cancelView = cancelView;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.getScreenWidth(context), DisplayUtil.getScreenHeight(context));
        dialog.setContentView(rootView, params);

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // setOnClickListener above already made the view clickable, so this later call decides
        // whether taps on the overlay reach onClick and close it.
        rootView.setClickable(cancelable);

        if (cancelable) {
            // Without this registration onCancel never runs, so a listener passed to show is
            // ignored for non-cancelable dialogs.
            dialog.setOnCancelListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
            // Cleared so the listener runs once per show call.
            cancelListener = null;
        }
    }

    public void show() {
        // Type 1 shows the loading_come GIF with the cancel icon hidden.
        show(1);
    }

    public void show(int animeType, DialogInterface.OnCancelListener onCancelListener) {
        if (dialog == null) {
            return;
        }

        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed())) {
                return;
            }
        }

        if (dialog.isShowing()) {
            return;
        }

        dialog.show();
        gifView.setVisibility(View.VISIBLE);

        Integer resId = R.drawable.loading_ocr;
        // Unknown types keep loading_ocr and leave the cancel icon's visibility as it was.
        switch (animeType) {
            case -1:
                cancelView.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                dialog.getWindow().setDimAmount(0f);
                // Type -1 gives an invisible, undimmed dialog and returns before the GIF load and
                // before the cancel listener is stored.
                return;
            case 0:
                resId = R.drawable.loading_go;
                cancelView.setVisibility(View.GONE);
                break;
            case 1:
                resId = R.drawable.loading_come;
                cancelView.setVisibility(View.GONE);
                break;
            case 2:
                resId = R.drawable.loading_ocr;
                cancelView.setVisibility(View.VISIBLE);
                break;
        }
        GlideHelper.with(LeApplication.getInstance().getApplicationContext())
                .asGif()
                .override(DisplayUtil.dpToPx(53), DisplayUtil.dpToPx(53))
                .load(resId)
                .into(gifView);

        // Stored only after a real show, so a skipped show leaves the previous listener in place.
        cancelListener = onCancelListener;
    }

    public void show(int animType) {
        show(animType, null);
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }

        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed())) {
                return;
            }
        }

        // cancel rather than dismiss, so the registered OnCancelListener runs for programmatic
        // closes as well as taps and back presses.
        dialog.cancel();

    }
}
