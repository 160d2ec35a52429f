package org.chromium.chrome.maxbrowser.websitehistory.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The visited sites of one day: a title ("今天", "昨天" or the date as yyyy-MM-dd) and the records
 * of that day in the order they were added (newest first when fed sorted records).
 */
public class WebSiteGroupInfo {

    private final long dayStart;
    private final String title;
    private final List<WebSiteInfo> webSiteInfos = new ArrayList<>();

    public WebSiteGroupInfo(long dayStart) {
        this.dayStart = dayStart;
        this.title = dayTitle(dayStart);
    }

    public long getDayStart() {
        return dayStart;
    }

    public String getTitle() {
        return title;
    }

    public List<WebSiteInfo> getWebSiteInfos() {
        return webSiteInfos;
    }

    public void addWebSiteInfo(WebSiteInfo info) {
        webSiteInfos.add(info);
    }

    public int size() {
        return webSiteInfos.size();
    }

    /**
     * Groups records (already sorted newest first) by the day of their created time; groups keep
     * that order.
     */
    public static List<WebSiteGroupInfo> groupByDay(List<WebSiteInfo> sortedInfos) {
        List<WebSiteGroupInfo> groups = new ArrayList<>();
        WebSiteGroupInfo current = null;
        if (sortedInfos == null) {
            return groups;
        }
        for (WebSiteInfo info : sortedInfos) {
            long day = dayStartOf(info.getCreatedTime());
            if (current == null || current.getDayStart() != day) {
                current = new WebSiteGroupInfo(day);
                groups.add(current);
            }
            current.addWebSiteInfo(info);
        }
        return groups;
    }

    /**
     * Local midnight of the day holding time (ms).
     */
    public static long dayStartOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * "今天", "昨天", otherwise the day as yyyy-MM-dd.
     */
    public static String dayTitle(long time) {
        long day = dayStartOf(time);
        long today = dayStartOf(System.currentTimeMillis());
        if (day == today) {
            return "今天";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(today);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (day == yesterday.getTimeInMillis()) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(day));
    }

    /**
     * The time of day of a record, HH:mm.
     */
    public static String timeOfDay(long time) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
    }
}
