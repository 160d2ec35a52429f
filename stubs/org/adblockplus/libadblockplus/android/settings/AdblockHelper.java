/*
 * Stand-in for libadblockplus-android (org.adblockplus.libadblockplus.android.settings): the
 * app-wide ad blocker. It is initialised by the program with the filter rules it ships:
 * init(rulesText) or initFromAsset(context, assetName); until then isInit() is false and the
 * engine has no filters.
 */
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;
import android.util.Log;

import org.adblockplus.libadblockplus.FilterEngine;
import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.SingleInstanceEngineProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AdblockHelper {

    private static final String TAG = "AdblockHelper";
    private static final AdblockHelper INSTANCE = new AdblockHelper();

    private volatile boolean initialised;
    private volatile AdblockEngine engine = new AdblockEngine(new FilterEngine());
    private volatile SingleInstanceEngineProvider provider = new SingleInstanceEngineProvider(engine);

    private AdblockHelper() {
    }

    public static AdblockHelper get() {
        return INSTANCE;
    }

    public boolean isInit() {
        return initialised;
    }

    /**
     * Replaces the filters with the ones in an Adblock Plus filter list text.
     */
    public synchronized AdblockHelper init(String filterRulesText) {
        FilterEngine filterEngine = new FilterEngine();
        int count = filterEngine.addFilters(filterRulesText);
        engine = new AdblockEngine(filterEngine);
        provider = new SingleInstanceEngineProvider(engine);
        initialised = true;
        Log.d(TAG, "filters loaded: " + count);
        return this;
    }

    /**
     * Reads the filter list from an asset file and hands it to init(String).
     *
     * @return false when the asset cannot be read (nothing changes then)
     */
    public boolean initFromAsset(Context context, String assetFileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetFileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            init(out.toString("UTF-8"));
            return true;
        } catch (IOException e) {
            Log.w(TAG, "cannot read filter asset " + assetFileName, e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public AdblockEngine getEngine() {
        return engine;
    }

    public SingleInstanceEngineProvider getProvider() {
        return provider;
    }
}
