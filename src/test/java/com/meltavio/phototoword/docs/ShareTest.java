/*
 * Tests sharing a doc as pictures. Doc "Notes" gets two random-noise JPEG pages and one file that
 * does not decode. The test opens the doc's pages and taps the third menu item to show the share
 * dialog. It checks that the size shown falls from the default level to mid to low, then picks
 * picture sharing and completes. Finally it inspects the chooser's SEND_MULTIPLE intent, expecting
 * a read-permission grant and two FileProvider URIs, and checks that the "is_shared" preference is
 * set.
 */
package com.meltavio.phototoword.docs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /** A photo-like page: random pixels, so the JPEG quality shows in the size. */
    private static File noisyJpeg(String name) throws Exception {
        File dir = TestSupport.cacheDir();
        dir.mkdirs();
        // Seeding from the name gives every file repeatable pixels, and noise compresses poorly,
        // so file size follows the JPEG quality.
        Random random = new Random(name.hashCode());
        int[] pixels = new int[120 * 160];
        for (int i = 0; i < pixels.length; i++) {
            // Forces full alpha on a random 24-bit colour.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 120, 160, Bitmap.Config.ARGB_8888);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static double kilobytes(TextView size) {
        String text = size.getText().toString();
        // Strips a trailing uppercase unit, then converts to kilobytes: "1.5MB" gives 1536, "512B"
        // (not KB or MB) gives 0.5, and "80KB" stays 80.
        double value = Double.parseDouble(text.replaceAll("[A-Z]+$", ""));
        return text.endsWith("KB") ? value : text.endsWith("MB") ? value * 1024 : value / 1024;
    }

    @Test
    public void sharingTheLowSizeAsPicturesSendsTheTwoSmallJpegsThroughTheFileProvider() throws Exception {
        TestSupport.mountStorage();
        // Positions 2, 1 and 0 put n1 first and the broken page last.
        Doc doc = TestSupport.page("Notes", 1000L, 2L, noisyJpeg("n1.jpg"));
        TestSupport.page("Notes", 1000L, 1L, noisyJpeg("n2.jpg"));
        // A page whose file does not decode has no smaller picture, and the others still do.
        File broken = new File(TestSupport.cacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        TestSupport.page("Notes", 1000L, 0L, broken);
        Intent intent = new Intent(LeApplication.getInstance(), DocChildrenActivity.class).putExtra("doc", doc);
        DocChildrenActivity activity = Robolectric.buildActivity(DocChildrenActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.documents_data);
        // Four items for the three pages, matching the extra item the doc grid always adds.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);

        ((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(2).performClick();
        // Waits until the latest dialog is the share dialog, recognised by its share_complete
        // view, and is showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_complete) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView size = dialog.findViewById(R.id.share_pic_size);
        // The first reading is the level shown when the dialog opens; each later tap changes the
        // same size view.
        double big = kilobytes(size);
        dialog.findViewById(R.id.share_mid).performClick();
        double mid = kilobytes(size);
        dialog.findViewById(R.id.share_low).performClick();
        double small = kilobytes(size);
        assertTrue(big + " > " + mid + " > " + small, big > mid && mid > small);

        dialog.findViewById(R.id.share_pic).performClick();
        dialog.findViewById(R.id.share_complete).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Receivers can only read the content URIs if this grant flag is set.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two URIs, because the undecodable page produces no smaller picture.
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals("com.meltavio.phototoword.fileprovider", uri.getAuthority());
            // Every URI goes through the app's FileProvider and points under an "/ordinary/" path.
            assertTrue(uri.getPath().contains("/ordinary/"));
        }
        assertTrue(AppPreferences.getInstance().getBoolean("is_shared", false));
    }
}
