package org.chromium.chrome.maxbrowser.download.util;

import java.util.Locale;

/**
 * Texts shown for a download record. Both progresses are percentages (0 to 100); values outside
 * that range, and non-finite ones, are clamped.
 */
public class DownloadUtil {

    private DownloadUtil() {
    }

    private static float clampPercent(float progress) {
        if (Float.isNaN(progress) || progress < 0f) {
            return 0f;
        }
        return progress > 100f ? 100f : progress;
    }

    /**
     * The download progress with one decimal, e.g. 25.04 gives "25.0%".
     */
    public static String getDownloadProgressStr(float progress) {
        return String.format(Locale.US, "%.1f%%", clampPercent(progress));
    }

    /**
     * How much of the video was watched: "未观看" for 0, "已看完" for 100, otherwise e.g.
     * "已看25%".
     */
    public static String getPlayProgressStr(float progress) {
        float percent = clampPercent(progress);
        if (percent <= 0f) {
            return "未观看";
        }
        if (percent >= 100f) {
            return "已看完";
        }
        int shown = Math.max(1, (int) percent);
        return "已看" + shown + "%";
    }
}
