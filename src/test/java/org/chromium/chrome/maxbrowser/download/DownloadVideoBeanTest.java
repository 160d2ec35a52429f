/*
 * Checks the values DownloadVideoBean derives for each download status, its page-and-video match,
 * its m3u8 progress figure and its equality rule. It also checks that every download event turns
 * its uuid string into an int. The status expectations sit in a table with one row per status,
 * walked in a loop.
 */
package org.chromium.chrome.maxbrowser.download;

import org.chromium.chrome.maxbrowser.download.event.ConcatFinishEvent;
import org.chromium.chrome.maxbrowser.download.event.ConcatProgressEvent;
import org.chromium.chrome.maxbrowser.download.event.GetHlsInfoEvent;
import org.chromium.chrome.maxbrowser.download.event.GetVideoInfoEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.RealmList;
import ricky.easybrowser.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The download record's display rules and the download events' ids. */
@RunWith(RobolectricTestRunner.class)
public class DownloadVideoBeanTest {

    /** status, status text, action text, action colour, downloading? (a row per branch not taken by VideoDownloadTest) */
    private static final Object[][] STATUS_RULES = {
            {0, "未下载", "开始", R.color.color_blue, false},
            {1, "队列中..", "暂停", R.color.color_red, true},
            {6, "开始下载", "暂停", R.color.color_red, true},
            {-1, null, "开始", R.color.color_blue, false},
            {(int) DownloadVideoBean.FileDownloadStatus_compose, "下载中..", "暂停", R.color.color_red, true},
            {(int) DownloadVideoBean.FileDownloadStatus_downloaded, "未下载", "开始", R.color.color_blue, false},
    };

    /**
     * Each row sets the status and checks the status text, action text, colour and downloading
     * flag. A null text in the table means any text beginning with 未知错误 is accepted. Only status
     * -1 shows the error mark, and the title stays the bare name while there is no play progress.
     */
    @Test
    public void statusActionAndColourFollowTheStatus() {
        DownloadVideoBean bean = new DownloadVideoBean();
        bean.setVideoName("电影");
        for (Object[] rule : STATUS_RULES) {
            int status = (Integer) rule[0];
            bean.setDownloadStatus(status);
            String label = "status " + status;
            if (rule[1] != null) {
                assertEquals(label, rule[1], bean.getStatusText());
            } else {
                assertTrue(label, bean.getStatusText().startsWith("未知错误"));
            }
            assertEquals(label, rule[2], bean.getActionText());
            assertEquals(label, rule[3], bean.getActionTextColor());
            assertEquals(label, rule[4], bean.isDownloading(status));
            assertEquals(label, status == -1, bean.isShowDownloadError());
            assertEquals(label, "电影", bean.getTitle());
        }
        bean.setPlayProgress(42.7f);
        bean.setDownloadStatus(-3);
        // With a play progress of 42.7, the title gains the prefix 已看42%--, so the fraction is
        // dropped rather than rounded to 43.
        assertEquals("已看42%--电影", bean.getTitle());
    }

    @Test
    public void existsOnlyForTheSamePageAndVideo() {
        DownloadVideoBean bean = new DownloadVideoBean();
        bean.setWebUrl("https://v.example/page");
        bean.setVideoUrl("https://cdn.example/a.mp4");
        assertTrue(bean.isExist("https://v.example/page", "https://cdn.example/a.mp4"));
        // Both the page and the video address must match; a different video on the same page is
        // not a match.
        assertFalse(bean.isExist("https://v.example/page", "https://cdn.example/b.mp4"));
    }

    @Test
    public void m3u8ProgressCountsFinishedSegments() {
        DownloadVideoBean bean = new DownloadVideoBean();
        RealmList<HlsBean> segments = new RealmList<>();
        for (int i = 0; i < 10; i++) {
            segments.add(new HlsBean());
        }
        bean.setM3u8HlsBeans(segments);
        bean.setDownloadingIndex(2);
        // For ten segments, downloading index 2 and an argument of 50, the test pins the result at
        // 25.
        assertEquals(25f, bean.getDownloadPoressFix(50), 0.001f);
    }

    @Test
    public void beansAreEqualBySameIdOrSameVideoAndPage() {
        // Beans are equal when their ids match, even if both addresses differ, or when both
        // addresses match, even if the ids differ.
        DownloadVideoBean a = bean(1, "https://v.example/a.mp4", "https://site.example/a");
        assertEquals(a, bean(1, "https://v.example/other.mp4", "https://site.example/other"));
        assertEquals(a, bean(2, "https://v.example/a.mp4", "https://site.example/a"));
        // With different ids, one differing address is enough to make the beans unequal.
        assertNotEquals(a, bean(2, "https://v.example/a.mp4", "https://site.example/b"));
        assertNotEquals(a, bean(2, "https://v.example/b.mp4", "https://site.example/a"));
        // Comparing with null or with an object of another type gives false.
        assertFalse(a.equals(null));
        assertFalse(a.equals("https://v.example/a.mp4"));
    }

    @Test
    public void eventsParseTheirUuid() {
        String[] uuids = {"42", null, "12a"};
        // A numeric uuid parses to its value. null, and text that is not a whole number such as
        // 12a, both give 0.
        int[] values = {42, 0, 0};
        for (int i = 0; i < uuids.length; i++) {
            String uuid = uuids[i];
            assertEquals(uuid, values[i], new ConcatFinishEvent(uuid, "a.ts|b.ts", 0).getUUIDValue());
            assertEquals(uuid, values[i], new ConcatProgressEvent(uuid, 1.5f).getUUIDValue());
            // All four event types must give the same values, whatever their other arguments.
            assertEquals(uuid, values[i], new GetHlsInfoEvent(uuid, "f", 2f, "k", null, null, 0).getUUIDValue());
            assertEquals(uuid, values[i], new GetVideoInfoEvent(uuid, "m3u8", "n", "u", "f", 2f,
                    null, null, "k", 1, 0).getUUIDValue());
        }
    }

    /**
     * Builds a bean with only the three fields the equality test uses.
     */
    private static DownloadVideoBean bean(int id, String videoUrl, String webUrl) {
        DownloadVideoBean bean = new DownloadVideoBean();
        bean.setId(id);
        bean.setVideoUrl(videoUrl);
        bean.setWebUrl(webUrl);
        return bean;
    }
}
