/*
 * Builds a dialog, sized like the feedback dialog, that offers to open the app's Play Store page.
 * Confirm passes the store URL to AppUtils.openStore and then closes. Cancel closes and logs a
 * cancel event. No callback is told when it closes.
 */
package com.meltavio.phototoword.feedback;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.util.AppUtils;

public class GooglePlayDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private TextView confirmText;

    public GooglePlayDialog(Context context) {
        this.context = context;
    }

    public GooglePlayDialog build() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.open_googleplay_dialog, null, false);
        // Same 158:270 height-to-width ratio as the other feedback dialogs.
        contentView.findViewById(R.id.ll_content).getLayoutParams().height = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 80.0F)) * 158 / 270;
        confirmText = (TextView) contentView.findViewById(R.id.tv_feedback);
        confirmText.setOnClickListener(this);
        contentView.findViewById(R.id.googleplay_cancel).setOnClickListener(this);
        dialog = new Dialog(context, R.style.CongratulationDialogStyle);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 80.0F);
        dialog.getWindow().setAttributes(params);
        return this;
    }

    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
                // Logged only on a real hidden-to-shown change.
                Analytics.getInstance().logEvent("guide_5star_show");
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_feedback:
                // The URL is built from the running package name, so it names the store page of
                // whichever package is installed.
                AppUtils.openStore(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(), true);
                dismiss();
                break;
            case R.id.googleplay_cancel:
                dismiss();
                // Only the cancel path logs here; confirm logs no event in this class.
                Analytics.getInstance().logEvent("guide_5star_cancel");
                break;
        }
    }
}
