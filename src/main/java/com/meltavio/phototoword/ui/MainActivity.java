/*
 * Hosts the document list screen: it attaches a DocsFragment, listens to its select-mode and load
 * events to rebuild the title-bar buttons, and launches the camera, album or settings screens.
 * Camera and album are both started with request code 513, and any result for that code shows an
 * interstitial ad. An intent carrying a function_id opens the camera directly. A pending flag set
 * in onCreate and onNewIntent makes the next onResume hand the current intent's extras to
 * PushManager once, and each resume also schedules a delayed rating-dialog check.
 */
package com.meltavio.phototoword.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.ad.loader.InterstitialAdManager;
import com.meltavio.phototoword.ad.strategy.AdStrategyUtils;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.async.AsyncDispatcher;
import com.meltavio.phototoword.base.BaseActivity;
import com.meltavio.phototoword.camera.CameraActivity;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.docs.DocsFragment;
import com.meltavio.phototoword.docs.DocsPresenter;
import com.meltavio.phototoword.firebase.PushManager;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.util.AppUtils;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.RatingUtils;
import com.meltavio.phototoword.util.UpdateUtil;

import java.util.List;

public class MainActivity extends BaseActivity implements DocsFragment.SelectionListener, RatingUtils.RatingCallback {

    /**
     * Static, so it is shared by every instance; it is true only between onResume and onPause.
     */
    public static boolean isResumed = false;
    @BindView(R.id.main_bridge)
    View mBridgeView;
    private DocsFragment docsFragment;
    /**
     * Set in onCreate and onNewIntent and cleared by the next onResume, so an intent's push extras
     * are handed over once rather than on every resume.
     */
    private boolean fcmTokenPending;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setHomeAsUpEnabled(false);
        setTitle(getResources().getString(R.string.app_name));
        setTitleFontSize(26);
        setTitleBold(true);
        setTitleColor(Color.WHITE);
        // After recreation the fragment manager already holds the fragment, so it is looked up
        // first to avoid adding a second copy.
        docsFragment = (DocsFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (docsFragment == null) {
            docsFragment = new DocsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, docsFragment).commit();
        }
        // A presenter is built on every onCreate and is not kept in a field here.
        new DocsPresenter(docsFragment);
        docsFragment.addSelectionListener(this);
        Analytics.getInstance().logEvent("main_page_show");
        fcmTokenPending = true;
        AdStrategyUtils.fetchStrategy();
        startDeferredInit();
        // A recreated activity has handled its intent already.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    private void startDeferredInit() {
        // Runs 800 ms after each onCreate, recreations included.
        AsyncDispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateUtil.checkUpdate(MainActivity.this);
            }
        }, 800L);
    }

    private void showRatingDialogIfDue() {
        AsyncDispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs 1200 ms after onResume, when the activity may already be closing,
                // so no dialog is opened for a finished window.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // The install-time trigger wins when both hold. A missing install_time reads as 0,
                // and the first-open flag defaults to true. The second trigger needs either the
                // preview flag or the share flag to be set.
                if (AppUtils.isOneDayPassed(AppPreferences.getInstance().getLong("install_time", 0L))
                        && AppPreferences.getInstance().getBoolean("install_app_over_day_frist_open", true)) {
                    RatingUtils.showRatingDialog(MainActivity.this, RatingUtils.RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS, MainActivity.this);
                } else if (AppPreferences.getInstance().getBoolean("is_previewd", false) || AppPreferences.getInstance().getBoolean("is_shared", false)) {
                    RatingUtils.showRatingDialog(MainActivity.this, RatingUtils.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, MainActivity.this);
                }

            }
        }, 1200L);
    }
    @OnClick(R.id.main_camera)
    void clickCamera() {
        Analytics.getInstance().logEvent("main_camera_click");
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("orgin_from_main", true);
        // Request code 513 is shared with openAlbum, so onActivityResult cannot tell which screen
        // returned.
        startActivityForResult(intent, 513);
    }
    
    public void openAlbum() {
        Analytics.getInstance().logEvent("main_local_click");
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("orgin_from_main", true);
        startActivityForResult(intent, 513);
    }

    public void openSettings() {
        Analytics.getInstance().logEvent("main_settings_click");
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, and only outside select mode does the activity handle
        // back normally.
        if (null != docsFragment && docsFragment.isSelectMode()) {
            docsFragment.setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in onResume return this intent, so PushManager sees its extras
        // rather than those of the launch intent.
        setIntent(intent);
        fcmTokenPending = true;
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        if (null != intent) {
            boolean isCharge = intent.getBooleanExtra("isCharge", false);
            LogUtil.debug(tag, "isCharge: " + isCharge);
            // Moving the task to the back does not stop processing, so a function_id in the same
            // intent still starts the camera.
            if (isCharge) {
                moveTaskToBack(true);
            }
            // A value of -1 means no id was sent. Any other value, e.g. 65537, starts
            // CameraActivity with that id. Only 65537 and 65538 log a notification click event;
            // other ids log nothing.
            int functionId = intent.getIntExtra("function_id", -1);
            if (functionId != -1) {
                Intent cameraIntent = new Intent(this, CameraActivity.class);
                cameraIntent.putExtra("orgin_from_main", true);
                cameraIntent.putExtra("function_id", functionId);
                // Started without a request code, so returning from it shows no interstitial.
                startActivity(cameraIntent);

                switch (functionId) {
                    case 65537:
                        Analytics.getInstance().logEvent("notification_pdf_click");
                        break;
                    case 65538:
                        Analytics.getInstance().logEvent("notification_ocr_click");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (fcmTokenPending) {
            LogUtil.debug(tag, "fcm token:" + FirebaseInstanceId.getInstance().getToken());
            fcmTokenPending = false;
            // Uses the current intent's extras, which may be null, and runs only after the flag
            // has been reset.
            PushManager.getInstance().handleMessage(this, getIntent().getExtras());
        }
        // Scheduled on every resume, so the dialog can be offered again each time its conditions
        // still hold.
        showRatingDialogIfDue();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The list ad is reloaded each time the activity leaves the screen.
        loadDocsAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from camera or album selection
        if (requestCode == 513) {
            // Shown whenever camera or album returns, whatever the result code, so a cancelled
            // pick also shows it.
            InterstitialAdManager.showAd(this, "AD_PLACEMENT_ID");
        }
    }
    

    private void loadDocsAd() {
        if (docsFragment != null) {
            docsFragment.loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addSelectionListener call made in onCreate.
        docsFragment.removeSelectionListener(this);
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        updateToolbarButtons();
        // The bridge view is hidden while selecting and shown otherwise.
        mBridgeView.setVisibility(selectMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDocsLoaded(List<Doc> docs) {
        // A null list leaves the title bar empty; otherwise updateToolbarButtons resets the bar
        // again before adding buttons.
        resetTitleBar();
        if (null != docs) {
            updateToolbarButtons();
        }
    }

    private void updateToolbarButtons() {
        // Clearing first keeps repeated calls from stacking buttons. In select mode the bar shows
        // album, select-all and settings; outside it, the bar shows album, edit and settings.
        resetTitleBar();
        if (null != docsFragment) {
            if (docsFragment.isSelectMode()) {
                addTitleBarMenuItemWithIcon(R.drawable.ic_main_album, 102, v -> onAlbumButtonClick(v));
                addTitleBarTextItem(R.drawable.abc_ic_multiselect, v -> {
                    onMultiSelectClick(v);
                });
                addTitleBarMenuItemWithIcon(R.drawable.ic_main_settings, 102, v -> {
                    onSettingsButtonClick(v);
                });
            } else {
                addTitleBarTextItem(R.drawable.ic_main_album, v -> onAlbumMenuClick(v));
                addTitleBarTextItem(R.drawable.abc_ic_edit2, v -> onEditButtonClick(v));
                addTitleBarTextItem(R.drawable.ic_main_settings, v -> onSettingsMenuClick(v));
            }

        }
    }
    private void onAlbumButtonClick(View v) {
        openAlbum();
    }

    private void onMultiSelectClick(View v) {
        if (null != docsFragment) {
            // Selects every document, and can only be reached from the select-mode toolbar.
            docsFragment.selectAll();
        }
    }

    private void onSettingsButtonClick(View v) {
        openSettings();
    }

    private void onAlbumMenuClick(View v) {
        openAlbum();
    }

    private void onEditButtonClick(View v) {
        if (null != docsFragment) {
            docsFragment.setSelectMode(true);
            Analytics.getInstance().logEvent("main_docedit_click");
        }
    }

    private void onSettingsMenuClick(View v) {
        openSettings();
    }

    @Override
    public void onFeedbackDismissed() {
        // Hides the keyboard 50 ms later.
        AsyncDispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 50L);
    }

}
