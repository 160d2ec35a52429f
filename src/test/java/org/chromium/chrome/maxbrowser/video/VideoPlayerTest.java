/*
 * Plays a video sniffed from a page in the browser's player and checks each control against the
 * player's state, its parent view and control visibility. setUp starts a 1024-byte file server and
 * makes Robolectric's media player open every source as a 60 s video, with /bad.mp4 raising an
 * error 1 s into playback, then builds BrowserActivity. Each test first calls play, which stores
 * the player that click, text and controlsOf read. Time moves only as the tests advance the main
 * looper, so clocks, progress and delayed work are checked at exact offsets.
 */
package org.chromium.chrome.maxbrowser.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.chromium.chrome.maxbrowser.video.VideoTestSupport.FileServer;
import org.chromium.chrome.maxbrowser.video.view.MaxVideoPlayerView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import ricky.easybrowser.R;
import ricky.easybrowser.page.browser.BrowserActivity;
import ricky.easybrowser.page.browser.FixWebBugActivity;
import ricky.easybrowser.page.browser.GuideActivity;
import ricky.easybrowser.page.browser.LandSpaceActivity;
import ricky.easybrowser.utils.BrowserConfigManager;

import static android.os.Looper.getMainLooper;
import static com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_ERROR;
import static com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_NORMAL;
import static com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_PAUSE;
import static com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_PLAYING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browser's player and its controls, for a video found on the page. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private FileServer server;
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity browser;
    private MaxVideoPlayerView player;

    @Before
    public void setUp() throws Exception {
        server = new FileServer(1024);
        // every source is a one-minute video; /bad.mp4 fails after a second of playing
        DataSource bad = DataSource.toDataSource(server.url("/bad.mp4"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // A 60000 ms duration and no preparation delay.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
            if (source.equals(bad)) {
                // The error (MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO) is due 1000 ms into
                // playback; the error test advances 1100 ms to get past it.
                info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return info;
        });
        // setup() takes the activity from create to resume and makes it visible before any test
        // runs.
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        browser = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Drops the config manager singleton so the next test's activity starts it afresh.
        BrowserConfigManager.getInstance().destroy();
    }

    private void play(String path) throws InterruptedException {
        // Every test must call this first, since the other helpers read the stored player.
        player = VideoTestSupport.playFromPage(browser, server.url("/page.html"), server.url(path));
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        // Clicks may post work; idling runs it before the asserts look at the result.
        shadowOf(getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Advances the main looper clock, running whatever falls due; this is what makes playback
        // time pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** visibility of the controls (portrait or small window) holding that view */
    private int controlsOf(int id) {
        return ((View) player.findViewById(id).getParent()).getVisibility();
    }

    private void toBackgroundAndBack(int stateInBackground) {
        // pause then stop mirrors the app going to the background; the expected state depends on
        // the background-play setting.
        controller.pause().stop();
        shadowOf(getMainLooper()).idle();
        assertEquals(stateInBackground, player.getCurrentState());
        // Coming back must resume playing whichever state the player had while in the background.
        controller.start().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    @Test
    public void pageVideoPlaysWithItsTimesAndPlayPause() throws Exception {
        play("/movie.mp4");
        assertSame(browser.findViewById(R.id.video_container), player.getParent());
        assertEquals(View.VISIBLE, ((View) player.getParent()).getVisibility());
        assertEquals(CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("暂停", text(R.id.tv_play));

        // 3400 ms into a 60 s clip the clock reads 00:03 and the bar 5, i.e. 5 of 100.
        idleFor(3400);
        assertEquals("00:03 01:00", text(R.id.tv_current) + " " + text(R.id.tv_total));
        SeekBar bar = player.findViewById(R.id.progress);
        assertEquals(5, bar.getProgress());
        // The bar works in percent: 50 of 100 on a 60 s clip must seek to 00:30.
        bar.setProgress(50);
        // Called by hand as a finished drag would; setProgress alone does not end a drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idleFor(400);
        assertEquals("00:30", text(R.id.tv_current));

        // The label names the action a tap will take: 暂停 (pause) while playing, 播放 (play) while
        // paused.
        click(R.id.layout_play_pause);
        assertEquals(CURRENT_STATE_PAUSE, player.getCurrentState());
        assertEquals("播放", text(R.id.tv_play));
        // Two seconds pass while paused and the clock stays at 00:30.
        idleFor(2000);
        assertEquals("00:30", text(R.id.tv_current));
        click(R.id.layout_play_pause);
        assertEquals(CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    @Test
    public void eachControlReachesThePlayer() throws Exception {
        play("/movie.mp4");
        click(R.id.tv_share);
        // Share answers with the 分享失败 (share failed) toast and the projector button with 正在搜索投屏设备…
        // (searching for cast devices).
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        click(R.id.layout_projector);
        assertEquals("正在搜索投屏设备…", ShadowToast.getTextOfLatestToast());

        // Background play starts off, so leaving the app pauses; once 后台播放:开 (background play: on)
        // is set, playback continues in the background.
        toBackgroundAndBack(CURRENT_STATE_PAUSE);
        click(R.id.tv_background);
        assertEquals("后台播放:开", text(R.id.tv_background));
        toBackgroundAndBack(CURRENT_STATE_PLAYING);

        // Back detaches the player, resets it to its normal state and hides the container.
        click(R.id.iv_back);
        assertNull(player.getParent());
        assertEquals(CURRENT_STATE_NORMAL, player.getCurrentState());
        assertEquals(View.GONE, browser.findViewById(R.id.video_container).getVisibility());
    }

    @Test
    public void fullScreenGoesToLandSpaceAndBackThroughTheFixScreen() throws Exception {
        play("/movie.mp4");
        // Robolectric only records started activities, so the test builds LandSpaceActivity itself
        // from the recorded intent.
        click(R.id.layout_full_screen);
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(LandSpaceActivity.class.getName(), intent.getComponent().getClassName());
        LandSpaceActivity land = Robolectric.buildActivity(LandSpaceActivity.class, intent).setup().get();
        // The same player object moves into the landscape activity's content; no new player is
        // made.
        assertSame(land.findViewById(android.R.id.content), player.getParent());
        assertEquals("退出全屏", text(R.id.tv_full_screen));

        // A second press, now labelled 退出全屏 (exit full screen), finishes the landscape activity,
        // returns the player to the container and starts FixWebBugActivity with the player's title
        // and the video URL as extras.
        click(R.id.layout_full_screen);
        assertTrue(land.isFinishing());
        assertSame(browser.findViewById(R.id.video_container), player.getParent());
        Intent fix = shadowOf(browser).getNextStartedActivity();
        assertEquals(player.getTitle() + " " + server.url("/movie.mp4"), fix.getStringExtra("title") + " " + fix.getStringExtra("sourceurl"));
        FixWebBugActivity fixScreen = Robolectric.buildActivity(FixWebBugActivity.class, fix).setup().get();
        // The fix screen must still be open 900 ms after setup and finishing by 1100 ms.
        idleFor(900);
        assertFalse(fixScreen.isFinishing());
        idleFor(200);
        assertTrue(fixScreen.isFinishing());
    }

    @Test
    public void smallWindowGoesBackOnATapAndClosesWithItsButton() throws Exception {
        play("/movie.mp4");
        ViewGroup container = browser.findViewById(R.id.video_container);
        // The small window moves the player out of the container into another parent, shows the
        // close button and hides the top controls.
        click(R.id.tv_small_window);
        assertTrue(player.getParent() != container && player.getParent() != null);
        assertEquals(View.VISIBLE, controlsOf(R.id.ivCloseFloatingView));
        assertEquals(View.GONE, controlsOf(R.id.groupTop));

        // The small window follows the user to the guide page and back.
        browser.findViewById(R.id.btn_fuli).performClick();
        // This follows Android's order for opening another activity: browser paused, guide created
        // and resumed, then browser stopped; the player must follow into the guide's content.
        controller.pause();
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup();
        controller.stop();
        assertSame(guide.get().findViewById(android.R.id.content), player.getParent());
        // Returning runs the reverse order: guide paused, browser restarted and resumed, then
        // guide stopped and destroyed.
        guide.pause();
        controller.restart().resume();
        guide.stop().destroy();
        assertSame(browser.findViewById(android.R.id.content), player.getParent());

        View surface = player.findViewById(R.id.surface_container);
        long t = SystemClock.uptimeMillis();
        // Down and up 20 ms apart at (5, 5) make a tap; 500 ms of idling outlasts Android's
        // double-tap timeout so it counts as a single tap, which must bring the player back to the
        // container with top controls showing and playback uninterrupted.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(500);
        assertSame(container, player.getParent());
        assertEquals(View.VISIBLE, controlsOf(R.id.groupTop));
        assertEquals(CURRENT_STATE_PLAYING, player.getCurrentState());

        // Back into the small window, then its close button detaches the player and hides the
        // container.
        click(R.id.tv_small_window);
        click(R.id.ivCloseFloatingView);
        assertNull(player.getParent());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void errorShowsTheErrorViewAndRetryPlaysAgain() throws Exception {
        play("/bad.mp4");
        // 1100 ms passes the error due at 1000 ms; groupMiddle, the error view, shows and the
        // label reverts to 播放.
        idleFor(1100);
        assertEquals(CURRENT_STATE_ERROR, player.getCurrentState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.groupMiddle).getVisibility());
        assertEquals("播放", text(R.id.tv_play));

        // Checked before idling: the loading group shows and the error view hides at once, then
        // idling lets playback start and the loading group hide.
        player.findViewById(R.id.tv_retry).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.groupLoad).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.groupMiddle).getVisibility());
        shadowOf(getMainLooper()).idle();
        assertEquals(CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals(View.GONE, player.findViewById(R.id.groupLoad).getVisibility());
    }
}
