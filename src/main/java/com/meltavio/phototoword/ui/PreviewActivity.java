/*
 * Shows a batch of scanned pages for review, with a swipeable pager for the large page and a
 * horizontal thumbnail strip. The user can rename the batch, edit, OCR or delete the current page,
 * then save. Both adapters share the same wrappers list: the checked flag marks the selected
 * thumbnail, and currentPage is the index shown. Pager swipes, thumbnail taps and deletions each
 * keep these two in step. Edits come back through onActivityResult as a temp path on the doc and
 * are applied to the crop path only when saveDocs runs, while deleted docs are queued in
 * pendingDeletes and handed to the presenter on save or when the last page goes.
 */
package com.meltavio.phototoword.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.OCR.OcrManager;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.base.BaseActivity;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.docs.DocChildrenActivity;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.preview.PreviewContract;
import com.meltavio.phototoword.preview.PreviewOptions;
import com.meltavio.phototoword.preview.PreviewPresenter;
import com.meltavio.phototoword.preview.PreviewWrapper;
import com.meltavio.phototoword.ui.adapter.PreviewAdapter;
import com.meltavio.phototoword.ui.adapter.PreviewPagerAdapter;
import com.meltavio.phototoword.util.DisplayUtil;
import com.meltavio.phototoword.util.FileUtil;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.NetworkUtil;
import com.meltavio.phototoword.util.ToastConfig;
import com.meltavio.phototoword.util.ToastUtil;
import com.meltavio.phototoword.view.EditDialog;
import com.meltavio.phototoword.view.LeDialog;
import com.meltavio.phototoword.view.LeRecyclerView;
import com.meltavio.phototoword.view.TopBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class PreviewActivity extends BaseActivity implements View.OnClickListener,PreviewContract.PreviewView,PreviewPagerAdapter.PagerCallback{
    @BindView(R.id.pre_viewpager)  ViewPager mViewPager;
    @BindView(R.id.edit_pre)       View      mEdit;
    @BindView(R.id.ocr_pre)        View      mOCR;
    @BindView(R.id.delete_preview) View      mDeleteView;
    @BindView(R.id.which_page)     TextView  mWhichPage;
    @BindView(R.id.pre_listview)   LeRecyclerView mListView;
    @BindView(R.id.titlebar)  TopBar mTopBar;
    @BindView(R.id.loading_view) FrameLayout loadingView;
    @BindView(R.id.translate_loading) View mOcrLoadingView;

    private PreviewAdapter thumbnailAdapter;
    private PreviewPagerAdapter pageAdapter;
    /**
     * Pages in display order, shared by the pager and thumbnail adapters; removing an entry here
     * must be followed by notifying both adapters.
     */
    private ArrayList<PreviewWrapper> wrappers;
    
    private PreviewHandler handler;
    
    private PreviewOptions options;
    /**
     * Index into wrappers of the page shown; it is seeded from options.position before the
     * wrappers are built, so that page starts checked.
     */
    private int currentPage = 0;
    private PreviewPresenter previewSaver;
    /**
     * Docs the user deleted, created on the first delete; it stays null when nothing was deleted
     * and is passed as is to the presenter.
     */
    ArrayList<Doc> pendingDeletes;
    /**
     * True means the next onPageSelected came from a swipe and must move the checked thumbnail
     * itself; false means a thumbnail tap or a delete already updated the selection, so the
     * callback only resets the flag.
     */
    private boolean ignorePageChange = true;
    /**
     * Set by a returned edit or a delete, and decides whether leaving shows the save prompt;
     * renaming does not set it because the name is written to the database at once.
     */
    private boolean edited = false;
    /**
     * Last accepted name from the rename dialog, returned as new_name when saving.
     */
    private String newName;

    /**
     * First and last visible thumbnail positions, refreshed only when the strip's scroll state
     * changes; both stay 0 until the first scroll.
     */
    private int[] visibleRange = new int[2];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);
        // Order matters here: options and currentPage must be read before initWrappers, and
        // wrappers must exist before setupTopBar reads the first doc's folder name.
        readIntentOptions();
        previewSaver = new PreviewPresenter(this);
        handler = new PreviewHandler(this);
        initWrappers();
        setListeners();
        setupTopBar();
        setTitleFontSize(20);
        
        pageAdapter = new PreviewPagerAdapter(this,wrappers,this);
        mViewPager.setAdapter(pageAdapter);
        // Keeps up to three pages on each side of the current one attached, so nearby swipes reuse
        // pages already loaded.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
    
            @Override
            public void onPageSelected(int position) {
                LogUtil.debug(tag,"onPageSelected position:" + position);
                if (ignorePageChange) {
                    updateSelection(currentPage, position);
                }else {
                    ignorePageChange = true;
                }
                // Example: a swipe from page 1 to page 2 with the flag true unchecks thumbnail 1
                // and checks thumbnail 2; the indicator then shows 3/n, and the strip scrolls if
                // thumbnail 2 is off screen.
                currentPage = position;
                updatePageIndicator();
                scrollThumbnailsToCurrentPage();
            }
    
            @Override
            public void onPageScrollStateChanged(int state) {
        
            }
        });

        // The thumbnail adapter must exist before setCurrentItem below, because selecting a page
        // can call onPageSelected, which updates thumbnails through it.
        initThumbnailList();
        updatePageIndicator();
        mViewPager.setCurrentItem(currentPage);
        initTitleBar();
    }

    private void scrollThumbnailsToCurrentPage() {
        // No scroll has been recorded yet, so the range is unknown and the strip is scrolled to be
        // sure.
        if (visibleRange[0] == 0 && visibleRange[1] == 0){
            mListView.scrollToPosition(currentPage);
        }
        // Example: with thumbnails 2 to 5 visible, moving to page 7 or to page 1 scrolls the
        // strip, while page 4 leaves it where it is.
        if (currentPage < visibleRange[0] || currentPage > visibleRange[1]){
            mListView.scrollToPosition(currentPage);
        }
    }

    private void setupTopBar() {
        // The title is taken from the first page's doc, so wrappers must not be empty here.
        mTopBar.setTitle(wrappers.get(0).doc.folderName);
        TextView titleView = mTopBar.getTitleView();
        titleView.setEnabled(true);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.abc_ic_write);
        // setBounds is needed because setCompoundDrawables draws nothing for a drawable without
        // bounds; the title is made clickable to open the rename dialog.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, rightDrawable, null);
        titleView.setOnClickListener(this::onTitleClick);
        mTopBar.setBackButton(R.drawable.abc_ic_back,this::onBackClick);
        mTopBar.addIconButton(R.drawable.ic_ok_blue,this::onSureClick);
    }
    
    private void onTitleClick(View v){
        LogUtil.debug(tag,"click title,change title");
        Analytics.getInstance().logEvent("editor_name_click");
        showRenameDialog();
        
    }
    
    private void onBackClick(View v){
        Analytics.getInstance().logEvent("editor_page_back");
        // Unsaved page edits or deletions prompt to save first; otherwise the screen just
        // finishes.
        if (edited){
            showQuitDialog();
        }else{
            finish();
        }
    }
    
    private void onSureClick(View v){
        Analytics.getInstance().logEvent("editor_page_sure");
        saveDocs();
    }
    
    private static void ignoreClick(DialogInterface dialog,int i)
    {
    
    }

    private void initTitleBar() {
    }
    
    /**
     * The positive button runs saveDocs, which finishes the screen; the negative button drops
     * unsaved edits and deletions and finishes.
     */
    private void showQuitDialog(){
        LeDialog dialog = new LeDialog(this);
        dialog.setMessage(R.string.confirm_quit);
        dialog.setPositiveText(R.string.save);
        dialog.setNegativeText(R.string.cancel);
        dialog.setDialogListener(new LeDialog.DialogListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
                finish();
            }
        
            @Override
            public void onPositive(String text) {
                saveDocs();
            }
        });
        dialog.show();
    }
    
    private void showRenameDialog(){
        EditDialog editDialog = new EditDialog(this);
        // The dialog is dismissed only by the explicit call below, so an empty or invalid name
        // leaves it open for another try.
        editDialog.setDismissOnClick(false);
        editDialog.setMessage(wrappers == null ? "" :wrappers.get(0).doc.folderName);
        editDialog.setPositiveText(R.string.save);
        editDialog.setDialogListener(new LeDialog.DialogListener() {
            @Override
            public void onNegative() {
                editDialog.dismiss();
            }
        
            @Override
            public void onPositive(String text) {
                if (TextUtils.isEmpty(text)){
                    ToastUtil.showLongToast(PreviewActivity.this,R.string.doc_name_empty);
                    return;
                }else{
                    LogUtil.debug(tag,"change folder name:" + text);
                    if (FileUtil.isValidFileName(text)){
                        Analytics.getInstance().logEvent("editor_name_sure");
                        newName = text;
                        ArrayList<Doc> docs = new ArrayList<>();
                        // The new name is written to every page's doc, and those docs are then
                        // updated in the database together.
                        for (PreviewWrapper wrapper : wrappers){
                            if (wrapper.doc != null){
                                wrapper.doc.folderName = text;
                                docs.add(wrapper.doc);
                            }
                        }
                        try {
                            LeApplication.getInstance().getDatabase().getDocDao().updateDocs(docs);
                        } catch (DaoException e){
                            LogUtil.logErrorWithTrace(tag,"db do not contains this data",e);
                        } catch (Exception e){
                            LogUtil.logException(tag,e);
                        }
    
                        mTopBar.setTitle(text);
                        editDialog.dismiss();
                        // The result is set right away, so the caller gets new_name even if the
                        // user then leaves without saving.
                        Intent intent = new Intent();
                        intent.putExtra("new_name",newName);
                        setResult(RESULT_OK,intent);
                    }else{
                        ToastUtil.showLongToast(PreviewActivity.this,R.string.not_available_filename);
                        return;
                    }
                }
            }
        });

        editDialog.setOnDismissListener(dialog -> onRenameDismiss(editDialog,dialog));
        editDialog.show();
    }


    /**
     * Hides the keyboard 50 ms after the dialog closes by posting through the handler; nothing is
     * posted once onDestroy has cleared the handler.
     */
    private void onRenameDismiss(EditDialog editDialog,DialogInterface dialog){
        LogUtil.debug(tag,"showing:" +editDialog.isShowing());
        LogUtil.debug(tag,"onDismiss");
        if (handler != null){
            handler.sendEmptyMessageDelayed(PreviewHandler.MSG_ON_DIALOG_DISMISS,50);
        }
    }
    
    /**
     * Checks newPage and unchecks oldPage, refreshing only those two thumbnails; when the two are
     * equal, only the new one is touched.
     */
    private void updateSelection(int oldPage,int newPage){
        LogUtil.debug(tag,"oldPage:" + oldPage);
        wrappers.get(newPage).checked = true;
        thumbnailAdapter.notifyItemChanged(newPage);
        if (oldPage != newPage && oldPage <= wrappers.size()){
            wrappers.get(oldPage).checked = false;
            thumbnailAdapter.notifyItemChanged(oldPage);
        }
    }
    
    /**
     * Builds one wrapper per doc from the options, in the same order, with only the starting page
     * checked; for example, position 2 with 4 docs checks the third wrapper.
     */
    private void initWrappers() {
        wrappers = new ArrayList<>();
        List<Doc> docs = options.docs;
        for (int i = 0; i < docs.size(); i ++){
            PreviewWrapper wrapper = new PreviewWrapper();
            wrapper.doc = docs.get(i);
            if (i == currentPage){
                wrapper.checked = true;
            }else{
                wrapper.checked = false;
            }
            wrappers.add(wrapper);
        }
    }
    
    private void initThumbnailList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setHorizontalDivider(DisplayUtil.dpToPx(7));
        thumbnailAdapter = new PreviewAdapter(this,wrappers, this::onThumbnailClick);
        mListView.setAdapter(thumbnailAdapter);
    }
    
    /**
     * Example: with page 1 shown, tapping thumbnail 3 checks 3 and unchecks 1, then clears
     * ignorePageChange so the pager callback does not repeat this, and moves the pager to 3.
     */
    private void onThumbnailClick(PreviewWrapper wrapper){
        wrapper.checked = true;
        int index = wrappers.indexOf(wrapper);
        updateSelection(currentPage,index);
        // Tapping the page already shown selects no page, so no callback comes to reset this.
        ignorePageChange = index == currentPage;
        currentPage = index;
        mViewPager.setCurrentItem(currentPage);
    }
    
    
    private void setListeners() {
        mEdit.setOnClickListener(this);
        mOCR.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
        // Only the settled scroll state records the visible range; onScrolled adds nothing.
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
            }
    
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager){
                    LinearLayoutManager manager =  (LinearLayoutManager) layoutManager;
                    // findFirstVisibleItemPosition and findLastVisibleItemPosition return
                    // RecyclerView.NO_POSITION (-1) when nothing is laid out.
                    visibleRange[0] = manager.findFirstVisibleItemPosition();
                    visibleRange[1] = manager.findLastVisibleItemPosition();
                }
            }
        });
    }

    private void updatePageIndicator() {
        // The count is one-based for display, so currentPage 2 of 5 pages shows 3/5.
        String page = (currentPage + 1) + "/" + wrappers.size();
        mWhichPage.setText(page);
    }
    
    
    
    private void readIntentOptions(){
        Intent intent =  getIntent();
        // The options carry the docs to show, the starting position, the mode and whether to store
        // the docs; the position becomes the first page shown.
        options = intent.getParcelableExtra("TO_PREVIEW_OPTIONS");
        if (options != null){
            currentPage = options.position;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            // Request 101 comes from openEditor. A non-empty temp_path is kept as the current
            // doc's tempPath and marks the batch edited, but the crop file is replaced only when
            // saveDocs runs; both adapters are notified so the page and its thumbnail are redrawn.
            case 101:
                LogUtil.debug(tag,"edit BACK");
                if (data != null){
                    String path = data.getStringExtra("temp_path");
                    if (!TextUtils.isEmpty(path)){
                        edited = true;
                        wrappers.get(currentPage).doc.tempPath = path;
                        pageAdapter.notifyDataSetChanged();
                        thumbnailAdapter.notifyItemChanged(currentPage);
                    }
                }
                break;
            case 102:
                // Counts OCR results in preferences; because the default is 1, the first counted
                // result stores 2.
                int ocrTimes = AppPreferences.getInstance().getInt("key_ocr_times",1);
                AppPreferences.getInstance().putInt("key_ocr_times",ocrTimes + 1);
                break;
        }
        
        
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs each time the menu is prepared, so the save item is added only
        // when it is absent, to avoid duplicates.
        if (menu.findItem(R.id.menu_save) == null) {
            menu.add(Menu.FIRST,R.id.menu_save,Menu.FIRST,getString(R.string.save)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_save:
                saveDocs();
                return true;
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands pending deletes to the presenter, moves each edited image into place, persists the
     * remaining docs and finishes with RESULT_OK.
     */
    private void saveDocs(){
        previewSaver.handleDocs(pendingDeletes,options);
        ArrayList<Doc> docs = new ArrayList<>();
        for (PreviewWrapper wrapper : wrappers){
            docs.add(wrapper.doc);
        }
        for (Doc doc : docs){
            // For a doc with an edit, the old crop file is deleted, the temp file becomes the crop
            // path and tempPath is cleared, so a later save does not apply it again.
            if (!TextUtils.isEmpty(doc.tempPath)){
                FileUtil.deleteFile(doc.cropPath);
                doc.cropPath = doc.tempPath;
                doc.tempPath = "";
                LogUtil.debug(tag,doc.toString());
            }
        }
        // When storeDocs is set, the docs are inserted and the doc list opens for the first page
        // with show_rating true; otherwise mode 0 inserts the docs and any other mode updates
        // them. docs.get(0) is reached only with at least one page, because deleting the last page
        // finishes through finishWithPreDelete.
        if (options.storeDocs){
            LeApplication.getInstance().getDatabase().getDocDao().insertDocs(docs);
            Intent intent = new Intent(this, DocChildrenActivity.class);
            intent.putExtra("doc",docs.get(0));
            intent.putExtra("show_rating",options.storeDocs);
            startActivity(intent);
        }else if (options.mode == 0){
            LeApplication.getInstance().getDatabase().getDocDao().insertDocs(docs);
        }else{
            LeApplication.getInstance().getDatabase().getDocDao().updateDocs(docs);
        }
        // A rename during this visit is returned again as new_name; otherwise a plain RESULT_OK is
        // set.
        if (!TextUtils.isEmpty(newName)){
            Intent intent = new Intent();
            intent.putExtra("new_name",newName);
            setResult(RESULT_OK,intent);
        }else{
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Modes 0 and 1 only log and fall through to the default back handling; mode 2 shows a
        // confirm dialog whose buttons do nothing beyond closing it, and returns without
        // finishing.
        switch (options.mode) {
            case 0:
                LogUtil.debug(tag, "ORIGIN_CAMERA_BATCH");
                break;
            case 1:
                LogUtil.debug(tag,"docs");
                break;
            case 2:
                LogUtil.debug(tag,"album");
                showConfirmDialog(this, (dialog, which) -> ignoreClick(dialog, which),"test");
                return;
            default:break;
        }
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.delete_preview:
                showDeleteDialog();
                break;
            case R.id.edit_pre:
                openEditor(wrappers.get(currentPage));
                break;
            case R.id.ocr_pre:
                // OCR needs a network: without one, a centred toast is shown, the no-network case
                // is logged and nothing runs.
                if (!NetworkUtil.isNetworkAvailable(this)){
                    ToastUtil.showToastWithConfig(this,R.string.network_off,new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
                    Analytics.getInstance().logEvent("editor_ocr_return",new AnalyticsParam("editor_ocr_return","nonet"));
                    return;
                }
                runOcr(wrappers.get(currentPage),false);
                break;
        }
    }
    
    /**
     * Starts recognition on the current doc's existing image path and logs the click.
     */
    private void runOcr(PreviewWrapper wrapper,boolean passive) {

        // The manager is built once and reused, so the passive flag takes effect only on the first
        // call.
        if (ocrRunner == null){
            ocrRunner = new OcrManager(this,OcrManager.SOURCE_EDITOR,passive);
        }
        
        ocrRunner.recognize(FileUtil.getExistingDocPath(wrapper.doc));

        Analytics.getInstance().logEvent("editor_ocr_click");

    }

    /**
     * Created lazily by runOcr and cancelled in onDestroy.
     */
    private OcrManager ocrRunner;


    private void openEditor(PreviewWrapper wrapper) {
        // The analytics value is 1 for mode 0 and 2 for mode 1; other modes log nothing.
        if (options.mode == 0){
            Analytics.getInstance().logEvent("editor_edit_click", new AnalyticsParam("editor_edit_click", 1));
        }else if (options.mode == 1){
            Analytics.getInstance().logEvent("editor_edit_click", new AnalyticsParam("editor_edit_click", 2));
        }
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("preview_wrapper", wrapper);
        // Request code 101 is matched in onActivityResult to pick up the edited temp path.
        startActivityForResult(intent, 101);
    }


    private void showDeleteDialog(){
        Analytics.getInstance().logEvent("editor_page_delete",new AnalyticsParam("editor_page_delete",options.mode == 0?1 :2));
        // Whether this is the only page is fixed when the dialog opens; confirming then either
        // removes the page or, if it was the only one, ends the screen.
        final boolean onlyPage = wrappers.size() == 1;

        final LeDialog dialog = new LeDialog(this);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveText(R.string.delete);
        dialog.setMessage(R.string.comfirm_delete_pre_img);
        dialog.setDialogListener(new LeDialog.DialogListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }
            
            @Override
            public void onPositive(String text) {
                Analytics.getInstance().logEvent("editor_page_deletesure");
                edited = true;
                removeCurrentPage(onlyPage);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * remove current page and select its neighbour
     * @param deleteAll whether the current page is the only one left
     */
    private void removeCurrentPage(boolean deleteAll){
        if (pendingDeletes == null){
            pendingDeletes = new ArrayList<>();
        }
        // The doc is queued before anything is removed, so the presenter gets it on save or when
        // the screen finishes.
        pendingDeletes.add(wrappers.get(currentPage).doc);
        LogUtil.debug(tag,"seletePage:" + currentPage);
        if (deleteAll){
            finishWithPreDelete();
        }else{
            int which = currentPage;
            // Removing the last page selects the previous one: with 3 pages showing index 2, index
            // 1 is checked. ignorePageChange is cleared so the pager's next onPageSelected skips
            // updateSelection, whose old index would be the removed page, and only resets the
            // flag.
            if (currentPage == wrappers.size() - 1){
                wrappers.get(currentPage - 1).checked = true;
                thumbnailAdapter.notifyItemRemoved(currentPage);
                thumbnailAdapter.notifyItemChanged(currentPage - 1);
                ignorePageChange = false;
            }else{
                // Otherwise the next page is checked, and after the removal it slides into the
                // same index, so currentPage still points at it; for example, deleting index 0 of
                // 3 checks index 1, which becomes index 0.
                wrappers.get(currentPage + 1).checked = true;
                thumbnailAdapter.notifyItemChanged(currentPage + 1);
                thumbnailAdapter.notifyItemRemoved(currentPage);
            }
                
            wrappers.remove(which);
            // The list entry is removed only after both thumbnail notifications; the pager and the
            // indicator are then refreshed from the shorter list.
            pageAdapter.notifyDataSetChanged();
            updatePageIndicator();
        }
    }
    
    /**
     * Used when the only page is deleted: the queued doc goes to the presenter, and the caller
     * gets pre_delete_doc true instead of a save.
     */
    private void finishWithPreDelete(){
        previewSaver.handleDocs(pendingDeletes, options);
        Intent intent = new Intent();
        intent.putExtra("pre_delete_doc",true);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * The same listener handles both buttons, and the dialog can also be cancelled.
     */
    public void showConfirmDialog(Context context, DialogInterface.OnClickListener listener, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.delete, listener);
        builder.setNegativeButton(R.string.cancel, listener);
        builder.create().show();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here: unsaved edits or deletions prompt to save, and otherwise
        // the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (edited){
                showQuitDialog();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped and the handler is cleared, so a late dialog dismissal
        // posts nothing; any running OCR is cancelled.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (ocrRunner != null){
            ocrRunner.cancel();
        }
        super.onDestroy();
    }

    /**
     * Holds the activity weakly, so a delayed message does not keep a destroyed activity alive,
     * and skips its work once the activity is dead.
     */
    private static class PreviewHandler extends Handler{

        private WeakReference<PreviewActivity> activityRef;

        private PreviewHandler(PreviewActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        static final int MSG_ON_DIALOG_DISMISS = 1;

        @Override
        public void handleMessage(Message msg) {
            PreviewActivity activity = activityRef.get();
            if(activity != null && !activity.isActivityDead()){
                if (msg.what == MSG_ON_DIALOG_DISMISS){
                    activity.hideKeyboard();
                }
            }
        }
    }

    @Override
    public void setPresenter(PreviewContract.Presenter presenter) {

    }
}
