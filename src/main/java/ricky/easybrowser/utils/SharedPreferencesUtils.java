package ricky.easybrowser.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    /**
     * Name of the file that keeps the browser's settings.
     */
    public static final String SETTING_SP_NAME = "setting";

    private SharedPreferencesUtils() {
    }

    /**
     * The browser's settings, or null without a context.
     */
    public static SharedPreferences getSettingSP(Context context) {
        if (context == null) {
            return null;
        }
        return context.getApplicationContext().getSharedPreferences(SETTING_SP_NAME, Context.MODE_PRIVATE);
    }
}
