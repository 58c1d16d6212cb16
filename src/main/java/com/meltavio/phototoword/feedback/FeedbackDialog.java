/*
 * Builds a dialog with a feedback text field, a send button and a cancel button. build creates the
 * Dialog, and show and dismiss act on it. Sending requires non-blank text: it logs the text as an
 * analytics event, then closes. Cancel closes, then logs a close event. Closing a showing dialog
 * through dismiss also calls the RatingCallback's onFeedbackDismissed.
 */
package com.meltavio.phototoword.feedback;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.util.AppUtils;
import com.meltavio.phototoword.util.RatingUtils;

/**
 * Free-text feedback dialog. build() must run before show() or dismiss(), which do nothing while
 * the dialog is null.
 */
public class FeedbackDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private EditText feedbackInput;
    private TextView feedbackText;
    private RatingUtils.RatingCallback listener;

    public FeedbackDialog(Context context, RatingUtils.RatingCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public FeedbackDialog build() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.feedback_dialog, null, false);
        contentView.findViewById(R.id.feedback_cancel).setOnClickListener(this);
        // Height follows the dialog width (screen width minus 80dp) at a 158:270 ratio. For a
        // 1000px width: 1000 × 158 / 270 = 585 after integer division. Multiplying before dividing
        // keeps the precision.
        contentView.findViewById(R.id.ll_content).getLayoutParams().height = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 80.0F)) * 158 / 270;
        feedbackText = (TextView) contentView.findViewById(R.id.tv_feedback);
        feedbackText.setOnClickListener(this);
        feedbackInput = (EditText) contentView.findViewById(R.id.et_feedback);
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The window width is set after setContentView and uses the same width base as the content
        // height above.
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
                // The show event is logged only when the dialog actually goes from hidden to
                // shown, so repeated show calls log nothing.
                Analytics.getInstance().logEvent("guide_feedback_show");
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                // onFeedbackDismissed runs only when a showing dialog is closed, from either button.
                if (listener != null) {
                    listener.onFeedbackDismissed();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_cancel:
                // dismiss runs first, so the callback's onFeedbackDismissed comes before the close
                // event is logged.
                dismiss();
                Analytics.getInstance().logEvent("guide_feedback_close");
                break;
            case R.id.tv_feedback:
                // Trimming makes whitespace-only input count as empty. In that case a toast
                // appears and the dialog stays open.
                String value = feedbackInput.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    Toast.makeText(context, R.string.write_down_feedback, Toast.LENGTH_SHORT).show();
                } else {
                    // The logged value is the untrimmed text, not the trimmed value checked above.
                    Analytics.getInstance().logEvent("guide_feedback_feedback", new AnalyticsParam("rate_mess", feedbackInput.getText().toString()));
                    dismiss();
                }
                break;
        }
    }
}
