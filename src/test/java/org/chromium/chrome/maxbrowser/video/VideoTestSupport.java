/*
 * Helpers for the video tests. playFromPage takes a BrowserActivity from a page load to a playing
 * player by feeding the tab's WebViewClient and tapping through the lines popup. waitFor advances
 * the main looper in 20 ms steps while polling, and creates FileDownloader's service when the app
 * asks for it; the service stays in a static field until stopDownloadService destroys it.
 * FileServer answers any path but /missing with a generated body, serves byte ranges, and can hold
 * a response at the body's midpoint until a latch opens.
 */
package org.chromium.chrome.maxbrowser.video;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService;

import org.chromium.chrome.maxbrowser.video.view.MaxVideoPlayerView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import fi.iki.elonen.NanoHTTPD;
import ricky.easybrowser.R;
import ricky.easybrowser.page.browser.BrowserActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the player and download tests: the app, a page's video in the player, a local server. */
public final class VideoTestSupport {

    /**
     * Set by waitFor when the app starts the service and cleared by stopDownloadService; it
     * outlives a test unless that is called.
     */
    private static ServiceController<SharedMainProcessService> downloadService;

    private VideoTestSupport() {
    }

    public static BrowserActivity startBrowser() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Runs work the activity posted during setup before the caller uses it.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s); FileDownloader's service is
     * created once the app starts it, as Android would.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // A real-time limit of 30 s; the condition is checked before each round, so one that
        // already holds returns without idling.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            // Robolectric records started services but never creates them; each call takes one
            // intent off the queue, so only the download service's intent leads to a created
            // service and any other is dropped.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && started.getComponent().getClassName().equals(SharedMainProcessService.class.getName())) {
                // startCommand(0, 1) delivers the intent with no flags and start id 1, as a first
                // start would.
                downloadService = Robolectric.buildService(SharedMainProcessService.class, started).create().startCommand(0, 1);
            }
        }
    }

    public static void stopDownloadService() {
        if (downloadService != null) {
            // Destroying it and clearing the field lets a later waitFor create a fresh instance.
            downloadService.destroy();
            downloadService = null;
        }
    }

    /**
     * The page loads videoUrl: the tab's sniffer finds it, 线路 lists it and a tap plays it in
     * the browser's player, which is returned.
     */
    public static MaxVideoPlayerView playFromPage(BrowserActivity browser, String pageUrl, String videoUrl) throws InterruptedException {
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(R.id.tab_container)).getChildAt(0);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // These two calls stand in for loading pageUrl, which requests videoUrl as a resource.
        client.onPageStarted(webView, pageUrl, null);
        client.onLoadResource(webView, videoUrl);
        // One-element array so the lambda can hand the popup out.
        PopupWindow[] lines = new PopupWindow[1];
        // The list may only appear once the sniffer has found the video, so the button is tapped
        // again each round until the latest popup is showing and holds listDevice.
        waitFor("the page's video", () -> {
            browser.findViewById(R.id.btn_lines).performClick();
            lines[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return lines[0] != null && lines[0].isShowing() && lines[0].getContentView().findViewById(R.id.listDevice) != null;
        });
        ((ViewGroup) lines[0].getContentView().findViewById(R.id.listDevice)).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        return (MaxVideoPlayerView) ((ViewGroup) browser.findViewById(R.id.video_container)).getChildAt(0);
    }

    /**
     * Serves body as video/mp4 on 127.0.0.1 for any path but /missing (404), with ranges. While a
     * gate is set, an answer stops at half of the body until the gate opens.
     */
    public static class FileServer extends NanoHTTPD {
        public final byte[] body;
        /**
         * Read once when a request arrives; setting or clearing it affects only responses started
         * afterwards.
         */
        public volatile CountDownLatch gate;
        /**
         * Range header of the latest request, or null when it had none; volatile because server
         * threads write it and tests read it.
         */
        public volatile String lastRange;

        public FileServer(int size) throws IOException {
            super("127.0.0.1", 0);
            body = new byte[size];
            for (int i = 0; i < size; i++) {
                // Multiplying by 31 and truncating to a byte gives a varied pattern, so wrong
                // offsets show up as wrong bytes.
                body[i] = (byte) (i * 31);
            }
            start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }

        public String url(String path) {
            return "http://127.0.0.1:" + getListeningPort() + path;
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (session.getUri().startsWith("/missing")) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "missing");
            }
            String range = lastRange = session.getHeaders().get("range");
            // substring(6) drops "bytes=" and split with limit -1 keeps an empty end; for 1024
            // bytes, "bytes=100-" gives start 100, end 1023, 924 bytes, status 206 and
            // Content-Range "bytes 100-1023/1024". With no header the whole body goes out with
            // 200.
            String[] bounds = range == null ? new String[]{"0", ""} : range.substring(6).split("-", -1);
            int start = Integer.parseInt(bounds[0]);
            int end = bounds[1].isEmpty() ? body.length - 1 : Integer.parseInt(bounds[1]);
            final CountDownLatch waitOn = gate;
            // Half is measured from the body's start, because the stream's pos begins at the range
            // start: a range from 600 waits at once, while one from 0 sends 512 bytes first.
            final int half = body.length / 2;
            Response response = newFixedLengthResponse(range == null ? Response.Status.OK : Response.Status.PARTIAL_CONTENT, "video/mp4",
                    new ByteArrayInputStream(body, start, end + 1 - start) {
                        @Override
                        public synchronized int read(byte[] b, int off, int len) {
                            if (waitOn != null && pos >= half) {
                                try {
                                    waitOn.await();
                                } catch (InterruptedException e) {
                                    // An interrupted wait ends the stream early.
                                    return -1;
                                }
                            } else if (waitOn != null) {
                                // Caps the read so it stops exactly at half.
                                len = Math.min(len, half - pos);
                            }
                            return super.read(b, off, len);
                        }
                    }, end + 1 - start);
            if (range != null) {
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            }
            // The same ETag goes out with every answer.
            response.addHeader("ETag", "\"v1\"");
            return response;
        }
    }
}
