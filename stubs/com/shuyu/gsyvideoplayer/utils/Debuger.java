/* Stand-in for the GSYVideoPlayer engine (com.shuyu.gsyvideoplayer): a plain player on android.media.MediaPlayer, only the members this app uses. */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * Stand-in for the GSYVideoPlayer engine: its log helper.
 */
public class Debuger {

    private static final String LOG_TAG = "GSYVideoPlayer";

    private static boolean DEBUG_TAG = true;

    public static void enable() {
        DEBUG_TAG = true;
    }

    public static void disable() {
        DEBUG_TAG = false;
    }

    public static void printfLog(String log) {
        if (DEBUG_TAG && log != null) {
            Log.d(LOG_TAG, log);
        }
    }

    public static void printfError(String log) {
        if (DEBUG_TAG && log != null) {
            Log.e(LOG_TAG, log);
        }
    }
}
