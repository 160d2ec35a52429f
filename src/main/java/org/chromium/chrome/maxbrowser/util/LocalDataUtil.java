package org.chromium.chrome.maxbrowser.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * Small key/value store on SharedPreferences (SPUtils): each flag lives under a key in a named
 * preferences file; get reads the file named after the key, so a flag saved with put(id, value, id)
 * is read back with get(id, default). Used for "closed for good" flags (the ad image) and for
 * whether the app's data was synced to the cloud store.
 */
public class LocalDataUtil {

    private static final String DEFAULT_FILE_NAME = "max_local_data";
    private static final String KEY_APP_DATA_SYNC = "app_data_sync";

    private LocalDataUtil() {
    }

    public static void put(String key, boolean value, String fileName) {
        SPUtils.getInstance(fileName).put(key, value, true);
    }

    public static boolean get(String key, boolean defaultValue) {
        return SPUtils.getInstance(key).getBoolean(key, defaultValue);
    }

    public static void setAppDataSync(boolean isSync) {
        put(KEY_APP_DATA_SYNC, isSync, DEFAULT_FILE_NAME);
    }
}
