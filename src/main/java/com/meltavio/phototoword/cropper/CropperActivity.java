/*
 * Screen for cropping one Doc passed in the launching intent, which finishes at once when the doc
 * or its originPath is missing. It hosts a CropperFragment that receives the same doc, single_mode
 * and from_main values as arguments, and it forwards the Next button and the crop menu item to the
 * fragment's cropDoc. Title-bar back, the home arrow and the hardware back key all go through
 * handleBack, which does nothing while the fragment is cropping and otherwise asks whether to
 * save. An interstitial ad is requested on creation.
 */
package com.meltavio.phototoword.cropper;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.ad.loader.InterstitialAdManager;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.base.BaseActivity;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.util.DisplayUtil;
import com.meltavio.phototoword.util.FileUtil;
import com.meltavio.phototoword.view.LeDialog;

/**
 * 图片剪切
 */
public class CropperActivity extends BaseActivity {

    private Doc doc;
    private boolean singleMode;
    private boolean fromMain;

    private CropperFragment cropperFragment;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);
        setTitle(R.string.crop);
        readIntentExtras();
        // Nothing can be cropped without a source image path, so the activity closes before any
        // views or fragments are set up.
        if (doc == null || TextUtils.isEmpty(doc.originPath)) {
            finish();
            return;
        }

        setupToolbar();

        // After recreation the fragment manager already holds the fragment, so a new one is only
        // created and added when none is found; this avoids stacking a duplicate.
        cropperFragment = (CropperFragment) getSupportFragmentManager().findFragmentById(R.id.filter_content);
        if (cropperFragment == null) {
            cropperFragment = new CropperFragment();
            Bundle b = new Bundle();
            b.putParcelable("doc", doc);
            b.putBoolean("single_mode", singleMode);
            b.putBoolean("from_main", fromMain);
            cropperFragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().add(R.id.filter_content, cropperFragment).commit();
        }
        loadInterstitialAd();
    }

    public  void loadInterstitialAd() {
        InterstitialAdManager.loadAd(this, "YOUR_AD_PLACEMENT_ID");
    }

    private void setupToolbar() {
        getTitleBar().setBackButton(R.drawable.abc_ic_back,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("cemera_single_cropback");
                handleBack();
            }
        });
        final TextView tv = new TextView(this);
        tv.setText(R.string.next);
        tv.setClickable(true);
        // The pressed state is listed first because the first matching state entry picks the
        // color; the second entry supplies the normal color.
        ColorStateList csl = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{0}},
                new int[]{getResources().getColor(R.color.color_next_press), getResources().getColor(R.color.color_next)});
        tv.setTextColor(csl);
        tv.setTextSize(20);
        tv.setPadding(0, 0, DisplayUtil.dpToPx(14), 0);
        addTitleBarView(tv,this::onNextClicked);
    }

    private void onNextClicked(View view) {
        if (cropperFragment != null) {
            cropperFragment.cropDoc(doc);
            // The logged value is 1 when the fragment reports the crop ready and 0 otherwise.
            Analytics.getInstance().logEvent("cemera_single_cropnext",
                    new AnalyticsParam("cemera_single_cropnext", cropperFragment.isCropReady() ? 1 : 0));
        }
    }

    private void readIntentExtras() {
        Intent in = getIntent();
        // Missing extras fall back to single mode on and from_main off.
        singleMode = in.getBooleanExtra("single_mode", true);
        fromMain = in.getBooleanExtra("from_main", false);
        doc = in.getParcelableExtra("doc");
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu) {
        // The menu is rebuilt each time, so clearing it first keeps the crop item from being added
        // again.
        menu.clear();
        // Show crop menu.
        MenuItem crop = menu.add(1, R.id.menu_corp_ok, 1, getString(R.string.crop));
        crop.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:// 点击返回箭头
                handleBack();
                break;
            case R.id.menu_corp_ok:
                if (cropperFragment != null) {
                    cropperFragment.cropDoc(doc);
                }
                break;
        }
        // Both handled cases still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks the fragment to bring back its backed-up state when the activity returns from being
        // stopped.
        cropperFragment.restoreBackup();
    }

    private void handleBack() {
        // cropping时不能返回
        if (cropperFragment.cropping) {
            return;
        }
        if (doc != null) {
            showUnsavedDialog();
        }
    }

    public void  showUnsavedDialog() {
        LeDialog dialog = new LeDialog(this);
        dialog.setPositiveText(R.string.save);
        dialog.setNegativeText(R.string.cancel);
        dialog.setMessage(R.string.un_save_file);
        dialog
                .setDialogListener(new LeDialog.DialogListener() {
                    @Override
                    public void onNegative() {
                        // Discarding deletes the file at originPath and then closes the screen.
                        deleteCroppedFile();
                        finish();
                    }
                    @Override
                    public void onPositive(String cropImagePath) {
                        // Saving hands off to the fragment; the activity itself is not finished
                        // here.
                        cropperFragment.saveCropped();
                    }
                });
        dialog.show();
    }

    private void deleteCroppedFile() {
        FileUtil.deleteFile(doc.originPath);
    }

    /**
     * Back runs handleBack and is consumed there, as the title bar's back is.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is reported as handled, so the default back behaviour never runs and the
        // unsaved-changes dialog decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
