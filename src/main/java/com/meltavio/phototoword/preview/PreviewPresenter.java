/*
 * Cleans up after a preview session by deleting a list of docs from the database and, in mode 0,
 * deleting their image files. handleDocs is the entry point: it reads the PreviewOptions flags,
 * runs the database delete on the calling thread, and sends file deletion to an RxJava io thread.
 * Results come back to the main thread through onResult. The presenter registers itself with its
 * view when it is built, so the view can reach it through the Callback contract.
 */
package com.meltavio.phototoword.preview;

import android.text.TextUtils;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.util.FileUtil;
import com.meltavio.phototoword.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.greendao.DaoException;

/**
 * Presenter for preview.
 */
public class PreviewPresenter implements PreviewContract.Presenter {
    private final String tag = getClass().getSimpleName();
    private final PreviewContract.PreviewView view;

    /**
     * Instantiates a new Preview presenter.
     *
     * @param view the view
     */
    public PreviewPresenter(PreviewContract.PreviewView view) {
        // The view is kept and handed this presenter right away, so the view has a presenter as
        // soon as the constructor returns.
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Handle docs.
     *
     * @param docs    the docs
     * @param options the options
     */
    public void handleDocs(ArrayList<Doc> docs, PreviewOptions options){
        // A null or empty list does nothing, so neither the database nor the file system is
        // touched.
        if (docs != null && docs.size() > 0){
            //Remove the docs from the database unless they are to be kept.
            if (!options.storeDocs){
                try {
                    // deleteInTx removes all given docs in one transaction. Failures are only
                    // logged and never rethrown, so the mode 0 file cleanup below still runs after
                    // a failed database delete.
                    LeApplication.getInstance().getDatabase().getDocDao().deleteInTx(docs);
                } catch (DaoException de){
                    // db dont have this data
                    LogUtil.logErrorWithTrace(tag, "db do not contains this data", de);
                } catch (Exception e){
                    LogUtil.logException(tag, e);
                }
            }
            //In mode 0 the docs' files are deleted in the background.
            if (options.mode == 0){
                // collectTexts runs on an io thread, so file deletion never blocks the caller. Any
                // item is delivered to onResult on the main thread.
                Observable.create((ObservableOnSubscribe<Object>) emitter -> collectTexts(docs, emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> onResult(result));
            }
        }
    }

    /**
     * The labelled outer loop is left only when the iterator runs out. Null docs and empty paths
     * are skipped.
     */
    private static void collectTexts(ArrayList docs, ObservableEmitter emitter){

        // texts is not cleared between docs, so each deleteFiles call gets every path gathered so
        // far. With two docs of one path each, the first call gets one path and the second gets
        // both.
        ArrayList<String> texts = new ArrayList();
        Iterator i = docs.iterator();

        collect:
        while(true) {
            while(true) {
                if (!i.hasNext()) {
                    break collect;
                }

                Doc doc = (Doc)i.next();
                if (doc != null) {
                    if (!TextUtils.isEmpty(doc.originPath)) {
                        texts.add(doc.originPath);
                    }

                    if (!TextUtils.isEmpty(doc.cropPath)) {
                        texts.add(doc.cropPath);
                    }

                    if (!TextUtils.isEmpty(doc.tempPath)) {
                        texts.add(doc.tempPath);
                    }
                }

                if (texts.size() > 0) {
                    FileUtil.deleteFiles(texts);
                }
            }
        }
    }

    private static void onResult(Object t){}
}
