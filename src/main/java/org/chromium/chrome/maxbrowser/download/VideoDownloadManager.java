package org.chromium.chrome.maxbrowser.download;

import android.content.Context;

/**
 * Downloads videos and keeps their records.
 */
public class VideoDownloadManager {

    private static VideoDownloadManager sInstance;

    public static synchronized VideoDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoDownloadManager();
        }
        return sInstance;
    }

    public void downloadVideo(String videoUrl, String title, String webUrl) {
    }
}
