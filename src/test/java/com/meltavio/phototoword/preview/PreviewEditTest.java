/*
 * Drives the preview and edit screens on a three-page doc as a user would. The @Before method
 * inserts three Doc rows that share create time 2000, with positions 30, 20 and 10; openPage taps
 * a page in DocChildrenActivity's grid and builds PreviewActivity from the intent that tap
 * started; pages reads the rows back in descending position order. The edit test chains preview to
 * EditActivity and back by handing EditActivity's result to the preview before saving, and the
 * delete test confirms the delete dialog and then saves. Each test ends by reading the database,
 * so saved rows and files are checked, not only screen state.
 */
package com.meltavio.phototoword.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.db.DocDao;
import com.meltavio.phototoword.docs.DocChildrenActivity;
import com.meltavio.phototoword.ui.EditActivity;
import com.meltavio.phototoword.ui.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A three-page doc opened in the preview from its page list, as the user does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewEditTest {
    /**
     * The page with position 30, passed as the doc extra that opens the page list.
     */
    private Doc first;

    @Before
    public void doc() throws Exception {
        TestSupport.mountStorage();
        File dir = TestSupport.cacheDir();
        for (int i = 1; i <= 3; i++) {
            // Position is 40 - 10 * i, giving 30, 20 and 10 for i = 1, 2 and 3, so descending
            // order lists page 1 first; each page has a white origin and a light grey crop, both
            // 120 x 160.
            Doc page = new Doc(null, "three", 2000L, 40 - 10 * i,
                    TestSupport.jpeg(dir, "origin" + i + ".jpg", 120, 160, Color.WHITE).getAbsolutePath(),
                    TestSupport.jpeg(dir, "crop" + i + ".jpg", 120, 160, Color.LTGRAY).getAbsolutePath(), 1);
            LeApplication.getInstance().getDatabase().getDocDao().insert(page);
            if (i == 1) {
                first = page;
            }
        }
    }

    private PreviewActivity openPage(int position) throws Exception {
        Intent intent = new Intent(LeApplication.getInstance(), DocChildrenActivity.class).putExtra("doc", first);
        DocChildrenActivity children = Robolectric.buildActivity(DocChildrenActivity.class, intent).setup().get();
        RecyclerView grid = children.findViewById(R.id.documents_data);
        // Four items: the three pages plus one extra item.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // A RecyclerView has no child views until it is measured and laid out, and getChildAt
        // below needs them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 2000);
        grid.getChildAt(position).findViewById(R.id.item_documents_image).performClick();
        ShadowActivity.IntentForResult started = shadowOf(children).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, where the request code 20 is expected.
        assertEquals(20, started.requestCode & 0xffff);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, started.intent).setup().get();
        TestSupport.settle();
        return preview;
    }

    private static List<Doc> pages() {
        return LeApplication.getInstance().getDatabase().getDocDao().queryBuilder()
                .where(DocDao.Properties.CreateTime.eq(2000L)).orderDesc(DocDao.Properties.Position).list();
    }

    @Test
    public void editingPageTwoAndSavingPointsItAtANewRotatedJpegAndDropsTheOldFile() throws Exception {
        PreviewActivity preview = openPage(1);
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.which_page)).getText().toString());
        // Index 1 in descending position order is page 2 (position 20), the page being edited.
        String oldCrop = pages().get(1).cropPath;

        preview.findViewById(R.id.edit_pre).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(preview).getNextStartedActivityForResult();
        // The edit request code is compared whole, with no mask.
        assertEquals(101, toEdit.requestCode);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, toEdit.intent).setup().get();
        TestSupport.settle();
        // One rotation, then the filter panel opens.
        edit.findViewById(R.id.rotate_img).performClick();
        edit.findViewById(R.id.filter_view).performClick();
        // The palette list is built after the filter panel opens, so the test polls until it
        // exists and has an adapter.
        TestSupport.waitFor(() -> edit.findViewById(R.id.palette_recycler_view) != null
                && ((RecyclerView) edit.findViewById(R.id.palette_recycler_view)).getAdapter() != null);
        RecyclerView palette = edit.findViewById(R.id.palette_recycler_view);
        palette.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        palette.layout(0, 0, 320, 120);
        // Picks the second filter in the palette.
        palette.getChildAt(1).performClick();
        ViewGroup menu = edit.findViewById(R.id.menu);
        // The last menu child saves; the activity finishes with RESULT_OK and a result intent.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        TestSupport.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Feeds EditActivity's result to the preview as the framework would on return.
        shadowOf(preview).receiveResult(toEdit.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        ViewGroup previewMenu = preview.findViewById(R.id.menu);
        // The preview's last menu child saves the changes and closes the preview.
        previewMenu.getChildAt(previewMenu.getChildCount() - 1).performClick();
        assertTrue(preview.isFinishing());

        Doc page = pages().get(1);
        // The saved crop is a new file whose path contains "Doc_".
        assertTrue(page.cropPath.contains("Doc_"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(page.cropPath, options);
        assertEquals("image/jpeg", options.outMimeType);
        // 160 wide by 120 high: the 120 x 160 crop turned a quarter turn.
        assertEquals(160, options.outWidth);
        assertEquals(120, options.outHeight);
        // The crop file the page pointed to before is deleted.
        assertFalse(new File(oldCrop).exists());
    }

    @Test
    public void deletingPageThreeAndSavingRemovesItsRow() throws Exception {
        PreviewActivity preview = openPage(2);
        ViewPager pager = preview.findViewById(R.id.pre_viewpager);
        // Tapping the third grid child opens the pager on item 2.
        assertEquals(2, pager.getCurrentItem());

        preview.findViewById(R.id.delete_preview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.le_dialog_positive).performClick();
        TestSupport.settle();
        // After the delete the counter reads 2/2: two pages are left, and the last one is shown.
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.which_page)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());

        ViewGroup previewMenu = preview.findViewById(R.id.menu);
        previewMenu.getChildAt(previewMenu.getChildCount() - 1).performClick();
        TestSupport.settle();

        List<Doc> left = pages();
        assertEquals(2, left.size());
        // The remaining rows are pages 1 and 2, so index 1 is page 2 with origin2.jpg.
        assertTrue(left.get(1).originPath.endsWith("origin2.jpg"));
    }
}
