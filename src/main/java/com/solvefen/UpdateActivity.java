/*
 * Shows the update offer passed in the intent extra "info" and closes at once when that extra is
 * missing. onCreate fills the layout, chooses the visible dismiss button from isForceUpdate,
 * stores the show time in the library's preferences and reports onShowed through the callback held
 * in EventCallbackCache. onClick forwards each button to that same callback and then closes the
 * screen in every case.
 */
package com.solvefen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.phototoword.R;
import com.solvefen.internal.EventCallbackCache;
import com.solvefen.util.LogUtil;
import com.solvefen.util.PrefUtils;

/**
 * The update dialog: title, message in its font colour, optional logo, and update with later
 * (optional update) or exit (forced update). Showing it stores the time the check's frequency is
 * counted from.
 */
public class UpdateActivity extends Activity implements View.OnClickListener {
    private UpdateInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = getIntent().getParcelableExtra("info");
        if (info == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_update);
        // Touches outside the dialog-themed window do not close it, so it can only be left through
        // a button or back.
        setFinishOnTouchOutside(false);
        if (info.getLogoLayoutId() != 0) {
            LayoutInflater.from(this).inflate(info.getLogoLayoutId(), (ViewGroup) findViewById(R.id.update_logo), true);
        }
        ((TextView) findViewById(R.id.update_title)).setText(info.getTitle());
        TextView message = findViewById(R.id.update_message);
        message.setText(info.getUpdateMsg());
        // A colour string Color.parseColor cannot read is only logged, and the message keeps the
        // layout's default colour.
        try {
            if (!TextUtils.isEmpty(info.getFontColor())) {
                message.setTextColor(Color.parseColor(info.getFontColor()));
            }
        } catch (IllegalArgumentException e) {
            LogUtil.i("bad font color:" + info.getFontColor());
        }
        // Exactly one of later and exit is visible: an offer of update type 2 hides later and
        // shows exit, and any other type does the reverse.
        findViewById(R.id.update_later).setVisibility(info.isForceUpdate() ? View.GONE : View.VISIBLE);
        findViewById(R.id.update_exit).setVisibility(info.isForceUpdate() ? View.VISIBLE : View.GONE);
        findViewById(R.id.update_later).setOnClickListener(this);
        findViewById(R.id.update_exit).setOnClickListener(this);
        findViewById(R.id.update_confirm).setOnClickListener(this);

        // Stored on every onCreate, including when the screen is recreated, in milliseconds since
        // the epoch.
        PrefUtils.getCommonSP(this).edit().putLong("sp_key_last_show_time", System.currentTimeMillis()).apply();
        if (EventCallbackCache.eventCallback != null) {
            EventCallbackCache.eventCallback.onShowed();
        }
    }

    @Override
    public void onClick(View v) {
        UpdateLib.EventCallback callback = EventCallbackCache.eventCallback;
        int id = v.getId();
        if (id == R.id.update_confirm) {
            // A link that cannot be opened is only logged; onUpdateClicked is still reported and
            // the screen still closes.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getLink()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.e("cannot open " + info.getLink());
            }
            if (callback != null) {
                callback.onUpdateClicked();
            }
        } else if (id == R.id.update_later) {
            if (callback != null) {
                callback.onLaterClicked();
            }
        } else if (callback != null) {
            callback.onExitClicked();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // A forced update can only be left through its buttons.
        if (!info.isForceUpdate()) {
            super.onBackPressed();
        }
    }
}
