/*
 * Exports scanned pages to PDF and inspects the result with PdfReader. Native graphics mode lets
 * the tests decode and draw real JPEGs. The first test goes from the stored page-size and margin
 * settings, through the page list's export action, to a file-provider content URI; the others
 * queue a PdfJob on PdfManager directly, whose callback reports success and the output path.
 * Exports finish asynchronously, so each test polls with TestSupport.waitFor until the callback or
 * the started activity appears. The PdfManager page size and margin set in the first test are
 * static settings.
 */
package com.meltavio.phototoword.pdf;

import android.content.Intent;
import android.media.ExifInterface;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.docs.DocChildrenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfExportTest {

    @Test
    public void exportingATwoPageDocWithA5AndNarrowMarginsGivesTwoA5PagesOpenedThroughTheFileProvider() throws Exception {
        TestSupport.mountStorage();
        File dir = TestSupport.cacheDir();
        // Both pages share the doc name and create time 1000; one image is 60 x 90 and the other
        // 90 x 60, so a portrait and a landscape page are both fitted.
        Doc doc = TestSupport.page("Receipts", 1000L, 2L, TestSupport.jpeg(dir, "portrait.jpg", 60, 90, Color.RED));
        TestSupport.page("Receipts", 1000L, 1L, TestSupport.jpeg(dir, "landscape.jpg", 90, 60, Color.BLUE));
        // What the settings' page-size and margin dialogs store.
        PdfManager.setPageSize(PdfManager.pageSizes[2]);
        PdfManager.setMargin(PdfManager.margins[2]);

        Intent intent = new Intent(LeApplication.getInstance(), DocChildrenActivity.class).putExtra("doc", doc);
        DocChildrenActivity activity = Robolectric.buildActivity(DocChildrenActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.documents_data);
        // The page list holds one item more than the doc's two pages, so three items means both
        // pages are loaded.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        ((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(0).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.meltavio.phototoword.fileprovider", uri.getAuthority());
        // The output file is named after the doc.
        assertTrue(uri.getPath().endsWith("Receipts.pdf"));

        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            PdfReader reader = new PdfReader(in);
            assertEquals(2, reader.getNumberOfPages());
            for (int page = 1; page <= 2; page++) {
                Rectangle size = reader.getPageSize(page);
                assertEquals(PageSize.A5.getWidth(), size.getWidth(), 0.5f);
                assertEquals(PageSize.A5.getHeight(), size.getHeight(), 0.5f);
                // The image is drawn with "w 0 0 h x y cm": it must fit inside the 36 pt (12.7 mm)
                // margins, centred.
                Matcher cm = Pattern.compile("([\\d.]+) 0 0 ([\\d.]+) ([\\d.]+) ([\\d.]+) cm")
                        .matcher(new String(reader.getPageContent(page), "ISO-8859-1"));
                // The first "cm" operator found is the matrix that places the page image.
                assertTrue(cm.find());
                float w = Float.parseFloat(cm.group(1)), h = Float.parseFloat(cm.group(2));
                float x = Float.parseFloat(cm.group(3)), y = Float.parseFloat(cm.group(4));
                // 35.9 rather than 36 leaves 0.1 pt for rounding in the numbers written to the
                // content stream.
                assertTrue(x >= 35.9f && y >= 35.9f);
                assertTrue(x + w <= size.getWidth() - 35.9f && y + h <= size.getHeight() - 35.9f);
                // Centring means the right gap equals the left gap x within 0.5 pt; on a 420 pt
                // wide page an image 300 pt wide must sit at x = 60.
                assertEquals(size.getWidth() - x - w, x, 0.5f);
                assertEquals(size.getHeight() - y - h, y, 0.5f);
            }
            reader.close();
        }
    }

    @Test
    public void aPageTakenUpsideDownIsTurnedRightWayUp() throws Exception {
        TestSupport.mountStorage();
        File photo = TestSupport.jpeg(TestSupport.cacheDir(), "upside.jpg", 60, 90, Color.RED);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Only the EXIF tag says the photo is upside down; the pixels are unchanged, so any turn
        // in the output comes from reading the tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
        exif.saveAttributes();
        File pdf = export(photo);
        PdfReader reader = new PdfReader(pdf.getPath());
        // A half turn draws the image with a negative scale: "-w 0 0 -h x y cm".
        assertTrue(new String(reader.getPageContent(1), "ISO-8859-1").matches("(?s).*-[\\d.]+ [-\\d.]+ [-\\d.]+ -[\\d.]+ [-\\d.]+ [-\\d.]+ cm.*"));
        reader.close();
    }

    @Test
    public void aJobWhosePagesAreAllGoneFailsAndTheNextExportStillRuns() throws Exception {
        TestSupport.mountStorage();
        // A one-element array lets the lambda store the result; it stays null until the callback
        // runs, and a Boolean tells not yet from false.
        final Boolean[] success = new Boolean[1];
        // Only a path: no file is ever written there.
        String gone = new File(TestSupport.cacheDir(), "gone.jpg").getPath();
        PdfManager.addJob(new PdfJob(new String[]{gone}, "gone.pdf", (ok, path) -> success[0] = ok));
        TestSupport.waitFor(() -> success[0] != null);
        assertFalse(success[0]);
        // A second job queued after the failed one still produces its file, so a failure does not
        // stop the queue.
        assertTrue(export(TestSupport.jpeg(TestSupport.cacheDir(), "after.jpg", 60, 90, Color.RED)).exists());
    }

    /** Exports a one-page doc through PdfManager as DocsFragment does; the PDF file. */
    private static File export(File image) throws Exception {
        final String[] result = new String[1];
        // Only the reported path is kept; the call waits until the callback has set it.
        PdfManager.addJob(new PdfJob(new String[]{image.getPath()}, "one.pdf", (success, path) -> result[0] = path));
        TestSupport.waitFor(() -> result[0] != null);
        return new File(result[0]);
    }
}
