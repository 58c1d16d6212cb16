/*
 * Shows the child documents of one Doc folder passed in the launching intent. It lets the user add
 * pages from the camera or the album, rename the folder, and enter a select mode for bulk actions.
 * A DocsFragment, added once and reused after recreation, does the listing and calls back through
 * onSelectModeChanged and onDocsLoaded, which rebuild the title bar: normal mode offers PDF, edit
 * and share items and a tappable title for renaming, while select mode offers only select-all.
 * Renaming writes the new folder name into every child Doc and saves them together. On each resume
 * a rating dialog may be posted after a delay, and a weak-reference handler hides the keyboard
 * after the rename dialog closes.
 */
package com.meltavio.phototoword.docs;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.ad.loader.InterstitialAdManager;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.async.AsyncDispatcher;
import com.meltavio.phototoword.base.BaseActivity;
import com.meltavio.phototoword.camera.CameraActivity;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.util.AppUtils;
import com.meltavio.phototoword.util.FileUtil;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.RatingUtils;
import com.meltavio.phototoword.util.ToastUtil;
import com.meltavio.phototoword.ui.AlbumSelectActivity;
import com.meltavio.phototoword.view.EditDialog;
import com.meltavio.phototoword.view.LeDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class DocChildrenActivity extends BaseActivity implements DocsFragment.SelectionListener, RatingUtils.RatingCallback {

    @BindView(R.id.doc_children_camera)
    ImageView mCameraView;
    @BindView(R.id.doc_children_album)
    ImageView mAlbumView;

    private DocsFragment docsFragment;
    /**
     * Delivers the delayed keyboard hide after the rename dialog closes; set to null in onDestroy.
     */
    private DocChildrenHandler handler;
    /**
     * The folder from the intent's doc extra; null when the intent has none, which the title and
     * rename code allow for.
     */
    private Doc doc;
    /**
     * From the show_rating extra; selects the first branch in showRatingDialogIfDue.
     */
    private boolean showRating;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        InterstitialAdManager.showAd(this, "PLACEMENT_ID_PLACEHOLDER");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_children);
        ButterKnife.bind(DocChildrenActivity.this);

        // Must run before setTitle below, which reads doc.
        loadIntentExtras();

        setTitleBarIcon(R.drawable.abc_ic_back, this::onBackClicked);
        setTitleColor(Color.WHITE);
        setTitle(doc == null ? "" : doc.getFolderName());

        handler = new DocChildrenHandler(this);

        // After a configuration change the fragment manager restores the fragment, so a new one
        // with the children and doc arguments is added only on first creation.
        docsFragment = (DocsFragment) getSupportFragmentManager().findFragmentById(R.id.doc_children_content);
        if (docsFragment == null) {
            docsFragment = new DocsFragment();
            Bundle args = new Bundle();
            args.putBoolean("children", true);
            args.putParcelable("doc", doc);
            docsFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.doc_children_content, docsFragment)
                    .commit();
        }
        // Runs for both a newly added and a restored fragment.
        new DocsPresenter(docsFragment);
        // Paired with removeSelectionListener in onDestroy.
        docsFragment.addSelectionListener(this);

        Analytics.getInstance().logEvent("doc_page_show");
    }

    private void onBackClicked(View view) {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen can post one of the delayed rating
        // checks.
        showRatingDialogIfDue();
    }

    /**
     * Shows the rating dialog after a short delay when its conditions are met.
     */
    private void showRatingDialogIfDue() {
        // Taken when the screen was opened with show_rating and the after-capture dialog has not
        // been recorded as shown. After 1 s, showed_rating_after_capture is set only if
        // showRatingDialog returned non-null, so a dialog that did not appear is tried again on
        // the next resume.
        if (showRating && !AppPreferences.getInstance().getBoolean("showed_rating_after_capture", false)) {
            AsyncDispatcher.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable fires after the delay, when the activity may already be
                    // closing, and then must not show a dialog.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (RatingUtils.showRatingDialog(DocChildrenActivity.this,
                            RatingUtils.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, DocChildrenActivity.this) != null) {
                        AppPreferences.getInstance().putBoolean("showed_rating_after_capture", true);
                    }
                }
            }, 1_000L);
        } else {
            // After 1.2 s: if a day has passed since install_time and
            // install_app_over_day_frist_open is still true (default true), the 24-hour trigger is
            // used. Otherwise the other trigger is used if is_previewd or is_shared is set; with
            // neither, nothing is shown.
            AsyncDispatcher.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed())
                        return;
                    long installTime = AppPreferences.getInstance().getLong("install_time", 0L);
                    if (AppUtils.isOneDayPassed(installTime) && AppPreferences.getInstance().getBoolean("install_app_over_day_frist_open", true)) {
                        RatingUtils.showRatingDialog(DocChildrenActivity.this, RatingUtils.RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS, DocChildrenActivity.this);
                    } else if (AppPreferences.getInstance().getBoolean("is_previewd", false)
                            || AppPreferences.getInstance().getBoolean("is_shared", false)) {
                        RatingUtils.showRatingDialog(DocChildrenActivity.this, RatingUtils.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, DocChildrenActivity.this);
                    }
                }
            }, 1_200L);
        }
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        // Without an intent, doc stays null and showRating stays false.
        if (intent == null) {
            return;
        }

        doc = intent.getParcelableExtra("doc");
        showRating = intent.getBooleanExtra("show_rating", false);
    }

    public void renameDoc(String name) {
        // Ignores an empty name or a missing doc; changes only the in-memory doc and the title,
        // not the database.
        if (!TextUtils.isEmpty(name) && doc != null) {
            doc.setFolderName(name);
            setTitle(name);
        }
    }

    @OnClick(R.id.doc_children_camera)
    void clickCamera() {
        Analytics.getInstance().logEvent("doc_camera_click");
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("orgin_from_main", false);
        intent.putExtra("doc", doc);
        // Request code 512 makes onActivityResult show an interstitial on return, whatever the
        // result code.
        startActivityForResult(intent, 512);
    }

    @OnClick(R.id.doc_children_album)
    void clickAlbum() {
        Analytics.getInstance().logEvent("doc_local_click");
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("orgin_from_main", false);
        intent.putExtra("doc", doc);
        // Started without a result, so returning from the album shows no interstitial.
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // In select mode the first back press only leaves select mode; the next one closes the
        // screen.
        if (docsFragment != null && docsFragment.isSelectMode()) {
            docsFragment.setSelectMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops selection callbacks from reaching this destroyed activity.
        docsFragment.removeSelectionListener(this);
        if (handler != null) {
            // Drops any pending MSG_HIDE_KEYBOARD so that it is not delivered after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onSelectModeChanged(boolean isSelect) {
        // Camera and album buttons are hidden while selecting and shown again when select mode
        // ends.
        mCameraView.setVisibility(isSelect ? View.GONE : View.VISIBLE);
        mAlbumView.setVisibility(isSelect ? View.GONE : View.VISIBLE);
        refreshToolbar();
    }

    @Override
    public void onDocsLoaded(List<Doc> docs) {
        resetTitleBar();
        // For a null or empty list only resetTitleBar runs, so the PDF, edit and share items are
        // not added; with at least one child, refreshToolbar builds the bar for the current mode.
        if (docs == null || docs.isEmpty()) {
            resetTitleBar();
        } else {
            refreshToolbar();
        }
    }

    private void showRenameDialog() {
        final EditDialog dialog = new EditDialog(this);
        // The dialog stays open after a click so an empty or invalid name can be corrected; each
        // path that accepts or cancels dismisses it explicitly.
        dialog.setDismissOnClick(false);
        dialog.setMessage(doc == null ? "" : doc.folderName);
        dialog.setPositiveText(R.string.save);
        dialog.setDialogListener(new LeDialog.DialogListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive(String name) {
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showLongToast(DocChildrenActivity.this, R.string.doc_name_empty);
                    return;
                }

                LogUtil.debug(tag, "change folder name:" + name);

                // A name that FileUtil.isValidFileName refuses shows a toast and leaves the dialog
                // open.
                boolean ifFileNameAvailable = FileUtil.isValidFileName(name);
                if (!ifFileNameAvailable) {
                    ToastUtil.showToast(DocChildrenActivity.this, R.string.not_available_filename);
                    return;
                }

                if (doc != null) {
                    doc.setFolderName(name);
                }
                // Every child carries the folder name, so all of them are rewritten and saved
                // together; doc itself is not passed to updateInTx.
                List<Doc> docs = docsFragment.getChildDocs();
                for (Doc child : docs) {
                    child.folderName = name;
                }
                // Failures are only logged; the title change and the dismissal below happen either
                // way.
                try {
                    LeApplication.getInstance().getDatabase().getDocDao().updateInTx(docs);
                } catch (DaoException e) {
                    LogUtil.logErrorWithTrace(tag, "db do not contains this data", e);
                } catch (Exception e) {
                    LogUtil.logException(tag, e);
                }
                getTitleBar().setTitle(name);
                dialog.dismiss();
                Analytics.getInstance().logEvent("doc_name_sure");
            }
        });
        // Any dismissal, including through onNegative, schedules the keyboard hide.
        dialog.setOnDismissListener(di -> onRenameDismissed(dialog, di));
        dialog.show();
    }

    private void onRenameDismissed(EditDialog dialog, DialogInterface di) {
        LogUtil.debug(tag, "showing:" + dialog.isShowing());
        LogUtil.debug(tag, "onDismiss");
        if (handler != null) {
            // Sent through the weak-reference handler, so it is dropped if the activity is gone or
            // dead by then.
            handler.sendEmptyMessageDelayed(DocChildrenHandler.MSG_HIDE_KEYBOARD, 50L);
        }
    }

    /**
     * Picks one of the two title-bar layouts from the fragment's select mode.
     */
    private void refreshToolbar() {
        if (docsFragment != null && docsFragment.isSelectMode()) {
            showEditToolbar();
        } else {
            showNormalToolbar();
        }
    }

    private void showNormalToolbar() {
        setBackNavigation();
        // Restores the folder name that showEditToolbar replaced with the edit title.
        setTitle(doc == null ? "" : doc.getFolderName());
        setTitleFontSize(20);
        // Adds back the pencil icon and the rename click that showEditToolbar removes.
        setupTitleEdit();
        resetTitleBar();
        addTitleBarTextItem(R.drawable.abc_ic_pdf, this::onPdfClicked);
        addTitleBarTextItem(R.drawable.abc_ic_edit2, this::onEditClicked);
        addTitleBarTextItem(R.drawable.abc_ic_share, this::onShareClicked);
        // Re-enables the title that showEditToolbar disabled, so tapping it opens rename again.
        getTitleBar().getTitleView().setEnabled(true);
    }

    private void onPdfClicked(View view) {
        docsFragment.exportPdf();
        Analytics.getInstance().logEvent("doc_pdf_preview");
    }

    private void onEditClicked(View view) {
        if (docsFragment == null) return;
        Analytics.getInstance().logEvent("doc_edit_click");
        docsFragment.setSelectMode(true);
    }

    private void onShareClicked(View view) {
        docsFragment.shareDocs();
    }

    private void setupTitleEdit() {
        TextView titleView = getTitleBar().getTitleView();
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_write);
        // setCompoundDrawables uses the drawable's own bounds, so without these the icon would
        // have zero size and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setOnClickListener(this::onTitleClicked);
    }

    private void onTitleClicked(View view) {
        // A second guard besides the disabled title view: no renaming while selecting.
        if (docsFragment.isSelectMode()) {
            return;
        }
        LogUtil.debug(tag, "click title,change title");
        showRenameDialog();
        Analytics.getInstance().logEvent("doc_name_click");
    }

    private void showEditToolbar() {
        // Disabling the title and clearing its icon stops renaming while in select mode.
        getTitleBar().getTitleView().setEnabled(false);
        setBackNavigation();
        setTitle(R.string.doc_edit);
        getTitleBar().getTitleView().setCompoundDrawables(null, null, null, null);
        resetTitleBar();
        addTitleBarTextItem(R.drawable.abc_ic_multiselect, this::onSelectAllClicked);
    }

    private void onSelectAllClicked(View view) {
        if (docsFragment != null) {
            docsFragment.selectAll();
        }
    }

    /**
     * Replaces the plain finish icon set in onCreate with one that first leaves select mode.
     */
    private void setBackNavigation() {
        setTitleBarIcon(R.drawable.abc_ic_back_white, this::onBackOrCancelClicked);
    }

    /**
     * 点击左上角返回按钮时退出编辑状态或页面
     */
    private void onBackOrCancelClicked(View view) {
        if (docsFragment != null && docsFragment.isSelectMode()) {
            docsFragment.setSelectMode(false);
            Analytics.getInstance().logEvent("doc_edit_back");
        } else {
            Analytics.getInstance().logEvent("doc_page_back");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20:
                // This class starts no request with code 20; an OK result for it that carries
                // pre_delete_doc closes this screen.
                if (resultCode == RESULT_OK && data.getBooleanExtra("pre_delete_doc", false)) {
                    finish();
                }
                break;
            case 512:
                InterstitialAdManager.showAd(this, "PLACEMENT_ID_PLACEHOLDER");
                break;
            default:
                break;
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the activity alive; only
     * MSG_HIDE_KEYBOARD is handled.
     */
    private static class DocChildrenHandler extends Handler {
        public static final int MSG_HIDE_KEYBOARD = 1;
        private final WeakReference<DocChildrenActivity> activityRef;

        private DocChildrenHandler(DocChildrenActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DocChildrenActivity activity = activityRef.get();
            // Skips the work once the activity has been collected or isActivityDead reports it
            // dead.
            if (activity == null || activity.isActivityDead()) {
                return;
            }
            if (msg.what == MSG_HIDE_KEYBOARD) {
                activity.hideKeyboard();
            }
        }
    }

    /**
     * Posted through AsyncDispatcher rather than handler, so removeCallbacksAndMessages in
     * onDestroy does not cancel it.
     */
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
