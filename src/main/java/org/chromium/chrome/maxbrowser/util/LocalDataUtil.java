package org.chromium.chrome.maxbrowser.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

/**
 * Small key/value store on SharedPreferences (SPUtils): each value lives under a key in a named
 * preferences file (a null or empty file name uses the default one). get reads the file named
 * after the key, so a flag saved with put(id, value, id) is read back with get(id, default).
 * Values survive a restart. Used for "closed for good" flags (the ad image:
 * put(id, false, id), shown while get(id, true)) and for whether the app's data was synced to the
 * cloud store.
 */
public class LocalDataUtil {

    public static final String DEFAULT_FILE_NAME = "max_local_data";
    private static final String KEY_APP_DATA_SYNC = "app_data_sync";

    private LocalDataUtil() {
    }

    private static SPUtils sp(String fileName) {
        return SPUtils.getInstance(TextUtils.isEmpty(fileName) ? DEFAULT_FILE_NAME : fileName);
    }

    /**
     * Stores value (a Boolean; anything else is stored as its toString()) under key in the file
     * fileName. A null value removes the key.
     */
    public static void put(String key, Object value, String fileName) {
        if (key == null) {
            return;
        }
        SPUtils sp = sp(fileName);
        if (value == null) {
            sp.remove(key, true);
        } else if (value instanceof Boolean) {
            sp.put(key, (Boolean) value, true);
        } else {
            sp.put(key, value.toString(), true);
        }
    }

    /**
     * The flag saved under key in the file named after the key; defaultValue when absent or not
     * a flag.
     */
    public static boolean get(String key, boolean defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        try {
            return sp(key).getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            // Stored with another type than asked for.
            return defaultValue;
        }
    }

    /**
     * Set once the app's data file was uploaded to the cloud store.
     */
    public static void setAppDataSync(boolean isSync) {
        put(KEY_APP_DATA_SYNC, isSync, DEFAULT_FILE_NAME);
    }
}
