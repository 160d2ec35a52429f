package org.chromium.chrome.maxbrowser.clickAdBlock.data;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ricky.easybrowser.utils.BrowserConfigManager;

/**
 * Keeps, per host, the CSS selectors of the ad elements the user blocked by tapping them
 * (MaxJSHandler.onBlockCSSFromPoint), as the JSON-quoted strings the page's script returned, so
 * the tab removes them again on that host's pages. Stored as JSON in the config folder.
 */
public class WebAdCssDomManager {

    private static final String TAG = "WebAdCssDomManager";
    private static final String FILE_NAME = "ablockcss_app";

    private static WebAdCssDomManager sInstance;

    private Map<String, List<String>> mCssDomMap;

    public static synchronized WebAdCssDomManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebAdCssDomManager();
        }
        return sInstance;
    }

    /**
     * Adds a selector for host and saves; an empty selector (the script's "null" or "") is skipped.
     */
    public synchronized void addCssDom(String host, String cssDom) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(cssDom) || "null".equals(cssDom) || "\"\"".equals(cssDom)) {
            return;
        }
        List<String> doms = load().get(host);
        if (doms == null) {
            doms = new ArrayList<>();
            mCssDomMap.put(host, doms);
        }
        if (!doms.contains(cssDom)) {
            doms.add(cssDom);
            save();
        }
    }

    public synchronized List<String> getCssDomList(String host) {
        List<String> doms = load().get(host);
        return doms == null ? new ArrayList<>() : new ArrayList<>(doms);
    }

    private String filePath() {
        return BrowserConfigManager.getInstance().getConfigDir() + FILE_NAME;
    }

    private Map<String, List<String>> load() {
        if (mCssDomMap == null) {
            mCssDomMap = new HashMap<>();
            try (Reader reader = new InputStreamReader(new FileInputStream(filePath()), "UTF-8")) {
                Map<String, List<String>> saved = new Gson().fromJson(reader, new TypeToken<HashMap<String, ArrayList<String>>>() {
                }.getType());
                if (saved != null) {
                    mCssDomMap.putAll(saved);
                }
            } catch (Exception e) {
                // nothing blocked yet
            }
        }
        return mCssDomMap;
    }

    private void save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(filePath()), "UTF-8")) {
            new Gson().toJson(mCssDomMap, writer);
        } catch (Exception e) {
            Log.w(TAG, "save failed: " + e);
        }
    }
}
