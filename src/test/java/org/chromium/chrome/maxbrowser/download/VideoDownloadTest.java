/*
 * Drives the video download feature end to end under Robolectric against a local FileServer. A
 * download is started either from the player's download button or directly through
 * VideoDownloadManager. Each test then polls the Realm records with waitFor until FileDownloader
 * has finished, and checks the saved bytes and the row on the downloads screen. The helpers all()
 * and only() read detached copies of the DownloadVideoBean records, and row() flattens the first
 * list row into one comparable string. click() idles the main looper so the UI has reacted before
 * the next assertion, and setUp and tearDown reset the shared singletons and the download service
 * around each test.
 */
package org.chromium.chrome.maxbrowser.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.ZbWffmpegCmd.AndroidFFmpegCmd;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;

import io.realm.Realm;

import org.chromium.chrome.maxbrowser.browser.floatview.FloatingViewManager;
import org.chromium.chrome.maxbrowser.video.VideoTestSupport;
import org.chromium.chrome.maxbrowser.video.VideoTestSupport.FileServer;
import org.chromium.chrome.maxbrowser.video.view.MaxVideoPlayerView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import ricky.easybrowser.R;
import ricky.easybrowser.page.browser.BrowserActivity;
import ricky.easybrowser.utils.BrowserConfigManager;

import static android.os.Looper.getMainLooper;
import static org.chromium.chrome.maxbrowser.video.VideoTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's download button, FileDownloader into the video folder, the records and the downloads screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

    private FileServer server;
    private BrowserActivity browser;

    @Before
    public void setUp() throws Exception {
        // 200 * 1024 is 204800; the resume check in the pause test compares a Range offset with
        // 102400, which is half of this.
        server = new FileServer(200 * 1024);
        // events reach the UI thread at once, not in 10 ms batches: a batch still queued when a
        // test ends would stay in FileDownloader's statics and hold back the next test's events
        FileDownloader.setGlobalPost2UIInterval(0);
        // the host's disk reports free space (FileDownloader checks it before writing)
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        // Every media source reports a 60000 ms duration and no preparation delay, so players can
        // reach the playing state without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        browser = VideoTestSupport.startBrowser();
    }

    @After
    public void tearDown() {
        // A test can end with the gate still closed; counting it down releases whatever waits on
        // it before the server is stopped.
        if (server.gate != null) {
            server.gate.countDown();
        }
        // These managers are fetched through getInstance and outlive a single test, so each is
        // reset here before the next test starts its own activity.
        VideoDownloadManager.getInstance(browser).destroy();
        // the page's video is left in the small window, which follows later tests' activities
        FloatingViewManager.getInstance().remove();
        VideoTestSupport.stopDownloadService();
        server.stop();
        AndroidFFmpegCmd.initAdroidCmdEngine(null);
        BrowserConfigManager.getInstance().destroy();
    }

    private static List<DownloadVideoBean> all() {
        // copyFromRealm detaches the records, so the returned list stays readable after the try
        // block closes this Realm instance.
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.copyFromRealm(realm.where(DownloadVideoBean.class).findAll());
        }
    }

    private static DownloadVideoBean only() {
        List<DownloadVideoBean> list = all();
        // Fails on zero records and on duplicates alike, so any test that reads through only()
        // also checks that no second record appeared.
        assertEquals(1, list.size());
        return list.get(0);
    }

    private View rowView(int id) {
        // Looks only at the list's first child; each test that opens the downloads screen has a
        // single record.
        return ((ViewGroup) browser.findViewById(R.id.lv_download)).getChildAt(0).findViewById(id);
    }

    /** the first row's title, status, action and the action's colour */
    private String row() {
        TextView action = (TextView) rowView(R.id.tv_download_action);
        String color = "?";
        // color stays "?" unless the action's text colour matches one of these three; an orange
        // action, for example, gives "color_orange".
        for (int c : new int[]{R.color.color_red, R.color.color_blue, R.color.color_orange}) {
            if (action.getCurrentTextColor() == ContextCompat.getColor(browser, c)) {
                color = browser.getResources().getResourceEntryName(c);
            }
        }
        // Yields strings such as "慢|暂停|开始|color_blue", the form the tests compare against.
        return ((TextView) rowView(R.id.tv_download_title)).getText() + "|" + ((TextView) rowView(R.id.tv_download_status)).getText()
                + "|" + action.getText() + "|" + color;
    }

    private void click(View view) {
        view.performClick();
        // Runs everything the click posted to the main thread, so views and toasts are up to date
        // when the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private void openDownloads() {
        // The home grid's fifth child (index 4) is the tile that opens the downloads screen.
        click(((GridView) browser.findViewById(R.id.gridview)).getChildAt(4).findViewById(R.id.ItemImage));
    }

    @Test
    public void downloadButtonSavesTheVideoAndTheScreenPlaysIt() throws Exception {
        String page = server.url("/page.html");
        MaxVideoPlayerView player = VideoTestSupport.playFromPage(browser, page, server.url("/movie.mp4"));
        // The button only queues the download; the toast confirms it was added, and the transfer
        // finishes later on FileDownloader's threads.
        click(player.findViewById(R.id.tv_down_video));
        assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());

        // only() is re-read on every poll, so the wait sees each progress update that is stored in
        // Realm.
        waitFor("the download to complete", () -> only().isComplete());
        DownloadVideoBean bean = only();
        // Joined into one string so that a mismatch shows all three values in the failure; the
        // progress is a float and prints as 100.0.
        assertEquals(server.url("/movie.mp4") + " " + page + " 100.0", bean.getVideoUrl() + " " + bean.getWebUrl() + " " + bean.getDownloadProgress());
        File file = new File(bean.getLocalPath());
        // getAppPath's result ends with a separator, which is why one is appended to the parent
        // path before comparing.
        assertEquals(BrowserConfigManager.getInstance().getAppPath("video_cache"), file.getParent() + File.separator);
        assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));

        // The page's video is sent to the small window before the downloads screen opens, so its
        // playing state can be checked alongside the new player.
        click(player.findViewById(R.id.tv_small_window));
        openDownloads();
        assertEquals("未观看--" + bean.getVideoName() + "|下载完成|播放|color_orange", row());
        // The 播放 action puts a fresh player as the first child of fl_download_player, pointed at
        // the local file rather than the server.
        click(rowView(R.id.tv_download_action));
        MaxVideoPlayerView downloaded = (MaxVideoPlayerView) ((ViewGroup) browser.findViewById(R.id.fl_download_player)).getChildAt(0);
        assertEquals(bean.getLocalPath(), downloaded.getUrl());
        assertEquals(MaxVideoPlayerView.CURRENT_STATE_PLAYING, downloaded.getCurrentState());
        // the page's video plays on in the small window
        assertEquals(MaxVideoPlayerView.CURRENT_STATE_PLAYING, player.getCurrentState());

        // Back closes the downloads screen; once it is gone, its list can no longer be found in
        // the activity.
        browser.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(browser.findViewById(R.id.lv_download));
    }

    @Test
    public void pauseResumeAndDeleteFromTheScreen() throws Exception {
        // The gate is set before the download starts, so the transfer stalls after its first part
        // and can be paused mid-way.
        server.gate = new CountDownLatch(1);
        VideoDownloadManager.getInstance(browser).downloadVideo(server.url("/slow.mp4"), "慢", "http://page.example/");
        openDownloads();
        waitFor("the first half", () -> only().getDownloadProgress() > 0f);
        // The status carries a percentage, such as "下载中.. 50.0%", so the row is matched by
        // pattern; the row text is the failure message.
        assertTrue(row(), row().matches("慢\\|下载中\\.\\. [0-9.]+%\\|暂停\\|color_red"));

        // Pausing switches the action from red 暂停 to blue 开始.
        click(rowView(R.id.tv_download_action));
        assertEquals("慢|暂停|开始|color_blue", row());
        String path = only().getLocalPath();
        // Opening the gate lets the held request return, so the download thread can wind down and
        // the proxy report idle.
        server.gate.countDown();
        waitFor("the download thread to stop", () -> FileDownloadServiceProxy.getImpl().isIdle());
        // A paused download has nothing at its final path yet.
        assertFalse(new File(path).exists());

        click(rowView(R.id.tv_download_action));
        waitFor("the download to complete", () -> only().isComplete());
        // resumed where it stopped
        assertTrue(server.lastRange, Integer.parseInt(server.lastRange.replaceAll("\\D", "")) >= 102400);
        assertArrayEquals(server.body, Files.readAllBytes(new File(path).toPath()));
        assertEquals("未观看--慢|下载完成|播放|color_orange", row());

        // Deleting removes the record, the file and the last row, so the empty-list view appears.
        click(rowView(R.id.iv_download_delete));
        assertTrue(all().isEmpty());
        assertFalse(new File(path).exists());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.tv_download_empty).getVisibility());
    }

    @Test
    public void sameVideoIsSavedOnceAndAFailedOneStartsAgain() throws Exception {
        VideoDownloadManager manager = VideoDownloadManager.getInstance(browser);
        String missing = server.url("/missing.mp4");
        manager.downloadVideo(missing, "坏", "http://page.example/");
        // The same URL on the same page is refused with a toast; only() below would fail if a
        // second record had been made.
        manager.downloadVideo(missing, "坏", "http://page.example/");
        assertEquals("该视频已在下载列表中", ShadowToast.getTextOfLatestToast());
        assertTrue(new DownInfoRepository().isVideoHasExist("http://page.example/", missing));
        waitFor("the error", () -> only().isShowDownloadError());
        // After the error the action reverts to blue 开始 so the user can retry.
        assertEquals("开始", only().getActionText());
        assertEquals(R.color.color_blue, only().getActionTextColor());

        // Retrying the failing URL raises the error count to 2 rather than creating a new record.
        manager.startDownload(only());
        waitFor("the second error", () -> only().getDownError() == 2);
        // the same video found on another page is another record
        manager.downloadVideo(missing, "坏", "http://other.example/");
        // The records are told apart by page as well as by video URL, so this call adds a second
        // record.
        assertEquals(2, all().size());
    }

    @Test
    public void m3u8SegmentsAreDownloadedAndJoinedThroughTheFfmpegBridge() throws Exception {
        VideoDownloadManager.getInstance(browser).downloadVideo(server.url("/live.m3u8"), "直播", "http://page.example/");
        // The record is marked as m3u8 as soon as it is queued, before any segment exists.
        assertTrue(only().isM3u8());
        String id = only().getIdString();
        // Segments are named after the record's id; for example, segment 0 is
        // "<video_cache>/<id>_0.ts".
        String segment = BrowserConfigManager.getInstance().getAppPath("video_cache") + id + "_";

        // the native library's answers, as it forwards them through AndroidFFmpegCmd
        AndroidFFmpegCmd.onffmpegCmdHlsFinish(id, AndroidFFmpegCmd.hls_key_None, 8f, null, null,
                server.url("/s0.ts") + "|" + server.url("/s1.ts"), 0, 0);
        // The "|"-joined list of two URLs in the HLS answer becomes two HlsBeans, and fetching
        // starts with the first.
        waitFor("the first segment", () -> new File(segment + "0.ts").exists());
        assertEquals(2, only().getM3u8HlsBeans().size());
        AndroidFFmpegCmd.onffmpegCmdConcatProgress(id, 4f);
        // While concatenating, the status shows no percentage and the action stays 暂停.
        assertEquals("下载中..|暂停", only().getStatusText() + "|" + only().getActionText());

        // Each concat answer for a segment deletes that segment and starts fetching the next one.
        AndroidFFmpegCmd.onffmpegCmdConcatFinish(id, segment + "0.ts", 0);
        waitFor("the second segment", () -> new File(segment + "1.ts").exists());
        assertFalse(new File(segment + "0.ts").exists());
        AndroidFFmpegCmd.onffmpegCmdConcatFinish(id, segment + "1.ts", 0);
        // The answer for the last segment completes the record.
        assertTrue(only().isComplete());
        // The result drops the trailing "_" and adds ".mp4"; for example, "<video_cache>/<id>_"
        // becomes "<video_cache>/<id>.mp4".
        assertEquals(segment.substring(0, segment.length() - 1) + ".mp4", only().getLocalPath());
        try (Realm realm = Realm.getDefaultInstance()) {
            // Completion also removes the segment rows from Realm.
            assertEquals(0, realm.where(HlsBean.class).findAll().size());
        }
    }
}
