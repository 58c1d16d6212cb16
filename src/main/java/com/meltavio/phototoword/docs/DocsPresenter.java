/*
 * Loads, deletes and reorders document records through the DocDao from the application's database.
 * Each operation runs its database work on RxJava's io scheduler and hands the result to the view
 * on the Android main thread. The top-level list keeps only records whose original image file
 * still exists, newest creation time first. A document's children are the records sharing its
 * creation time, ordered by descending position. saveSortOrder stores new descending positions so
 * that this position order matches the given list.
 */
package com.meltavio.phototoword.docs;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.comom.DocList;
import com.meltavio.phototoword.db.DocDao;
import com.meltavio.phototoword.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DocsPresenter implements DocsContract.Presenter {
    private String TAG = getClass().getSimpleName();
    private final DocsContract.View view;

    public DocsPresenter(DocsContract.View view) {
        this.view = view;
        // The presenter registers itself with the view as soon as it is built, so the view can
        // call it right away.
        this.view.setPresenter(this);
    }

    @Override
    public void loadDocs() {
        Observable.create((ObservableOnSubscribe<ArrayList<Doc>>) emitter ->
                queryDocs(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(docs -> notifyLoaded(docs));
    }

    private void queryDocs(ObservableEmitter<ArrayList<Doc>> emitter) {
        DocList docs = new DocList();
        List<Doc> dbDocs = LeApplication.getInstance().getDatabase().getDocDao()
                .queryBuilder()
                .orderDesc(DocDao.Properties.CreateTime, DocDao.Properties.Position).list();
        LogUtil.debug(TAG,"doc size:"+ dbDocs.size());
        for (Doc doc: dbDocs) {
            if(doc==null) continue;
            // Records whose original image is gone from disk are dropped here, not deleted from
            // the database.
            if(new File(doc.getOriginPath()).exists()){//判断图片是否存在
                docs.addDoc(doc);
            }
        }
        // Collections.sort is stable, so records with equal creation time keep the descending
        // position order from the query.
        Collections.sort(docs, (doc1, doc2) -> compareDocs((Doc) doc1, (Doc) doc2));

        emitter.onNext(docs);
        emitter.onComplete();
    }

    // 按 createTime 降序排列
    private static int compareDocs(Doc doc1, Doc doc2) {
        if (doc1 != null && doc2 != null) {
            // The arguments are swapped to sort newest first: for times 5 and 9, compare(9, 5) is
            // positive, so the record with 9 comes first. A null on either side counts as equal.
            return Long.compare(doc2.createTime, doc1.createTime);
        }
        return 0;
    }

    private void notifyLoaded(ArrayList<Doc> docs) {
        view.showDocs(docs);
    }

    @Override
    public void loadChildren(final Doc doc) {
        Observable.create((ObservableOnSubscribe<ArrayList<Doc>>) emitter ->
                queryChildren(doc, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Doc>>() {
                    @Override
                    public void accept(ArrayList<Doc> docs) {
                        showChildren(docs);

                    }
                    public void showChildren( ArrayList<Doc> docs){
                        view.showDocs(docs);
                    }

                });
    }

    private void queryChildren(Doc doc, ObservableEmitter<ArrayList<Doc>> emitter) {
        List<Doc> alist = LeApplication.getInstance().getDatabase().getDocDao()
                .queryBuilder().where(DocDao.Properties.CreateTime.eq(doc.createTime))
                .orderDesc(DocDao.Properties.Position).list();
        final ArrayList<Doc> children;
        // A mutable list is needed because missing files are removed while iterating. A
        // non-ArrayList result is copied into one.
        if(alist instanceof ArrayList){
            children= (ArrayList<Doc>) alist;
        }else{
            children= new ArrayList<>(alist);
        }
        //去掉文件不存在的doc
        LogUtil.debug(TAG,"load children");
        Iterator<Doc> iter = children.iterator();
        while(iter.hasNext()){
            Doc item = iter.next();
            LogUtil.debug(TAG,"position="+item.getPosition());
            if(!new File(item.originPath).exists()){
                LogUtil.debug(TAG," file not exists ,remove it ");
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                iter.remove();
            }
        }
        emitter.onNext(children);
        emitter.onComplete();
    }

    @Override
    public void deleteDocs(final boolean permanently, final List<Doc> docs) {
        LogUtil.debug(TAG, "Deleting docs");
        // A null or empty list does no work and sends no callback to the view.
        if(docs==null||docs.isEmpty()){
           return;
        }
        Observable.create((ObservableOnSubscribe<Integer>) emitter ->
                deleteFromDb(permanently, docs, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> notifyDeleted(docs, integer) );
    }

    private static void deleteFromDb(boolean permanently, List docs, ObservableEmitter<Integer> emitter) {
        DocDao docDao = LeApplication.getInstance().getDatabase().getDocDao();
        if (permanently) {
            // A permanent delete removes exactly the given records in one transaction. The other
            // branch deletes every record with the same creation time as each given one, so whole
            // groups disappear.
            docDao.deleteInTx(docs);
        } else {
            for (Doc doc : (List<Doc>)docs) {
                docDao.queryBuilder().where(DocDao.Properties.CreateTime.eq(doc.getCreateTime())).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }
        // Emits how many documents were requested, not how many rows were deleted.
        emitter.onNext(docs.size());
        emitter.onComplete();
    }

    private void notifyDeleted(List docs, Integer integer) {
        // The count is ignored, and the view gets back the same list it asked to delete.
        view.showDeleted(docs);
    }

    @Override
    public void saveSortOrder(final List<Doc> docs) {
        if(docs==null||docs.isEmpty()){
            return;
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                LogUtil.debug(TAG, "before sort docs");
                for (Doc doc: docs){
                    if(doc ==null)continue;
                    LogUtil.debug(TAG,"position="+doc.getPosition());
                }

                long now=System.currentTimeMillis();
                // Positions count down from the current time plus the list size. For example, 3
                // documents at time 1000 get 1003, 1002 and 1001, so the first in the list sorts
                // first by descending position. Null entries are skipped and use up no value.
                long position=now+docs.size();
                for (Doc doc: docs){
                    if(doc ==null)continue;
                    doc.setPosition(position);
                    position--;
                }

                // All changed positions are written in one transaction.
                LeApplication.getInstance().getDatabase().getDocDao().updateInTx(docs);
                LogUtil.debug(TAG, "after sort docs");
                for (Doc doc: docs){
                    if(doc ==null)continue;
                    LogUtil.debug(TAG,"position="+doc.getPosition());
                }
                emitter.onNext(docs.size());
                emitter.onComplete();
            }
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> onSortFinished(integer) );
    }

    private void onSortFinished(Integer integer) {
        LogUtil.debug(TAG, "sort docs finished.");
    }


}
