/*
 * Shows a three-column grid of documents, either the top-level docs or the pages inside one doc,
 * and handles selection, deletion, drag reordering, PDF export, sharing and native ad insertion
 * around it. Loading is driven from onResume through the presenter, which answers through
 * showDocs; showDocs rebuilds the docs list and keeps an ad entry at index 0 while one is cached.
 * The adapter reports taps, selection changes and drags back through the DocsListener callbacks,
 * which update the bottom-bar count, enter select mode or save the new order. Interstitials are
 * loaded during export or share and shown on the next onResume through the two pending flags.
 */
package com.meltavio.phototoword.docs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.ad.loader.InterstitialAdManager;
import com.meltavio.phototoword.ad.loader.NativeAdHolder;
import com.meltavio.phototoword.ad.loader.NativeAdManager;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.base.BaseFragment;
import com.meltavio.phototoword.comom.AdDoc;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.pdf.PdfCallbacks;
import com.meltavio.phototoword.pdf.PdfJob;
import com.meltavio.phototoword.pdf.PdfManager;
import com.meltavio.phototoword.prefs.AppPreferences;
import com.meltavio.phototoword.preview.PreviewOptions;
import com.meltavio.phototoword.system.LeIntent;
import com.meltavio.phototoword.ui.PreviewActivity;
import com.meltavio.phototoword.util.FileUtil;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.util.ToastUtil;
import com.meltavio.phototoword.util.VibrateUtil;
import com.meltavio.phototoword.view.DragTouchCallback;
import com.meltavio.phototoword.view.LeDialog;
import com.meltavio.phototoword.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as both the adapter's listener and the presenter's view; setPresenter must be called
 * before onResume for anything to load, because notifyPresenter returns early without a presenter.
 */
public class DocsFragment extends BaseFragment implements DocsAdapter.DocsListener,
        DocsContract.View {

    @BindView(R.id.documents_data) RecyclerView mDataView;
    @BindView(R.id.docs_bottombar) View mBottomBarView;
    @BindView(R.id.docs_bottombar_count) TextView mCountView;
    @BindView(R.id.empty_bg_layout) View mEmptyBgView;

    /**
     * Rebuilt in place by showDocs and handed to the adapter each time. It may hold one AdDoc, at
     * index 0, which loadAd inserts and onAdClosed removes.
     */
    private List<Doc> docs;
    /**
     * Comes from the "children" argument. It switches what is loaded, where a tap leads, which
     * analytics event names are used, and whether dragging is enabled.
     */
    private boolean isChildren;
    private Doc currentDoc;
    private boolean selectMode;
    /**
     * Makes sure showDocs attaches the ItemTouchHelper only once, however often the presenter
     * reloads.
     */
    private boolean touchCallbackAdded = false;
    private LoadingDialog progressDialog;
    private DocsAdapter adapter;
    private List<SelectionListener> selectionListeners;
    private DragTouchCallback touchCallback;
    /**
     * Set after a share or a PDF preview; onResume consumes the flag and shows the matching
     * interstitial when the user comes back.
     */
    private boolean pendingBackEvent = false;
    private boolean pendingPreviewEvent = false;
    private ShareDialog shareHelper;
    private DocsContract.Presenter presenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read first so isChildren and currentDoc are in place before onResume
        // starts loading.
        readArguments();

        View view = inflater.inflate(R.layout.fragment_docs, container, false);
        ButterKnife.bind(this, view);

        // The decoration gets the same column count, so its first-row and edge-column checks match
        // this layout.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);

        mDataView.setLayoutManager(layoutManager);
        mDataView.addItemDecoration(new GridSpacingDecoration(3));

        progressDialog = new LoadingDialog(getContext(), true);
        shareHelper = new ShareDialog(getContext(), pending ->
                trackPendingBackEvent(pending));

        return view;
    }

    /**
     * While the share is still pending, the flag stays set and onResume shows the share
     * interstitial on return. Once it is no longer pending, the flag is cleared and the ad is
     * shown at once, so it appears only once.
     */
    private void trackPendingBackEvent(boolean isPending) {
        pendingBackEvent = true;

        if (!isPending) {
            pendingBackEvent = false;
            InterstitialAdManager.showAd(getContext(), "YOUR_SHARE_INTERSTITIAL_PLACEMENT_ID");
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            isChildren = args.getBoolean("children", false);
            currentDoc = args.getParcelable("doc");
        }
    }

    @Override
    public void onResume() {
        // Each flag is cleared before its ad is shown, so a later resume does not show the same
        // interstitial again.
        if (pendingPreviewEvent) {
            pendingPreviewEvent = false;
            InterstitialAdManager.showAd(getContext(), "YOUR_PDF_INTERSTITIAL_PLACEMENT_ID");
        }

        if (pendingBackEvent) {
            pendingBackEvent = false;
            InterstitialAdManager.showAd(getContext(), "YOUR_SHARE_INTERSTITIAL_PLACEMENT_ID");
        }

        super.onResume();

        // Reloads on every resume, so changes made on other screens show up when the user returns.
        notifyPresenter();
    }

    // 获取最新docs
    private void notifyPresenter() {
        if (presenter == null) return;

        if (this.isChildren) {
            // 获取子docs
            presenter.loadChildren(this.currentDoc);
        } else {
            // 获取docs
            presenter.loadDocs();
        }
    }

    @Override
    public void setPresenter(DocsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Requests a native ad. When it is ready, it is added as an AdDoc at index 0 unless the list
     * already has an AdDoc or the activity is gone, and then the grid and the empty view are
     * refreshed. onAdClosed calls this again after one second.
     */
    public void loadAd() {
        NativeAdManager.loadAd(getActivity(), "YOUR_NATIVE_AD_PLACEMENT_ID", new NativeAdManager
                .NativeAdLoadCallback() {
            @Override
            public void onAdReady(NativeAdHolder adHolder) {
                String adUnitId = adHolder.getAdUnitId();

                LogUtil.debug(tag, "onAdLoaded" + ':' + adUnitId);

                if (adUnitId.equals("YOUR_NATIVE_AD_PLACEMENT_ID")) {
                    if (docs == null) {
                        docs = new ArrayList<>();
                    }
                    // 防止重复添加
                    for (Doc doc : docs) {
                        if (doc instanceof AdDoc) {
                            LogUtil.debug(tag, "onAdLoaded: return ");
                            return;
                        }
                    }
                    // Activity为null时，不添加广告
                    if (getSafeActivity() == null) return;

                    AdDoc adDoc = new AdDoc();

                    adDoc.adHolder = adHolder;
                    // Index 0 is where showDocs looks for the ad when it rebuilds the list, which
                    // keeps the ad in place across reloads.
                    docs.add(0, adDoc);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    updateEmptyView();
                }
            }
        });
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Does nothing when the mode is unchanged, so listeners hear only real transitions. The count
     * is reset to 0, and the bottom bar is shown only in select mode.
     */
    public void setSelectMode(boolean selectMode) {
        if (selectMode == this.selectMode) return;

        this.selectMode = selectMode;
        if (adapter != null) {
            adapter.setSelectionMode(selectMode);
        }

        mCountView.setText(String.valueOf(0));
        mBottomBarView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        if (selectionListeners != null) {
            for (SelectionListener listener : selectionListeners) {
                if (listener != null) {
                    listener.onSelectModeChanged(this.selectMode);
                }
            }
        }

        // Drag enabling depends only on isChildren; this call just applies it again.
        updateTouchCallback();
    }

    public void selectAll() {
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    /**
     * Collects the file paths of the non-ad docs in list order and shows a progress dialog;
     * cancelling it clears all PDF jobs. It then queues a job named after currentDoc, so the
     * fragment must have been opened with a "doc" argument. On success the PDF is opened and
     * pendingPreviewEvent is armed.
     */
    public void exportPdf() {
        if(docs==null||docs.isEmpty()){
            return;
        }
        List<String> docPaths = new ArrayList<>(docs.size());
        for (Doc doc : docs) {
            if (doc instanceof AdDoc) {
                continue;
            }
            String docPath = FileUtil.getExistingDocPath(doc);
            docPaths.add(docPath);
        }
        progressDialog.show(0, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PdfManager.clearJobs();
            }
        });
        String pdfName = currentDoc.getFolderName();
        // A name longer than 30 characters keeps only its first 30. For example, a 42-character
        // folder name becomes 30 characters plus ".pdf", 34 in total.
        if (pdfName.length() > 30) {
            pdfName = pdfName.substring(0, 30);
        }
        pdfName += ".pdf";
        PdfJob job = new PdfJob(docPaths, pdfName, new PdfCallbacks.CompletionListener() {
            @Override
            public void onComplete(boolean success, final String pdfPath) {
                progressDialog.dismiss();
                if (success) {
                    // 加载广告
                    InterstitialAdManager.loadAd(getContext(), "YOUR_PDF_INTERSTITIAL_PLACEMENT_ID");
                    AppPreferences.getInstance().putBoolean("is_previewd", true);
                    PdfManager.openPdf(getContext(), pdfPath);

                    pendingPreviewEvent = true;
                } else {
                    ToastUtil.showToast(getActivity(), R.string.pdf_create_error);
                }
            }

        });
        PdfManager.addJob(job);
    }

    /**
     * The share interstitial is loaded even when there is nothing to share. The non-ad paths then
     * go to ShareDialog, which reports back through trackPendingBackEvent.
     */
    public void shareDocs(){
        // 加载广告
        InterstitialAdManager.loadAd(getContext(), "YOUR_SHARE_INTERSTITIAL_PLACEMENT_ID");

        if(docs==null||docs.isEmpty()){
            return;
        }
        List<String> docPaths = new ArrayList<>(docs.size());
        for (Doc doc : docs) {
            if (doc instanceof AdDoc) {
                continue;
            }
            String docPath = FileUtil.getExistingDocPath(doc);
            docPaths.add(docPath);
        }

        shareHelper.exportPdf(docPaths, currentDoc.getFolderName());

        Analytics.getInstance().logEvent("doc_pdf_share");
    }

    @OnClick(R.id.docs_bottombar_back)
    void clickBottomBack() {
        setSelectMode(false);

        if (isChildren) {
            Analytics.getInstance().logEvent("doc_edit_back");
        } else {
            Analytics.getInstance().logEvent("main_docedit_back");
        }
    }

    /**
     * Maps each selected id back to a real Doc, dropping AdDoc entries and ids with no match, and
     * asks for confirmation before the presenter deletes anything. Each id scans the whole list,
     * so the cost grows with the number selected times the list size.
     */
    @OnClick(R.id.docs_bottombar_delete)
    void clickBottomDelete() {
        if (adapter == null) {
            return;
        }

        List<Long> docIds = adapter.getSelectedIds();
        if (docIds == null) {
            return;
        }

        // 过滤掉广告，并重新组装docIds
        List<Doc> selectedDocs = new ArrayList<>(docIds.size());

        for (long docId : docIds) {
            Doc doc = null;
            for (Doc selectedDoc : docs) {
                if (selectedDoc instanceof AdDoc) {
                    continue;
                }

                // Ids are matched only against non-ad docs, so an ad entry can never reach the
                // delete list.
                if (selectedDoc.getDocId() == docId) {
                    doc = selectedDoc;
                    break;
                }
            }

            if (doc != null) {
                selectedDocs.add(doc);
            }
        }

        if (selectedDocs.isEmpty()) {
            return;
        }

        if (getContext() == null) return;

        if (isChildren) {
            Analytics.getInstance().logEvent("doc_edit_delete");
        } else {
            Analytics.getInstance().logEvent("main_docedit_delete");
        }

        LeDialog dialog = new LeDialog(getContext());
        dialog.setMessage(R.string.doc_delete_prompt_text);
        dialog.setPositiveText(R.string.delete);
        dialog.setDialogListener(new LeDialog.DialogListener() {
            @Override
            public void onPositive(String inputtext) {
                if (presenter == null) return;

                // The presenter answers with showDeleted, which leaves select mode and reloads.
                presenter.deleteDocs(isChildren, selectedDocs);
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.show();
    }

    @Override
    public void showDocs(List<Doc> docs) {
        // In child mode the activity title is taken from the first page's folder name.
        if (isChildren && docs != null && !docs.isEmpty()) {
            Doc firstChild = docs.get(0);
            if (firstChild != null) {
                setActivityTitle(firstChild.getFolderName());
            }
        }

        if (this.docs == null) {
            this.docs = new ArrayList<>();
        }

        // 保证广告位置不变化
        AdDoc adDoc = null;
        if (this.docs.size() > 0) {
            Doc firstDoc = this.docs.get(0);
            if (firstDoc instanceof AdDoc) {
                adDoc = (AdDoc) firstDoc;
            }
        }

        this.docs.clear();

        // For example, an old list [ad, A, B] and a new result [A, B, C] give [ad, A, B, C] while
        // the ad is still cached, and [A, B, C] once the cache is empty.
        if (adDoc != null && NativeAdManager.getCachedAd("YOUR_NATIVE_AD_PLACEMENT_ID") != null) {
            this.docs.add(adDoc);
        }

        this.docs.addAll(docs);

        if (adapter == null) {
            adapter = new DocsAdapter(getActivity(), this.docs, isChildren, this);
            mDataView.setAdapter(adapter);
        } else {
            adapter.setDocs(this.docs);
            adapter.notifyDataSetChanged();
        }

        if (selectionListeners != null) {
            for (SelectionListener listener : selectionListeners) {
                if (listener != null) {
                    // Listeners receive the presenter's list, which never includes the ad entry.
                    listener.onDocsLoaded(docs);
                }
            }
        }

        updateEmptyView();

        // Attached only after the adapter exists, because DragTouchCallback is built around it.
        if (!touchCallbackAdded) {
            touchCallback = new DragTouchCallback(adapter);
            updateTouchCallback();

            // 添加拖动支持
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
            itemTouchHelper.attachToRecyclerView(mDataView);

            touchCallbackAdded = true;
        }
    }

    private void updateEmptyView() {
        if (docs == null || docs.isEmpty()) {
            if (mEmptyBgView != null) {
                mEmptyBgView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyBgView != null) {
                mEmptyBgView.setVisibility(View.GONE);
            }
        }
    }

    // 是否支持拖拽
    private void updateTouchCallback() {
        if (touchCallback != null) {
            // Dragging is allowed only in child mode, where onDragFinished saves the new page
            // order.
            touchCallback.setDragEnabled(isChildren);
        }
    }

    @Override
    public void showDeleted(List<Doc> docs) {
        if (isChildren) {
            Analytics.getInstance().logEvent("doc_edit_deletesure");
        } else {
            Analytics.getInstance().logEvent("main_docedit_deletesure");
        }

        setSelectMode(false);

        notifyPresenter();
    }

    /**
     * In child mode, opens the preview at the tapped page with request code 20, which
     * onActivityResult checks for. Otherwise, opens the doc's child screen.
     */
    @Override
    public void onDocClick(Doc doc) {
        if (isChildren) {
            Intent intent = new LeIntent(getActivity(), PreviewActivity.class);

            Analytics.getInstance().logEvent("editor_page_show", new AnalyticsParam
                    ("editor_page_show", 2));
            Analytics.getInstance().logEvent("doc_photo_click");

            // The preview gets the pages without an AdDoc, and the position among them.
            List<Doc> pages = docsWithoutAd();
            // The position is counted among the ad-free pages. For example, with [ad, P1, P2],
            // tapping P2 gives position 1, not 2.
            PreviewOptions options = new PreviewOptions.PreviewOptionsBuilder()
                    .setMode(1)
                    .setDocs(pages)
                    .setPosition(pages.indexOf(doc))
                    .build();

            intent.putExtra("TO_PREVIEW_OPTIONS", options);

            startActivityForResult(intent, 20);
        } else {
            Intent intent = new LeIntent(getActivity(), DocChildrenActivity.class);

            Analytics.getInstance().logEvent("main_doc_click");

            intent.putExtra("doc", doc);
            startActivity(intent);
        }
    }

    /**
     * Only a successful result from the preview (code 20) is handled. A deleted doc closes this
     * screen, and a non-empty new name is passed to DocChildrenActivity for renaming.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) return;

        if (data != null && requestCode == 20) {
            // 删除文档，关闭精细列表页
            if (data.getBooleanExtra("pre_delete_doc", false)) {
                finishActivity();
            }

            // 执行重命名
            String newName = data.getStringExtra("new_name");
            if (!TextUtils.isEmpty(newName)) {
                Activity activity = getSafeActivity();
                if (activity instanceof DocChildrenActivity) {
                    ((DocChildrenActivity) activity).renameDoc(newName);
                }
            }
        }
    }

    @Override
    public void onDocSelected(Doc doc) {
        updateSelectionCount();
    }

    @Override
    public void onDocsChanged(List<Doc> docs) {
        updateSelectionCount();
    }

    @Override
    public void onDocDeselected(Doc doc) {
        updateSelectionCount();
    }

    @Override
    public void onSelectionCleared() {
        updateSelectionCount();
    }

    /**
     * A drag outside select mode vibrates and switches into select mode; during select mode it
     * does nothing.
     */
    @Override
    public void onItemMoved() {
        if (selectMode) {
            return;
        }

        VibrateUtil.vibrate();
        setSelectMode(true);
    }

    /**
     * Above 99 the count shows as "99" with a superscript plus at size 9. For example, 150
     * selected shows "99+" at size 9, while 42 shows "42" at size 15.
     */
    private void updateSelectionCount() {
        if (adapter == null) return;

        int selectionSize = adapter.getSelectedIds() == null ? 0 : adapter.getSelectedIds().size();
        if (selectionSize > 99) {
            mCountView.setTextSize(9);
        } else {
            mCountView.setTextSize(15);
        }
        mCountView.setText(selectionSize > 99 ? Html.fromHtml("99<sup>+</sup>") : String.valueOf(selectionSize));
    }

    @Override
    public void onDragFinished() {
        if (presenter == null) return;

        // The saved order is the docs list without an AdDoc.
        presenter.saveSortOrder(docsWithoutAd());
    }

    /**
     * Returns a new list, so callers can keep or reorder it without changing docs. docs must not
     * be null here; the callers are adapter callbacks, and the adapter exists only after showDocs
     * has filled the list.
     */
    private List<Doc> docsWithoutAd() {
        List<Doc> pages = new ArrayList<>(docs.size());
        for (Doc doc : docs) {
            if (!(doc instanceof AdDoc)) {
                pages.add(doc);
            }
        }
        return pages;
    }

    /**
     * Removes the first AdDoc, then after a one-second timer on the main thread asks for a fresh
     * native ad, which loadAd puts back at index 0.
     */
    @Override
    public void onAdClosed() {
        if (docs == null) {
            docs = new ArrayList<>();
        }

        // 清除掉广告数据、拿到广告无缝填充
        Iterator<Doc> it = docs.iterator();
        while (it.hasNext()) {
            Doc doc = it.next();
            if (doc instanceof AdDoc) {
                it.remove();
                break;
            }
        }
        Observable.timer(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAdDelayElapsed);
    }

    private void onAdDelayElapsed(Long aLong) {
        loadAd();
    }

    /**
     * In child mode, returns the live docs list, which may start with an AdDoc; otherwise returns
     * null.
     */
    public List<Doc> getChildDocs() {
        if (isChildren) {
            return docs;
        }

        return null;
    }

    /**
     * The list is created on first use. Duplicates are allowed, and each copy is notified
     * separately.
     */
    public void addSelectionListener(SelectionListener listener) {
        if (selectionListeners == null) {
            selectionListeners = new ArrayList<>();
        }

        selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        if (selectionListeners == null) return;

        selectionListeners.remove(listener);
    }

    /**
     * Dismisses the loading dialog, drops queued PDF jobs, and removes both cached interstitials.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        PdfManager.clearJobs();

        InterstitialAdManager.removeCachedAd("YOUR_SHARE_INTERSTITIAL_PLACEMENT_ID");
        InterstitialAdManager.removeCachedAd("YOUR_PDF_INTERSTITIAL_PLACEMENT_ID");
    }

    /**
     * Host hooks: notified on each select-mode transition and after each load with the ad-free
     * result.
     */
    public interface SelectionListener {
        void onSelectModeChanged(boolean isSelectMode);
        void onDocsLoaded(List<Doc> docs);
    }
}
