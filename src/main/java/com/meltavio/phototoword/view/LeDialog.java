package com.meltavio.phototoword.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavio.phototoword.R;

/**
 * The app's confirm dialog: a message, an edit field that only subclasses show, and a negative and
 * a positive button. A click is handed to the DialogListener and, unless turned off, dismisses the
 * dialog first.
 */
public class LeDialog extends Dialog implements View.OnClickListener {
    TextView mTextView;
    EditText mEditView;
    private TextView positiveView;
    private TextView negativeView;
    private DialogListener listener;
    private boolean dismissOnClick = true;

    public LeDialog(Context context) {
        this(context, R.style.LeDialog);
    }

    public LeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_le);
        mTextView = findViewById(R.id.le_dialog_message);
        mEditView = findViewById(R.id.le_dialog_edit);
        positiveView = findViewById(R.id.le_dialog_positive);
        negativeView = findViewById(R.id.le_dialog_negative);
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);
    }

    public void setMessage(int resId) {
        mTextView.setText(resId);
    }

    public void setMessage(String message) {
        mTextView.setText(message);
    }

    public void setPositiveText(int resId) {
        positiveView.setText(resId);
    }

    public void setNegativeText(int resId) {
        negativeView.setText(resId);
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    @Override
    public void onClick(View v) {
        if (dismissOnClick) {
            dismiss();
        }
        if (listener == null) {
            return;
        }
        if (v == positiveView) {
            listener.onPositive(mEditView.getText().toString());
        } else {
            listener.onNegative();
        }
    }

    public interface DialogListener {
        /**
         * text is what the edit field holds, empty when it is hidden.
         */
        void onPositive(String text);

        void onNegative();
    }
}
