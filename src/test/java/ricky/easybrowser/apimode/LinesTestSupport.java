package ricky.easybrowser.apimode;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import org.chromium.chrome.maxbrowser.video.view.TmpMaxVideoPlayerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fi.iki.elonen.NanoHTTPD;
import ricky.easybrowser.R;
import ricky.easybrowser.page.browser.BrowserActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the multi-line tests (MultiPlayVideoManagerTest, NativeLinesTest): looper, popups, players and a local video server. */
public final class LinesTestSupport {

    public static final String QQ_PAGE = "https://m.v.qq.com/x/cover/abc";

    private LinesTestSupport() {
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for at most 5 s of real time. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * The tab starts the manager on an API page; the search page goes through the given URLs, and
     * its reload hands off to the lines.
     */
    public static PopupWindow openLines(BrowserActivity activity, String page, String... redirects) {
        WebView tab = tabWebView(activity);
        shadowOf(tab).getWebViewClient().onPageStarted(tab, page, null);
        WebView search = apiWebViews(activity).get(0);
        assertEquals(page, shadowOf(search).getLastLoadedUrl());
        shadowOf(search).getWebViewClient().onPageStarted(search, page, null);
        for (String url : redirects) {
            shadowOf(search).getWebViewClient().shouldOverrideUrlLoading(search, url);
        }
        WebChromeClient chrome = shadowOf(search).getWebChromeClient();
        chrome.onProgressChanged(search, 60);
        chrome.onProgressChanged(search, 20);
        idle();
        return latestPopup();
    }

    public static WebView tabWebView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.tab_container)).getChildAt(0);
    }

    /** The WebViews the API manager and its tasks keep in api_container. */
    public static List<WebView> apiWebViews(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.api_container);
        List<WebView> views = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            views.add((WebView) container.getChildAt(i));
        }
        return views;
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The players of the tiles of a multi-line popup, top first. */
    public static List<TmpMaxVideoPlayerView> players(PopupWindow popup) {
        ViewGroup list = popup.getContentView().findViewById(R.id.listMultiPlay);
        List<TmpMaxVideoPlayerView> players = new ArrayList<>();
        if (list.getChildCount() == 0) {
            return players;
        }
        // the native popup adds a new tile container each time it is shown again
        ViewGroup tiles = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            players.add(tiles.getChildAt(i).findViewById(R.id.standardVideoPlayer));
        }
        return players;
    }

    /** A single tap on a player's surface, confirmed once the double-tap time has passed. */
    public static void tap(View player) {
        View surface = player.findViewById(R.id.surface_container);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(500);
    }

    /** Lets the media player open every source as a one-minute video. */
    public static void playableSources() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Keeps the process-wide WebView timer state, which Robolectric's WebView does not. */
    @Implements(WebView.class)
    public static class TimersShadowWebView extends ShadowWebView {
        public static boolean timersPaused;

        @Implementation
        protected void pauseTimers() {
            timersPaused = true;
        }

        @Implementation
        protected void resumeTimers() {
            timersPaused = false;
        }
    }

    /** Serves a small mp4 body as video/mp4 for any path on 127.0.0.1. */
    public static class VideoServer extends NanoHTTPD {
        private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0};

        public VideoServer() throws IOException {
            super("127.0.0.1", 0);
            start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }

        public String url(String path) {
            return "http://127.0.0.1:" + getListeningPort() + path;
        }

        @Override
        public Response serve(IHTTPSession session) {
            return newFixedLengthResponse(Response.Status.OK, "video/mp4", new ByteArrayInputStream(MP4), MP4.length);
        }
    }
}
