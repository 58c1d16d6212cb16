package com.meltavio.phototoword.album;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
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
import com.meltavio.phototoword.ui.AlbumSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumImportTest {

    /** The device's media store, holding the images the test registers. */
    public static class Media extends ContentProvider {
        /**
         * Null until open() assigns it after the provider is created; every query returns this
         * same cursor.
         */
        Cursor images;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, projection, selection and sort order are all ignored, so rows come back in
            // exactly the order open() added them.
            return images;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Written by open() and read by the assertions afterwards, to match stored origin paths
     * against the real files.
     */
    private File a;
    private File b;

    /** Three images, two in "DCIM/Camera" (a newer than b) and one in "Pictures/Receipts". */
    private AlbumSelectActivity open(Intent intent) throws Exception {
        TestSupport.mountStorage();
        File storage = Environment.getExternalStorageDirectory();
        File camera = new File(storage, "DCIM/Camera");
        a = TestSupport.jpeg(camera, "a.jpg", 40, 30, Color.RED);
        b = TestSupport.jpeg(camera, "b.jpg", 40, 30, Color.GREEN);
        // Gives a the later modification time (2000000 ms against 1000000 ms), so a newest-first
        // grid shows a at position 0 and b at position 1.
        a.setLastModified(2000_000L);
        b.setLastModified(1000_000L);
        File c = TestSupport.jpeg(new File(storage, "Pictures/Receipts"), "c.jpg", 40, 30, Color.BLUE);
        // The rows are added as c, a, b, which is neither the folder grouping nor the date order,
        // so any order the test sees must come from the activity.
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        images.addRow(new Object[]{c.getAbsolutePath()});
        images.addRow(new Object[]{a.getAbsolutePath()});
        images.addRow(new Object[]{b.getAbsolutePath()});
        // The cursor is attached after create() so that the registered provider instance is the
        // one holding it.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY).get().images = images;
        shadowOf(LeApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AlbumSelectActivity activity = Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup().get();
        RecyclerView gallery = activity.findViewById(R.id.album_gallery);
        // Two items means the Camera folder, holding a and b, is shown; c's folder alone would
        // give one.
        TestSupport.waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getItemCount() == 2);
        // An exact 320x1000 measure and layout makes the RecyclerView create its child views;
        // without it getChildAt returns null.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 320, 1000);
        return activity;
    }

    /** Taps photos b then a (the grid lists a first) and OK. */
    private static void selectBThenAAndSave(AlbumSelectActivity activity) throws Exception {
        RecyclerView gallery = activity.findViewById(R.id.album_gallery);
        // Child 1 is b, so b is selected before a.
        gallery.getChildAt(1).findViewById(R.id.item_album_photo_image_view).performClick();
        // Runs work the click posted to the main thread before the next tap, so the two selections
        // keep their order.
        shadowOf(Looper.getMainLooper()).idle();
        gallery.getChildAt(0).findViewById(R.id.item_album_photo_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(0).performClick();
        // Saving ends by finishing the activity, and the wait lets any background save complete
        // before rows are read.
        TestSupport.waitFor(activity::isFinishing);
    }

    /**
     * Highest Position comes first, so index 0 holds the page the first test expects to be b.
     */
    private static List<Doc> pages() {
        return LeApplication.getInstance().getDatabase().getDocDao().queryBuilder()
                .orderDesc(DocDao.Properties.Position).list();
    }

    @Test
    public void twoPhotosSelectedFromTheAlbumBecomeOneNewDocOfTwoPagesInSelectionOrder() throws Exception {
        // A true "orgin_from_main" takes the path that creates a new doc instead of adding to one.
        AlbumSelectActivity activity = open(new Intent(LeApplication.getInstance(), AlbumSelectActivity.class).putExtra("orgin_from_main", true));
        // The "Camera" folder comes first, its photos newest first.
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        selectBThenAAndSave(activity);

        List<Doc> pages = pages();
        assertEquals(2, pages.size());
        // Pages of one doc share a createTime, and the other tests select a doc's pages by
        // CreateTime in the same way.
        assertEquals(pages.get(0).createTime, pages.get(1).createTime);
        assertEquals(b.getAbsolutePath(), pages.get(0).originPath);
        assertEquals(a.getAbsolutePath(), pages.get(1).originPath);
        // The crop file must exist on disk, not just as a stored path.
        assertTrue(new File(pages.get(0).cropPath).isFile());
        Intent children = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocChildrenActivity.class.getName(), children.getComponent().getClassName());
    }

    @Test
    public void photosAddedFromADocJoinThatDoc() throws Exception {
        TestSupport.mountStorage();
        Doc doc = TestSupport.page("Letters", 500L, 1L, TestSupport.jpeg(TestSupport.cacheDir(), "l.jpg", 20, 30, Color.BLACK));
        AlbumSelectActivity activity = open(new Intent(LeApplication.getInstance(), AlbumSelectActivity.class)
                .putExtra("orgin_from_main", false).putExtra("doc", doc));
        selectBThenAAndSave(activity);

        List<Doc> pages = LeApplication.getInstance().getDatabase().getDocDao().queryBuilder()
                .where(DocDao.Properties.CreateTime.eq(500L)).list();
        // Three rows is the one existing "Letters" page plus the two imports, all sharing
        // createTime 500.
        assertEquals(3, pages.size());
        for (Doc page : pages) {
            assertEquals("Letters", page.folderName);
        }
        // Adding to an existing doc starts no further screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void okWithNothingSelectedOnlyToasts() throws Exception {
        AlbumSelectActivity activity = open(new Intent(LeApplication.getInstance(), AlbumSelectActivity.class).putExtra("orgin_from_main", true));
        ((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.no_img_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        // No rows at all shows that an empty selection stores nothing.
        assertEquals(0, TestSupport.rows().size());
    }
}
