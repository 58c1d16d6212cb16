/*
 * Tests managing stored docs. The @Before method stores four pages with TestSupport.page: doc
 * "one" with createTime 1000, and doc "three" with createTime 2000 and positions 30, 20 and 10.
 * The field three keeps page p1 and is passed as the "doc" extra to open DocChildrenActivity. The
 * tests lay the grid out, enter selection mode through the second menu item, tap items, delete and
 * confirm, then query rows by CreateTime. Two more tests drive the adapter's drag callbacks and
 * check that the order is stored, and check that the rename dialog rejects bad names and renames
 * every page.
 */
package com.meltavio.phototoword.docs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.db.DocDao;
import com.meltavio.phototoword.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Two docs: "one" with a single page and "three" with pages p1, p2, p3 (p1 first).
 */
@RunWith(RobolectricTestRunner.class)
public class DocsManagementTest {
    /**
     * Holds p1, the page with the highest position, whose createTime identifies doc "three".
     */
    private Doc three;

    @Before
    public void docs() throws Exception {
        TestSupport.mountStorage();
        File dir = TestSupport.cacheDir();
        TestSupport.page("one", 1000L, 1L, TestSupport.jpeg(dir, "o.jpg", 20, 30, Color.RED));
        // Positions 30, 20 and 10 put p1, p2, p3 in that order when rows are sorted by Position
        // descending.
        three = TestSupport.page("three", 2000L, 30L, TestSupport.jpeg(dir, "p1.jpg", 20, 30, Color.BLUE));
        TestSupport.page("three", 2000L, 20L, TestSupport.jpeg(dir, "p2.jpg", 20, 30, Color.BLUE));
        TestSupport.page("three", 2000L, 10L, TestSupport.jpeg(dir, "p3.jpg", 20, 30, Color.BLUE));
    }

    private DocChildrenActivity openThree() throws Exception {
        Intent intent = new Intent(LeApplication.getInstance(), DocChildrenActivity.class).putExtra("doc", three);
        DocChildrenActivity activity = Robolectric.buildActivity(DocChildrenActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.documents_data);
        // Both grids list one more item than pages or docs: four here for three pages, and two
        // once two of them are deleted.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        layout(grid);
        return activity;
    }

    private static void layout(RecyclerView grid) {
        // A 2000-pixel height is enough to lay out every item, so getChildAt reaches each of them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 2000);
    }

    private static String label(RecyclerView grid, int position) {
        // Pages are labelled with two-digit numbers, "01" for the first.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.item_documents_count)).getText().toString();
    }

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.le_dialog_positive).performClick();
    }

    @Test
    public void selectingTwoPagesAndDeletingLeavesOnePage() throws Exception {
        DocChildrenActivity activity = openThree();
        RecyclerView grid = activity.findViewById(R.id.documents_data);
        assertEquals("01", label(grid, 0));
        assertEquals("03", label(grid, 2));

        ViewGroup menu = activity.findViewById(R.id.menu);
        // Menu item 1 enters selection mode, which shows the bottom bar and hides the camera
        // button.
        menu.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.docs_bottombar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.doc_children_camera).getVisibility());
        // The select-all icon selects every page, and a second tap clears them.
        menu.getChildAt(0).performClick();
        assertEquals("3", ((TextView) activity.findViewById(R.id.docs_bottombar_count)).getText().toString());
        menu.getChildAt(0).performClick();
        assertEquals("0", ((TextView) activity.findViewById(R.id.docs_bottombar_count)).getText().toString());
        // Children 0 and 1 are p1 and p2, so deleting them should leave p3.
        grid.getChildAt(0).findViewById(R.id.item_documents_image).performClick();
        grid.getChildAt(1).findViewById(R.id.item_documents_image).performClick();
        assertEquals("2", ((TextView) activity.findViewById(R.id.docs_bottombar_count)).getText().toString());
        activity.findViewById(R.id.docs_bottombar_delete).performClick();
        confirmDialog();
        // Two items means one page is left, plus the extra item.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);

        List<Doc> left = LeApplication.getInstance().getDatabase().getDocDao().queryBuilder()
                .where(DocDao.Properties.CreateTime.eq(2000L)).list();
        assertEquals(1, left.size());
        assertTrue(left.get(0).originPath.endsWith("p3.jpg"));
        // Leaving selection mode after the delete hides the bottom bar again.
        assertEquals(View.GONE, activity.findViewById(R.id.docs_bottombar).getVisibility());
    }

    @Test
    public void deletingADocFromTheLibraryDeletesEveryPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.documents_data);
        // Three items for the two docs, plus the extra item.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        layout(grid);
        ViewGroup menu = main.findViewById(R.id.menu);
        menu.getChildAt(1).performClick();
        // Child 0 has to be "three", since the assertions expect only "one"'s row to remain.
        grid.getChildAt(0).findViewById(R.id.item_documents_image).performClick();
        main.findViewById(R.id.docs_bottombar_delete).performClick();
        confirmDialog();
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);

        List<Doc> rows = TestSupport.rows();
        // One row left shows that all three of "three"'s pages were removed, not only the page
        // shown on the grid.
        assertEquals(1, rows.size());
        assertEquals("one", rows.get(0).folderName);
    }

    @Test
    public void draggingPageThreeBeforePageOneIsKeptAfterAReload() throws Exception {
        DocChildrenActivity activity = openThree();
        RecyclerView grid = activity.findViewById(R.id.documents_data);
        DocsAdapter adapter = (DocsAdapter) grid.getAdapter();
        // Two moves carry p3 from index 2 to 0, leaving p3, p1, p2, and onDragFinished stores that
        // order.
        adapter.onItemMove(2, 1);
        adapter.onItemMove(1, 0);
        adapter.onDragFinished();
        TestSupport.settle();

        List<Doc> reloaded = LeApplication.getInstance().getDatabase().getDocDao().queryBuilder()
                .where(DocDao.Properties.CreateTime.eq(2000L)).orderDesc(DocDao.Properties.Position).list();
        assertTrue(reloaded.get(0).originPath.endsWith("p3.jpg"));
        assertTrue(reloaded.get(1).originPath.endsWith("p1.jpg"));
        assertTrue(reloaded.get(2).originPath.endsWith("p2.jpg"));
    }

    @Test
    public void renamingRefusesAnEmptyNameAndStoresAValidOneForEveryPage() throws Exception {
        DocChildrenActivity activity = openThree();
        ((TextView) activity.findViewById(R.id.tv_title)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.le_dialog_edit);
        assertEquals("three", name.getText().toString());

        // An empty name shows the doc_name_empty toast and leaves the dialog open.
        name.setText("");
        dialog.findViewById(R.id.le_dialog_positive).performClick();
        assertEquals(activity.getString(R.string.doc_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A name containing a slash is refused with the not_available_filename toast.
        name.setText("a/b");
        dialog.findViewById(R.id.le_dialog_positive).performClick();
        assertEquals(activity.getString(R.string.not_available_filename), ShadowToast.getTextOfLatestToast());

        name.setText("Invoices");
        dialog.findViewById(R.id.le_dialog_positive).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals("Invoices", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Every page with createTime 2000 must carry the new name, not just the page passed in.
        for (Doc page : LeApplication.getInstance().getDatabase().getDocDao().queryBuilder()
                .where(DocDao.Properties.CreateTime.eq(2000L)).list()) {
            assertEquals("Invoices", page.folderName);
        }
    }
}
