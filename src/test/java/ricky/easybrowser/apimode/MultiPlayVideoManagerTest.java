/*
 * Drives BrowserActivity under Robolectric through the API-lines flow. A tab page on an API host,
 * or a line picked from the long-press menu, opens a popup of players and one search WebView per
 * line, and video resources sniffed in those WebViews are handed to the players. One local video
 * server serves the media files for every test in the class. Each test builds a fresh activity and
 * calls destroy() on the BrowserConfigManager singleton afterwards, because the tests read and
 * change its g_MultiPlayVideoManager and config lists.
 */
package ricky.easybrowser.apimode;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.chromium.chrome.maxbrowser.main.web.ApiUrlArrayBean;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ricky.easybrowser.R;
import ricky.easybrowser.page.browser.BrowserActivity;
import ricky.easybrowser.utils.BrowserConfigManager;

import static com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_PLAYING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ricky.easybrowser.apimode.LinesTestSupport.apiWebViews;
import static ricky.easybrowser.apimode.LinesTestSupport.idle;
import static ricky.easybrowser.apimode.LinesTestSupport.idleFor;
import static ricky.easybrowser.apimode.LinesTestSupport.QQ_PAGE;
import static ricky.easybrowser.apimode.LinesTestSupport.latestPopup;
import static ricky.easybrowser.apimode.LinesTestSupport.openLines;
import static ricky.easybrowser.apimode.LinesTestSupport.players;
import static ricky.easybrowser.apimode.LinesTestSupport.tabWebView;
import static ricky.easybrowser.apimode.LinesTestSupport.waitFor;

/** The API lines the tab opens on an API page; the rules of MultiPlayVideoManager and its MultiTabLoadTasks. */
@RunWith(RobolectricTestRunner.class)
public class MultiPlayVideoManagerTest {

    /**
     * Static so that one server, started in startServer and stopped in stopServer, serves all
     * tests; server.url(path) gives each test a reachable media URL.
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
        // setup() runs the activity through create, start and resume, and idle() then drains the
        // startup work it posted, so each test acts on a settled activity.
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves to check what happens on close, so this guard
        // keeps the controller from being driven through pause, stop and destroy a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Runs even when the test already destroyed the activity, so config changes such as
        // emptied or replaced line lists do not carry into the next test.
        BrowserConfigManager.getInstance().destroy();
    }

    @Test
    public void apiPageSniffsALineAndHandsTheChosenPlayerToThePage() throws Exception {
        LinesTestSupport.playableSources();
        // newUrl: the first URL seen, then the first other one while it is still the search page
        PopupWindow popup = openLines(activity, QQ_PAGE, "https://m.v.qq.com/x/play/123", "https://m.v.qq.com/x/other");
        assertTrue(popup.isShowing());
        // The manager stays in its loading state while the popup is open; it leaves that state
        // only after a player is chosen and the popup closes.
        assertTrue(BrowserConfigManager.getInstance().g_MultiPlayVideoManager.isInLoadingApiUrlState());
        List<WebView> tasks = apiWebViews(activity);
        // This QQ configuration yields exactly one line, and there is one task WebView per line.
        assertEquals(1, tasks.size());
        WebView task = tasks.get(0);
        assertEquals("https://jx1.example/?url=https://m.v.qq.com/x/play/123.html", shadowOf(task).getLastLoadedUrl());
        // a secure line page may show plain http video, but not run plain http scripts or frames
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, task.getSettings().getMixedContentMode());

        // The file comes from the local server, so the player can really open it rather than fail
        // on an unknown host.
        String video = server.url("/v/1.mp4");
        // Simulates the line page requesting the mp4; the task's client treats it as the line's
        // video and gives it to the popup's first player.
        shadowOf(task).getWebViewClient().onLoadResource(task, video);
        TmpMaxVideoPlayerView player = players(popup).get(0);
        // Polled because the player prepares and starts asynchronously.
        waitFor("the line to play its sniffed source",
                () -> video.equals(player.getUrl()) && player.getCurrentState() == CURRENT_STATE_PLAYING);
        // Once the player has its video the task WebView is gone, yet the finish toast has not
        // appeared, because the search ends only when a player is chosen.
        assertTrue("the task stops on its first video", apiWebViews(activity).isEmpty());
        assertFalse(ShadowToast.showedToast("线路搜索结束"));

        LinesTestSupport.tap(player);
        ViewGroup videoContainer = activity.findViewById(R.id.video_container);
        // The same player instance is moved into video_container, not a copy, so its playback
        // carries over.
        assertSame(player, videoContainer.getChildAt(0));
        assertEquals(View.VISIBLE, videoContainer.getVisibility());
        // Gives the popup's delayed dismissal time to run before its state is checked.
        idleFor(300);
        assertFalse(popup.isShowing());
        assertFalse(BrowserConfigManager.getInstance().g_MultiPlayVideoManager.isInLoadingApiUrlState());
        assertEquals("线路搜索结束", ShadowToast.getTextOfLatestToast());
        // The toast count is taken before destroying the activity; an equal count afterwards shows
        // that teardown does not fire the finish callback again.
        int toasts = ShadowToast.shownToastCount();
        controller.pause().stop().destroy();
        idle();
        assertEquals("the finish callback comes once", toasts, ShadowToast.shownToastCount());
    }

    @Test
    @Config(shadows = LinesTestSupport.TimersShadowWebView.class)
    public void pageWithoutLinesOpensNoPopupAndLetsTheTimersRunAgain() {
        // An empty QQ list means there are no lines, so openLines returns null instead of a popup.
        BrowserConfigManager.getInstance().getmTotalConfig().setApiUrlArrayqq(new ArrayList<>());
        assertNull(openLines(activity, QQ_PAGE));
        assertTrue(apiWebViews(activity).isEmpty());
        // The shadow records the WebView timer state; false means that opening nothing leaves the
        // timers running rather than paused.
        assertFalse(LinesTestSupport.TimersShadowWebView.timersPaused);
    }

    @Test
    public void closingTheBrowserWhileThePageIsSoughtDropsTheSearch() {
        WebView tab = tabWebView(activity);
        // Starting the API page on the tab begins the search by itself, with one task WebView and
        // a progress dialog, without going through openLines.
        shadowOf(tab).getWebViewClient().onPageStarted(tab, QQ_PAGE, null);
        assertEquals(1, apiWebViews(activity).size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Destroying the activity mid-search must remove the task WebViews and dismiss the dialog.
        controller.pause().stop().destroy();
        assertTrue(apiWebViews(activity).isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lineIndexPicksItsListKeepsAnHtmlPageAndStartsAtMostEightTasks() {
        // Ten lines, more than the eight tasks that may start, so the cap shows in the counts
        // below.
        List<ApiUrlArrayBean> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ApiUrlArrayBean bean = new ApiUrlArrayBean();
            bean.setTitle("线路" + i);
            bean.setUrl("https://jx" + i + ".example/?url=");
            ten.add(bean);
        }
        // The long-press choices below read apiUrlArray1, so only this list's lines appear as
        // tasks.
        BrowserConfigManager.getInstance().getmTotalConfig().setApiUrlArray1(ten);
        String page = "https://www.example.com/v/a.html?x=1";
        WebView tab = tabWebView(activity);
        shadowOf(tab).getWebViewClient().onPageStarted(tab, page, null);
        assertTrue("not an API host", apiWebViews(activity).isEmpty());

        shadowOf(tab).getOnLongClickListener().onLongClick(tab);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        WebView search = apiWebViews(activity).get(0);
        // The same progress value is reported twice; the counts below stay at eight, so the repeat
        // starts no further tasks.
        shadowOf(search).getWebChromeClient().onProgressChanged(search, 60);
        shadowOf(search).getWebChromeClient().onProgressChanged(search, 60);
        // Long enough for every delayed task start to run.
        idleFor(7500);

        assertEquals(8, players(latestPopup()).size());
        List<WebView> tasks = apiWebViews(activity);
        assertEquals(8, tasks.size());
        for (int i = 0; i < 8; i++) {
            // Each of the first eight lines, in order, loads its prefix plus the page URL exactly
            // as given, query included and with nothing added.
            assertEquals("https://jx" + i + ".example/?url=" + page, shadowOf(tasks.get(i)).getLastLoadedUrl());
        }
    }

    @Test
    public void countdownTicksFromFiftyAndAClosedPopupStaysStill() throws Exception {
        PopupWindow first = openLines(activity, QQ_PAGE);
        TextView firstText = first.getContentView().findViewById(R.id.api_search_des);
        waitFor("the first tick", () -> firstText.length() > 0);
        // The first tick shows the full fifty seconds.
        assertEquals("请等待50秒，如果没有视频，请重试", firstText.getText().toString());
        // Each player tile sits in a parent layout whose videoloadText shows the same fifty-second
        // wait.
        TextView tileText = ((View) players(first).get(0).getParent()).findViewById(R.id.videoloadText);
        assertEquals("视频加载中,请等待50秒", tileText.getText().toString());

        first.getContentView().findViewById(R.id.btnSearchExit).performClick();
        idleFor(300);
        assertFalse(first.isShowing());
        // Reopening builds a new popup whose countdown starts again from fifty.
        PopupWindow second = openLines(activity, QQ_PAGE);
        assertNotSame(first, second);
        TextView secondText = second.getContentView().findViewById(R.id.api_search_des);
        waitFor("two ticks", () -> secondText.getText().toString().startsWith("请等待49秒"));
        // The closed popup's text is still at fifty, so its countdown stopped when it closed.
        assertEquals("请等待50秒，如果没有视频，请重试", firstText.getText().toString());
    }

    @Test
    public void playErrorReloadsItsLineAndResearchResetsThePlayers() throws Exception {
        PopupWindow popup = openLines(activity, QQ_PAGE);
        WebView task = apiWebViews(activity).get(0);
        String searchUrl = shadowOf(task).getLastLoadedUrl();
        // The server has no media info for this file, so playing it fails.
        String video = server.url("/v/bad.mp4");
        // no media info: the player fails on both cores and reports its line, whose task loads again
        shadowOf(task).getWebViewClient().onLoadResource(task, video);
        // Done when exactly one task exists and it is a new WebView, which means the failed line's
        // task was replaced.
        waitFor("the failed line to load again",
                () -> apiWebViews(activity).size() == 1 && apiWebViews(activity).get(0) != task);
        WebView reloaded = apiWebViews(activity).get(0);
        assertEquals(searchUrl, shadowOf(reloaded).getLastLoadedUrl());
        TmpMaxVideoPlayerView failed = players(popup).get(0);
        // The failed player keeps the URL it could not play.
        assertEquals(video, failed.getUrl());

        // Re-search replaces every player with one empty player, shows the exit button and starts
        // a fresh task on the same search URL.
        popup.getContentView().findViewById(R.id.btnReSearch).performClick();
        idle();
        List<TmpMaxVideoPlayerView> fresh = players(popup);
        assertEquals(1, fresh.size());
        assertNotSame(failed, fresh.get(0));
        assertNull(fresh.get(0).getUrl());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.btnSearchExit).getVisibility());
        List<WebView> restarted = apiWebViews(activity);
        assertEquals(1, restarted.size());
        assertNotSame(reloaded, restarted.get(0));
        assertEquals(searchUrl, shadowOf(restarted.get(0)).getLastLoadedUrl());
        // the restarted task finds the same video again and hands it to the fresh player
        shadowOf(restarted.get(0)).getWebViewClient().onLoadResource(restarted.get(0), video);
        waitFor("the fresh player to get the video again", () -> video.equals(fresh.get(0).getUrl()));
    }

    @Test
    public void taskTimesOutOnceToLoadAgainThenStops() {
        openLines(activity, QQ_PAGE);
        WebView first = apiWebViews(activity).get(0);
        String searchUrl = shadowOf(first).getLastLoadedUrl();
        // 10.1 seconds passes the task's timeout; the first timeout loads the line again in a new
        // WebView, and the second removes the task entirely.
        idleFor(10_100);
        List<WebView> retry = apiWebViews(activity);
        assertEquals(1, retry.size());
        assertNotSame(first, retry.get(0));
        assertEquals(searchUrl, shadowOf(retry.get(0)).getLastLoadedUrl());
        idleFor(10_100);
        assertTrue(apiWebViews(activity).isEmpty());
    }

    @Test
    public void taskBlocksAdRequestsAndLetsPageRequestsPass() {
        // The ad filter must be initialised already, or the interception checks below would test
        // nothing.
        assertTrue("EasyApplication loads the shipped rules", AdblockHelper.get().isInit());
        openLines(activity, QQ_PAGE);
        WebView task = apiWebViews(activity).get(0);
        WebViewClient client = shadowOf(task).getWebViewClient();
        // A blocked request gets a response with no data, so the WebView loads nothing for it.
        WebResourceResponse ad = client.shouldInterceptRequest(task, request("https://pos.baidu.com/s?id=1", false));
        assertNull(ad.getData());
        // null lets the WebView load the request normally.
        assertNull(client.shouldInterceptRequest(task, request("https://jx1.example/player.js", false)));
        assertNull("a page itself is never filtered", client.shouldInterceptRequest(task, request("https://pos.baidu.com/", true)));
    }

    /**
     * Builds a GET request carrying the line page as its Referer; mainFrame decides whether the
     * request counts as a page itself.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", "https://jx1.example/");
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }
}
