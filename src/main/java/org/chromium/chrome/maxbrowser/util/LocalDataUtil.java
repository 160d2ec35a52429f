package org.chromium.chrome.maxbrowser.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import java.util.Set;

/**
 * Small key/value store on SharedPreferences (SPUtils): each value lives under a key in a named
 * preferences file (a null or empty file name uses the default one). The forms without a file name
 * use a file named after the key, so a flag saved with put(id, value, id) is read back with
 * get(id, default). Values survive a restart. Used for "closed for good" flags (the ad image:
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
     * Stores value (String, Boolean, Integer, Long, Float, Double, Set of String; anything else is
     * stored as its toString()) under key in the file fileName. A null value removes the key.
     */
    @SuppressWarnings("unchecked")
    public static void put(String key, Object value, String fileName) {
        if (key == null) {
            return;
        }
        SPUtils sp = sp(fileName);
        if (value == null) {
            sp.remove(key, true);
        } else if (value instanceof Boolean) {
            sp.put(key, (Boolean) value, true);
        } else if (value instanceof Integer) {
            sp.put(key, (Integer) value, true);
        } else if (value instanceof Long) {
            sp.put(key, (Long) value, true);
        } else if (value instanceof Float) {
            sp.put(key, (Float) value, true);
        } else if (value instanceof Double) {
            sp.put(key, ((Double) value).floatValue(), true);
        } else if (value instanceof Set) {
            sp.put(key, (Set<String>) value, true);
        } else {
            sp.put(key, value.toString(), true);
        }
    }

    /**
     * The value stored under key, read with the type of defaultValue; defaultValue when the key
     * is absent.
     */
    @SuppressWarnings("unchecked")
    public static Object get(String key, Object defaultValue, String fileName) {
        if (key == null) {
            return defaultValue;
        }
        SPUtils sp = sp(fileName);
        if (!sp.contains(key)) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Double) {
                return (double) sp.getFloat(key, ((Double) defaultValue).floatValue());
            } else if (defaultValue instanceof Set) {
                return sp.getStringSet(key, (Set<String>) defaultValue);
            }
            return sp.getAll().get(key);
        } catch (ClassCastException e) {
            // Stored with another type than asked for.
            return defaultValue;
        }
    }

    /**
     * The flag saved under key in the file named after the key; defaultValue when absent.
     */
    public static boolean get(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue, key);
    }

    /**
     * Stores value under key in the file named after the key.
     */
    public static void put(String key, Object value) {
        put(key, value, key);
    }

    public static boolean getBoolean(String key, boolean defaultValue, String fileName) {
        Object value = get(key, defaultValue, fileName);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static String getString(String key, String defaultValue, String fileName) {
        Object value = get(key, defaultValue, fileName);
        return value == null ? defaultValue : value.toString();
    }

    public static boolean contains(String key, String fileName) {
        return key != null && sp(fileName).contains(key);
    }

    public static void remove(String key, String fileName) {
        if (key != null) {
            sp(fileName).remove(key, true);
        }
    }

    /**
     * Set once the app's data file was uploaded to the cloud store.
     */
    public static void setAppDataSync(boolean isSync) {
        put(KEY_APP_DATA_SYNC, isSync, DEFAULT_FILE_NAME);
    }

    public static boolean isAppDataSync() {
        return getBoolean(KEY_APP_DATA_SYNC, false, DEFAULT_FILE_NAME);
    }
}
