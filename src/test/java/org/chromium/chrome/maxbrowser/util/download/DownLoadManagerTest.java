/*
 * Drives the download classes against a NanoHTTPD server on a free loopback port, with one route
 * per case: a fixed-length config body, a chunked body with no length, an empty body, a 404, a
 * 30-byte body whose later parts wait on two latches, and an HTML page. Each test passes a
 * Recorder as listener and waits on it, which also runs the main looper so callbacks posted there
 * reach it. Tests that touch BrowserConfigManager rely on tearDown destroying its singleton, and
 * the slow route relies on tearDown opening both latches.
 */
package org.chromium.chrome.maxbrowser.util.download;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.mivetor.guangchangwu.lib.config.Constant;

import fi.iki.elonen.NanoHTTPD;
import ricky.easybrowser.utils.BrowserConfigManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Config-folder downloads through DownLoadManager → FileDownLoadTask / HtmlDownLoadTask. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

    /**
     * Doubles as the body of the config and chunked routes and as the text every successful save
     * must contain byte for byte.
     */
    private static final String INJECT_JS = "window.__webjsNodePlug__ = {};";
    /** Config files are served as binary data (NanoHTTPD would gzip text, which has no length). */
    private static final String BINARY = "application/octet-stream";

    /**
     * Holds back the second 10-byte part of /slow; the cancel test opens it only after stopping
     * the task.
     */
    private final CountDownLatch releaseSecondPart = new CountDownLatch(1);
    /**
     * Holds back the last part of /slow; no test opens it, so only tearDown releases it.
     */
    private final CountDownLatch releaseLastPart = new CountDownLatch(1);
    private NanoHTTPD server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back into base once the server has
        // started.
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                switch (session.getUri()) {
                    case "/inject_js_online":
                        return newFixedLengthResponse(Response.Status.OK, BINARY, INJECT_JS);
                    case "/chunked":
                        // newChunkedResponse sends no Content-Length, so the saved file is only
                        // whole if the task reads to the end of the stream.
                        return newChunkedResponse(Response.Status.OK, BINARY, new ByteArrayInputStream(INJECT_JS.getBytes(StandardCharsets.UTF_8)));
                    case "/empty":
                        // A 200 with zero bytes, which the error test expects to fail like the
                        // 404.
                        return newFixedLengthResponse(Response.Status.OK, BINARY, "");
                    case "/slow":
                        // 30 bytes in three parts: the second and third wait for the test.
                        return newFixedLengthResponse(Response.Status.OK, BINARY, new InputStream() {
                            // A call that finds part 1 or 2 waits on that part's latch for at most
                            // 10 s, then hands out 10 bytes anyway; the call after the third part
                            // returns -1, so 10 bytes go out at once and 20 wait.
                            int part;

                            @Override
                            public int read(byte[] b, int off, int len) throws IOException {
                                try {
                                    if (part == 1) {
                                        releaseSecondPart.await(10, TimeUnit.SECONDS);
                                    } else if (part == 2) {
                                        releaseLastPart.await(10, TimeUnit.SECONDS);
                                    }
                                } catch (InterruptedException e) {
                                    // Wrapped because read may only throw IOException as a checked
                                    // exception.
                                    throw new IOException(e);
                                }
                                if (part == 3) {
                                    return -1;
                                }
                                part++;
                                // Fills exactly 10 bytes at off; the declared length of 30 matches
                                // three such parts.
                                Arrays.fill(b, off, off + 10, (byte) 'x');
                                return 10;
                            }

                            @Override
                            public int read() {
                                throw new UnsupportedOperationException();
                            }
                        }, 30);
                    case "/page.html":
                        return newFixedLengthResponse(Response.Status.OK, MIME_HTML,
                                "<html><head><title>线路页</title></head><body><video src=\"/v.mp4\"></video></body></html>");
                    default:
                        // Any other path, such as /nothing-here, gets a 404.
                        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "missing");
                }
            }
        };
        // The true flag starts daemon threads, so a server left running cannot keep the JVM alive.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        base = "http://127.0.0.1:" + server.getListeningPort();
    }

    @After
    public void tearDown() {
        // Frees any server thread still blocked in the /slow stream, so it does not sit out its 10
        // s waits after the test ends.
        releaseSecondPart.countDown();
        releaseLastPart.countDown();
        server.stop();
        // Drops the config manager singleton so the next test starts without state from this one.
        BrowserConfigManager.getInstance().destroy();
    }

    @Test
    public void startDownloadsTheInjectJsThroughTheTempFolderIntoTheConfigFolder() throws Exception {
        // Kept so the finally block can restore or clear it, since system properties are shared by
        // everything in the JVM.
        String before = System.getProperty(BrowserConfigManager.CONFIG_SERVER_SETTING);
        System.setProperty(BrowserConfigManager.CONFIG_SERVER_SETTING, base);
        try {
            // The start's own download (to the closed port) fails: let that end first.
            idleUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
            // Delivers whatever the finished start download posted to the main looper before the
            // manager is replaced.
            shadowOf(getMainLooper()).idle();
            BrowserConfigManager.getInstance().destroy();
            // Re-initialising after destroy makes the manager start again, now reading
            // CONFIG_SERVER_SETTING as this server, so its download can succeed.
            BrowserConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
            File config = new File(BrowserConfigManager.getInstance().getConfigDir() + "max_inject_js.txt");
            File temp = new File(BrowserConfigManager.getInstance().getAppPath(Constant.VALUE.APP_CONFIG_TEMP) + "max_inject_js.txt");
            // The wait ends only once the config copy exists and no temp copy remains.
            idleUntil(() -> config.isFile() && !temp.exists());
            assertEquals(INJECT_JS, new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        } finally {
            // System.setProperty rejects a null value, so a property that was unset has to be
            // cleared instead.
            if (before == null) {
                System.clearProperty(BrowserConfigManager.CONFIG_SERVER_SETTING);
            } else {
                System.setProperty(BrowserConfigManager.CONFIG_SERVER_SETTING, before);
            }
        }
    }

    @Test
    public void httpErrorAndEmptyBodyFailWithTheCachedPath() throws Exception {
        String target = BrowserConfigManager.getInstance().getConfigDir() + "failed.txt";
        // The 404 route and the empty 200 route must fail the same way: ERROR_RESPONSE, the
        // intended target as result data, and no file left behind.
        for (String path : new String[]{"/nothing-here", "/empty"}) {
            Recorder recorder = new Recorder();
            // The tag becomes "bad/nothing-here" or "bad/empty", so each round has its own.
            DownLoadManager.getInstance().downLoadFile("bad" + path, base + path, target, 10_000, recorder);
            DownLoadResult result = recorder.await();
            assertEquals(path, DownLoadResult.ERROR_RESPONSE, result.getErrorCode());
            assertEquals(target, result.getResultData());
            assertFalse(new File(target).exists());
        }
    }

    @Test
    public void bodyWithoutALengthIsSavedWhole() throws Exception {
        File target = new File(BrowserConfigManager.getInstance().getConfigDir() + "chunked.txt");
        Recorder recorder = new Recorder();
        DownLoadManager.getInstance().downLoadFile("chunked", base + "/chunked", target.getPath(), 10_000, recorder);
        // The body has no Content-Length, yet the download must succeed and the saved file must
        // hold all of INJECT_JS.
        assertEquals(DownLoadResult.ERROR_NONE, recorder.await().getErrorCode());
        assertEquals(INJECT_JS, new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void stoppedTaskReportsCancelled() throws Exception {
        String target = BrowserConfigManager.getInstance().getConfigDir() + "slow.txt";
        Recorder recorder = new Recorder();
        // Built directly rather than through DownLoadManager so the test holds the task and can
        // call stopTask on it.
        FileDownLoadTask task = new FileDownLoadTask("slow", target, 10_000, recorder);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, base + "/slow");
        // Stopped mid-body, after the first part arrived.
        idleUntil(() -> recorder.events.contains("33/30"));
        // The awaited "33/30" is progress 33 of a 30-byte total, matching the first 10-byte part
        // (10 * 100 / 30 truncates to 33); the server is now holding the second part back.
        task.stopTask();
        // Releasing the second part only after the stop lets the task's pending read return once
        // the task is already stopped.
        releaseSecondPart.countDown();

        DownLoadResult result = recorder.await();
        assertEquals(DownLoadResult.ERROR_CANCELLED, result.getErrorCode());
        // Even a cancelled result carries the target path.
        assertEquals(target, result.getResultData());
    }

    @Test
    public void htmlTaskFetchesTheLocalPage() throws Exception {
        Recorder recorder = new Recorder();
        // Started directly on the thread pool; its result data is a parsed jsoup Document rather
        // than a path.
        new HtmlDownLoadTask("page", 10_000, recorder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, base + "/page.html");
        DownLoadResult result = recorder.await();
        assertEquals(DownLoadResult.ERROR_NONE, result.getErrorCode());
        Document document = (Document) result.getResultData();
        assertEquals("线路页", document.title());
        // absUrl resolves "/v.mp4" against the document's base URI, so this checks that the
        // document kept the page URL as its base.
        assertEquals(base + "/v.mp4", document.selectFirst("video").absUrl("src"));
    }

    /** Keeps what a listener heard; await() runs the main looper until the task completed. */
    private static class Recorder implements DownLoadListener {
        /**
         * "start" followed by one "progress/totalSize" string per progress event; the cancel test
         * reads it while the task is still running.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Null until onDownLoadComplete; await polls for it.
         */
        DownLoadResult result;

        @Override
        public void onDownLoadStart(String tag) {
            events.add("start");
        }

        @Override
        public void onDownLoading(String tag, int progress, int downLoadedSize, int totalSize) {
            events.add(progress + "/" + totalSize);
        }

        @Override
        public void onDownLoadComplete(@NonNull DownLoadResult result) {
            this.result = result;
        }

        DownLoadResult await() throws InterruptedException {
            idleUntil(() -> result != null);
            return result;
        }
    }

    /**
     * Polls with real sleeps because the task runs on a pool thread, idling the main looper each
     * round so callbacks posted there run; after 30 s of real time it fails with "timed out".
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
