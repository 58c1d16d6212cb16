/*
 * Builds a five-star rating dialog and routes the result. A rating of 1 to 4 opens FeedbackDialog,
 * and 5 opens GooglePlayDialog. Either way it records that a rating was given, logs it, and
 * closes. An on-dismiss listener logs a close event with the current star count on every
 * dismissal, including after a rating is submitted.
 */
package com.meltavio.phototoword.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.util.AppUtils;
import com.meltavio.phototoword.util.RatingUtils;

public class RatingDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private TextView rateUsText, nextText;
    private CustomRatingBar ratingBar;
    private RatingUtils.RatingCallback listener;

    public RatingDialog(Context context, RatingUtils.RatingCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public RatingDialog build() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.rating_dialog, null, false);
        ratingBar = (CustomRatingBar) contentView.findViewById(R.id.ratingbar);
        // Forces five stars whatever the layout attributes say, and rebuilds the row while keeping
        // the current selection.
        ratingBar.setCountNum(5);
        // Same 158:270 height-to-width ratio used by the follow-up dialogs.
        contentView.findViewById(R.id.rl_rating).getLayoutParams().height = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 80.0F)) * 158 / 270;
        contentView.findViewById(R.id.rating_cancel).setOnClickListener(this);
        nextText = (TextView) contentView.findViewById(R.id.tv_next);
        rateUsText = (TextView) contentView.findViewById(R.id.tv_rateus);
        nextText.setOnClickListener(this);
        rateUsText.setOnClickListener(this);
        dialog = new Dialog(context, R.style.CongratulationDialogStyle);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 80.0F);
        dialog.getWindow().setAttributes(params);
        // Runs on any dismissal (cancel, next, back, or after rating), so guide_close is logged
        // each time with whatever count is selected then.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AnalyticsParam param = new AnalyticsParam("rate_close", ratingBar.getCountSelected());
                Analytics.getInstance().logEvent("guide_close", param);
            }
        });
        return this;
    }

    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
                Analytics.getInstance().logEvent("guide_show");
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
            case R.id.rating_cancel:
                dismiss();
                break;
            case R.id.tv_next:
                dismiss();
                break;
            case R.id.tv_rateus:
                // Zero means no star was tapped yet: a toast asks for a rating and the dialog
                // stays open.
                if (ratingBar.getCountSelected() == 0) {
                    Toast.makeText(context, R.string.rate_us_above, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the feedback path receives the listener, so onFeedbackDismissed arrives
                // from FeedbackDialog. The store path has no callback.
                if (ratingBar.getCountSelected() < 5) {
                    new FeedbackDialog(context, listener).build().show();
                } else {
                    new GooglePlayDialog(context).build().show();
                }
                Analytics.getInstance().logEvent("guide_rate", new AnalyticsParam("rate_star", ratingBar.getCountSelected()));
                // The preference is set only on a submitted rating. Next and cancel leave it
                // untouched.
                AppPreferences.getInstance().putBoolean("rating_us", true);
                // This dialog closes after the follow-up dialog is already shown.
                dismiss();
                break;
        }
    }
}
