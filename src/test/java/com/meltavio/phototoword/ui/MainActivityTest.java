/*
 * Seeds five page rows across three docs, one pointing at an image file that was never written,
 * then starts MainActivity and checks its grid of covers: one per doc with its page count, newest
 * create time first, the doc whose file is missing left out, and the empty-state layout hidden.
 */
package com.meltavio.phototoword.ui;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsOneCoverPerDocWithItsPageCountAndDropsDocsWhoseFileIsGone() throws Exception {
        TestSupport.mountStorage();
        File dir = TestSupport.cacheDir();
        TestSupport.page("doc A", 1000L, 1L, TestSupport.jpeg(dir, "a1.jpg", 40, 60, Color.RED));
        TestSupport.page("doc A", 1000L, 2L, TestSupport.jpeg(dir, "a2.jpg", 40, 60, Color.RED));
        TestSupport.page("doc B", 2000L, 1L, TestSupport.jpeg(dir, "b1.jpg", 40, 60, Color.BLUE));
        TestSupport.page("doc B", 2000L, 2L, TestSupport.jpeg(dir, "b2.jpg", 40, 60, Color.BLUE));
        // new File only builds a path; no file exists there, which is the case that should drop
        // doc C.
        TestSupport.page("doc C", 3000L, 1L, new File(dir, "missing.jpg"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView grid = controller.get().findViewById(R.id.documents_data);
        // Polls until the adapter is set and at least one child has been added.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // Measures and lays out the grid so its children are bound and can be read by index.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 2000);

        // Two covers and the footer; newest first.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Doc B (create time 2000) comes before doc A (1000); doc C (3000) would be first but has
        // been dropped.
        assertEquals("doc B", ((TextView) grid.getChildAt(0).findViewById(R.id.item_documents_name)).getText().toString());
        assertEquals("2", ((TextView) grid.getChildAt(0).findViewById(R.id.item_documents_count)).getText().toString());
        assertEquals("doc A", ((TextView) grid.getChildAt(1).findViewById(R.id.item_documents_name)).getText().toString());
        assertEquals("2", ((TextView) grid.getChildAt(1).findViewById(R.id.item_documents_count)).getText().toString());
        assertEquals(View.GONE, controller.get().findViewById(R.id.empty_bg_layout).getVisibility());
    }
}
