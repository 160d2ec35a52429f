/*
 * Stand-in for libadblockplus-android (org.adblockplus.libadblockplus.android.settings): the
 * app-wide ad blocker. The program initialises it with the filter rules it ships
 * (initFromAsset); until then isInit() is false.
 */
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;
import android.util.Log;

import org.adblockplus.libadblockplus.android.AdblockEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AdblockHelper {

    private static final String TAG = "AdblockHelper";
    private static final AdblockHelper INSTANCE = new AdblockHelper();

    private volatile AdblockEngine engine;

    private AdblockHelper() {
    }

    public static AdblockHelper get() {
        return INSTANCE;
    }

    public boolean isInit() {
        return engine != null;
    }

    /**
     * Reads the filter list from an asset file; when it cannot be read nothing changes.
     */
    public void initFromAsset(Context context, String assetFileName) {
        try (InputStream in = context.getAssets().open(assetFileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            engine = new AdblockEngine(out.toString("UTF-8"));
        } catch (IOException e) {
            Log.w(TAG, "cannot read filter asset " + assetFileName, e);
        }
    }

    public AdblockEngine getEngine() {
        return engine;
    }
}
