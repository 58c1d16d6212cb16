/*
 * Pairs the document screen's view, which receives loaded and deleted documents and its presenter,
 * with the presenter's load, reorder and delete operations.
 */
package com.meltavio.phototoword.docs;

import com.meltavio.phototoword.base.Callback;
import com.meltavio.phototoword.comom.Doc;

import java.util.List;

public interface DocsContract {

    interface View extends Callback<Presenter> {
        void showDocs(List<Doc> docs);
        void showDeleted(List<Doc> deleted);
    }

    interface Presenter {
        void loadDocs();
        void loadChildren(Doc doc);
        void saveSortOrder(List<Doc> docs);
        void deleteDocs(boolean permanently, List<Doc> docs);
    }
}
