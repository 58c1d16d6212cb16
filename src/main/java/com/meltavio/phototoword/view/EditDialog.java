/*
 * Turns the base dialog into a text-entry dialog: the constructor swaps the text view for the edit
 * view, sets it to three lines and hooks onShow. When the dialog appears, onShow posts message 2
 * to a handler that holds the dialog only weakly. That message focuses the edit view and asks the
 * input method to show the keyboard; message 1 leads to hideKeyboard instead. setMessage fills the
 * edit view rather than a label.
 */
package com.meltavio.phototoword.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.util.LogUtil;

import java.lang.ref.WeakReference;

public class EditDialog extends LeDialog {
    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that creates the dialog.
     */
    private EditDialogHandler handler = new EditDialogHandler(this);

    public EditDialog(Context context) {
        this(context, R.style.LeDialog);
    }

    public EditDialog(Context context, int themeResId) {
        super(context, themeResId);
        mTextView.setVisibility(View.GONE);
        mEditView.setVisibility(View.VISIBLE);
        setLineCount(3);
        setOnShowListener(this::onShow);
    }

    private void onShow(DialogInterface dialogInterface) {
        LogUtil.debug("LeEditDialog", "onShow");
        // The keyboard request runs 50 ms after the show callback instead of inside it.
        handler.sendEmptyMessageDelayed(2, 50L);
    }

    public void setLineCount(int line) {
        mEditView.setLines(line);
    }

    @Override
    public void setMessage(String title) {
        mEditView.setText(title);

        if (!TextUtils.isEmpty(title)) {
            // Puts the cursor after the last character, e.g. "abc" gives selection 3; null or
            // empty text skips this step.
            mEditView.setSelection(title.length());
        }
    }

    protected void hideKeyboard() {
        if (mEditView == null)
            return;

        // hide keyboard
        InputMethodManager inputMethodManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Works only when the dialog's context is an Activity. The keyboard is hidden through the
        // window of the activity's focused view, not through the edit view itself.
        if (inputMethodManager != null && getContext() instanceof Activity) {
            View view = ((Activity) getContext()).getCurrentFocus();

            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected void showKeyboard() {
        if (mEditView == null)
            return;

        // 设置可获得焦点
        mEditView.setFocusable(true);
        mEditView.setFocusableInTouchMode(true);
        // 请求获得焦点
        mEditView.requestFocus();
        // 调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(mEditView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static class EditDialogHandler extends Handler {
        /**
         * The weak reference keeps a pending delayed message from holding the dialog reachable; if
         * the dialog has been collected, handleMessage does nothing.
         */
        private WeakReference<EditDialog> dialogRef;

        private EditDialogHandler(EditDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            EditDialog dialog = dialogRef.get();
            if (dialog == null)
                return;

            switch(msg.what) {
                case 1:
                    dialog.hideKeyboard();
                    break;
                case 2:
                    dialog.showKeyboard();
                    break;

            }
        }
    }
}
