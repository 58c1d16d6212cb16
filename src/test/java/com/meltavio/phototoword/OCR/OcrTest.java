/*
 * Runs the OCR flow of PreviewActivity end to end against a local OcrServer, started for each test
 * on a free port, whose address reaches the app through the ocr.url system property.
 * previewOfThreeLines mounts storage, copies a three-line image into the cache, inserts it as one
 * page and opens the preview on it. Each test then taps the OCR button or calls OcrManager
 * directly, and waits for either the result dialog or a toast. stopServer runs after every test,
 * so each test must first start the server through previewOfThreeLines.
 */
package com.meltavio.phototoword.OCR;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meltavio.phototoword.LeApplication;
import com.meltavio.phototoword.R;
import com.meltavio.phototoword.TestSupport;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.preview.PreviewOptions;
import com.meltavio.phototoword.ui.PreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import ocrserver.OcrServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrTest {
    private OcrServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private PreviewActivity previewOfThreeLines(String serverKey) throws Exception {
        TestSupport.mountStorage();
        // Port 0 lets the system pick a free port; the key given here decides whether the server
        // accepts the app's signed request.
        server = OcrServer.start(0, serverKey);
        // Points the recognition request at this server's address.
        System.setProperty("ocr.url", server.url());
        File page = new File(TestSupport.cacheDir(), "lines.png");
        page.getParentFile().mkdirs();
        // REPLACE_EXISTING keeps the copy working when an earlier run left a file with the same
        // name, including one overwritten with text.
        try (InputStream in = getClass().getResourceAsStream("/ocr/three_lines.png")) {
            Files.copy(in, page.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Folder Scan, createTime 1000 and position 1; the Doc returned is the same one placed in
        // the preview options.
        Doc doc = TestSupport.page("Scan", 1000L, 1L, page);
        // Mode 1, with the single page at position 0, opens the preview straight on this page.
        Intent intent = new Intent(LeApplication.getInstance(), PreviewActivity.class).putExtra("TO_PREVIEW_OPTIONS",
                new PreviewOptions.PreviewOptionsBuilder().setMode(1).setDocs(Collections.singletonList(doc)).setPosition(0).build());
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void recognisingAPageShowsItsThreeLinesAndCopyPutsThemOnTheClipboard() throws Exception {
        PreviewActivity preview = previewOfThreeLines("YOUR_APP_KEY");
        preview.findViewById(R.id.ocr_pre).performClick();
        // The dialog only counts once it has the result list and is showing, since another dialog
        // may be the latest one while the request runs.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ocr_recycler_view) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView lines = dialog.findViewById(R.id.ocr_recycler_view);
        // Measures 300 px wide and at most 600 px tall, so the RecyclerView creates the child rows
        // that getChildAt reads.
        lines.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        lines.layout(0, 0, 300, 600);
        assertEquals(3, lines.getAdapter().getItemCount());
        assertEquals("Invoice number 4711", ((TextView) lines.getChildAt(0).findViewById(R.id.ocr_data)).getText().toString());
        // The third row's position label is 3, so rows are numbered from 1.
        assertEquals("3", ((TextView) lines.getChildAt(2).findViewById(R.id.ocr_position)).getText().toString());

        dialog.findViewById(R.id.ocr_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins the lines in order with newlines between them and no trailing newline.
        assertEquals("Invoice number 4711\nTotal amount due\nThank you for scanning",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(preview.getString(R.string.ocr_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRequestTheServerRefusesForItsSignatureEndsInTheFailureToast() throws Exception {
        // A server started with a different key rejects the signed request, and the app reports
        // that with the failure toast.
        PreviewActivity preview = previewOfThreeLines("ANOTHER_KEY");
        preview.findViewById(R.id.ocr_pre).performClick();
        String failed = preview.getString(R.string.ocr_detect_failed);
        TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ocr_recycler_view) == null
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnreachableServerEndsInTheFailureToastWithoutWaitingForTheTimeout() throws Exception {
        PreviewActivity preview = previewOfThreeLines("YOUR_APP_KEY");
        // Stopping the server before the tap leaves the port closed, so the request fails on
        // connection.
        server.stop();
        // The 15 s timeout runs on the computation clock, which this test never advances.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        try {
            preview.findViewById(R.id.ocr_pre).performClick();
            String failed = preview.getString(R.string.ocr_detect_failed);
            TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores the default schedulers so the replaced clock does not reach later tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aQuietManagerStillSendsThePageAndShowsItsLines() throws Exception {
        PreviewActivity preview = previewOfThreeLines("YOUR_APP_KEY");
        // Calls recognize directly with the page's file path, skipping the preview's button, and
        // with the third constructor argument true.
        new OcrManager(preview, OcrManager.SOURCE_EDITOR, true).recognize(new File(TestSupport.cacheDir(), "lines.png").getPath());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ocr_recycler_view) != null
                && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.ocr_recycler_view);
        assertEquals(3, lines.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyReplyOrAPageThatDoesNotDecodeEndsInTheFailureToastWithoutWaitingForTheTimeout() throws Exception {
        PreviewActivity preview = previewOfThreeLines("YOUR_APP_KEY");
        String failed = preview.getString(R.string.ocr_detect_failed);
        // A second local server that answers every path with 200 and, because the length is -1, no
        // response body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // The 15 s timeout runs on the computation clock, which this test never advances.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        try {
            System.setProperty("ocr.url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
            // The toast counts are compared so that a failure toast left from earlier cannot
            // satisfy the wait by itself.
            int before = ShadowToast.shownToastCount();
            preview.findViewById(R.id.ocr_pre).performClick();
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() > before && failed.equals(ShadowToast.getTextOfLatestToast()));

            // The second half goes back to the real server but overwrites the page file with text,
            // so the image cannot be decoded.
            System.setProperty("ocr.url", server.url());
            Files.write(new File(TestSupport.cacheDir(), "lines.png").toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
            int shown = ShadowToast.shownToastCount();
            preview.findViewById(R.id.ocr_pre).performClick();
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown && failed.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            RxJavaPlugins.reset();
            empty.stop(0);
        }
    }

    @Test
    public void withoutANetworkNothingIsSentAndTheUserIsTold() throws Exception {
        PreviewActivity preview = previewOfThreeLines("YOUR_APP_KEY");
        ConnectivityManager connectivity = (ConnectivityManager) preview.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        preview.findViewById(R.id.ocr_pre).performClick();
        TestSupport.settle();
        assertEquals(preview.getString(R.string.network_off), ShadowToast.getTextOfLatestToast());
        // No dialog of any kind was opened.
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }
}
