/*
 * Shows the About screen, with a back icon that closes the activity and a formatted version label.
 */
package com.meltavio.phototoword.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.base.BaseActivity;

/**
 * Information about app.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The back icon is wired to onBackClick, which just finishes the activity.
        setTitleBarIcon(R.drawable.abc_ic_back, this::onBackClick);
        setTitle(getResources().getString(R.string.about));
        setTitleFontSize(26);
        setTitleBold(true);
        TextView version = this.findViewById(R.id.version);
        // The fixed text "1.0.2" is placed into the R.string.version format pattern, not a value
        // read from the package.
        String strVersion = String.format(getResources().getString(R.string.version), "1.0.2");
        version.setText(strVersion);
    }

    private void onBackClick(View view) {
        finish();
    }
}
