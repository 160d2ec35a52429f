/*
 * Drives a BrowserActivity under Robolectric and calls its tab's WebViewClient by hand with page
 * starts and resource loads that point at a local video server. It then checks two things: the
 * popup of players that opens for each found video, and the list reached from the lines button.
 * pageRequestsVideos is the shared path: it starts PAGE, reports the given video paths one at a
 * time and waits after each until the latest popup shows exactly that many players. The server
 * lives for the whole class, while each test builds and destroys its own activity and resets the
 * config manager singleton.
 */
package ricky.easybrowser.multivideosline;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.chromium.chrome.maxbrowser.video.view.MaxVideoPlayerView;
import org.chromium.chrome.maxbrowser.video.view.TmpMaxVideoPlayerView;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ricky.easybrowser.R;
import ricky.easybrowser.apimode.LinesTestSupport;
import ricky.easybrowser.page.browser.BrowserActivity;
import ricky.easybrowser.utils.BrowserConfigManager;

import static com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_PLAYING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static ricky.easybrowser.apimode.LinesTestSupport.idle;
import static ricky.easybrowser.apimode.LinesTestSupport.idleFor;
import static ricky.easybrowser.apimode.LinesTestSupport.latestPopup;
import static ricky.easybrowser.apimode.LinesTestSupport.players;
import static ricky.easybrowser.apimode.LinesTestSupport.tabWebView;
import static ricky.easybrowser.apimode.LinesTestSupport.waitFor;

/** Native lines (MultivideosLineManager) and the lines list, from the videos the tab finds. */
@RunWith(RobolectricTestRunner.class)
public class NativeLinesTest {

    /**
     * Every test reports this address as the started page; the last test switches to a different
     * address and back, so what matters is only that the two differ.
     */
    private static final String PAGE = "http://www.example.com/play";
    /**
     * Static, so one server serves every test in the class; it is created before the first test
     * and stopped after the last.
     */
    private static LinesTestSupport.VideoServer server;
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LinesTestSupport.VideoServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the tab's WebView exists before any test looks
        // it up; idle() then drains work the activity posted to the main looper.
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        // The activity is taken down to destroy first, then the shared config manager is destroyed
        // so the next test's activity does not inherit this test's state.
        controller.pause().stop().destroy();
        BrowserConfigManager.getInstance().destroy();
    }

    /** Opens PAGE in the tab and lets it request the videos, waiting until the native popup lists each. */
    private PopupWindow pageRequestsVideos(String... paths) throws InterruptedException {
        WebView tab = tabWebView(activity);
        // The activity installs its own client on the tab; the tests call its callbacks directly
        // instead of loading real pages.
        WebViewClient client = shadowOf(tab).getWebViewClient();
        // The page start comes before the resource loads, so the videos reported afterwards are
        // recorded against PAGE.
        client.onPageStarted(tab, PAGE, null);
        for (int i = 0; i < paths.length; i++) {
            client.onLoadResource(tab, server.url(paths[i]));
            // i changes on each pass, so its value is copied into an effectively final local that
            // the wait lambda can capture.
            int count = i + 1;
            // Waiting after each path rather than once at the end checks that each video adds
            // exactly one player: one after "/a.mp4", two after "/b.mp4".
            waitFor("video " + count + " in the native lines",
                    () -> latestPopup() != null && latestPopup().isShowing() && players(latestPopup()).size() == count);
        }
        return latestPopup();
    }

    @Test
    public void pageVideoOpensNativeLinesAndTheChosenPlayerGoesAboveThePage() throws Exception {
        LinesTestSupport.playableSources();
        PopupWindow popup = pageRequestsVideos("/a.mp4");
        TmpMaxVideoPlayerView player = players(popup).get(0);
        assertEquals(server.url("/a.mp4"), player.getUrl());
        // The tap comes only after the popup's player has reached the playing state.
        waitFor("the line to play", () -> player.getCurrentState() == CURRENT_STATE_PLAYING);

        LinesTestSupport.tap(player);
        // assertSame checks identity: the tapped player view itself becomes the first child of
        // video_container.
        assertSame(player, ((ViewGroup) activity.findViewById(R.id.video_container)).getChildAt(0));
        // Gives the popup 300 ms of looper time to close before its state is read.
        idleFor(300);
        assertFalse(popup.isShowing());
    }

    @Test
    public void linesListShowsEachPageVideoAndPlaysTheTappedOne() throws Exception {
        // No page has been loaded yet, so the lines button shows only a toast and opens no list.
        activity.findViewById(R.id.btn_lines).performClick();
        assertEquals("没有发现视频", ShadowToast.getTextOfLatestToast());

        pageRequestsVideos("/a.mp4", "/b.mp4");
        activity.findViewById(R.id.btn_lines).performClick();
        // Idling lets the list popup build its rows before they are counted.
        idle();
        ViewGroup rows = latestPopup().getContentView().findViewById(R.id.listDevice);
        assertEquals(2, rows.getChildCount());
        // Rows are labelled in the order the videos were found, counting from 1.
        assertEquals("线路:1", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_air)).getText().toString());
        assertEquals("线路:2", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_air)).getText().toString());

        // Tapping the second row puts a player for "/b.mp4" into video_container, so row order
        // matches the order the videos were found.
        rows.getChildAt(1).performClick();
        idle();
        MaxVideoPlayerView shown = (MaxVideoPlayerView) ((ViewGroup) activity.findViewById(R.id.video_container)).getChildAt(0);
        assertEquals(server.url("/b.mp4"), shown.getUrl());
    }

    @Test
    public void nativeLinesKeepOneTilePerSourceAndStartEmptyOnANewShowing() throws Exception {
        PopupWindow popup = pageRequestsVideos("/a.mp4", "/b.mp4");
        WebView tab = tabWebView(activity);
        WebViewClient client = shadowOf(tab).getWebViewClient();
        // A different page is started, and "/a.mp4" is loaded again, this time under the other
        // address.
        client.onPageStarted(tab, "http://www.example.com/other", null);
        client.onLoadResource(tab, server.url("/a.mp4"));
        // The lambda clicks the lines button on every poll and passes once that click opens a
        // popup other than the native one, which shows the video was recorded for the other page.
        waitFor("a.mp4 found on the other page", () -> {
            activity.findViewById(R.id.btn_lines).performClick();
            return latestPopup() != popup;
        });
        // The native popup still has two players, so the repeated "/a.mp4" added no third tile.
        assertEquals(2, players(popup).size());

        popup.getContentView().findViewById(R.id.btnSearchExit).performClick();
        idleFor(300);
        assertFalse(popup.isShowing());
        // After the popup is closed, starting PAGE again with one video opens it anew with only
        // that player, so tiles from the earlier showing are not carried over.
        client.onPageStarted(tab, PAGE, null);
        client.onLoadResource(tab, server.url("/a.mp4"));
        waitFor("a new showing", popup::isShowing);
        assertEquals(1, players(popup).size());
        assertEquals(server.url("/a.mp4"), players(popup).get(0).getUrl());
    }
}
