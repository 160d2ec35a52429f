package org.chromium.chrome.maxbrowser.clickAdBlock.data;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ricky.easybrowser.utils.BrowserConfigManager;

/**
 * Keeps, per host, the CSS selectors of the ad elements the user blocked by tapping them
 * (MaxJSHandler.onBlockCSSFromPoint), so the tab can remove them again on every page of that host
 * (MaxJSHandler.removeDomsFromCssArray(getCssDomList(host))). Each selector is kept as the
 * JSON-quoted string the page's script returned, which is how removeDomFromCss expects it. The
 * map is stored as JSON in the "ablockcss_app" file of the config folder.
 */
public class WebAdCssDomManager {

    private static final String TAG = "WebAdCssDomManager";
    private static final String FILE_NAME = "ablockcss_app";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static volatile WebAdCssDomManager sInstance;

    private final Map<String, List<String>> mCssDomMap = new LinkedHashMap<>();
    private boolean mLoaded;

    private WebAdCssDomManager() {
    }

    public static WebAdCssDomManager getInstance() {
        if (sInstance == null) {
            synchronized (WebAdCssDomManager.class) {
                if (sInstance == null) {
                    sInstance = new WebAdCssDomManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Adds a selector for host and saves. Empty values, the script's "null"/"undefined" answers
     * and duplicates are ignored.
     */
    public synchronized void addCssDom(String host, String cssDom) {
        if (TextUtils.isEmpty(host) || !isValidCssDom(cssDom)) {
            return;
        }
        ensureLoaded();
        List<String> doms = mCssDomMap.get(host);
        if (doms == null) {
            doms = new ArrayList<>();
            mCssDomMap.put(host, doms);
        }
        if (!doms.contains(cssDom)) {
            doms.add(cssDom);
            save();
        }
    }

    /**
     * A copy of the selectors saved for host, empty when none.
     */
    public synchronized List<String> getCssDomList(String host) {
        if (TextUtils.isEmpty(host)) {
            return new ArrayList<>();
        }
        ensureLoaded();
        List<String> doms = mCssDomMap.get(host);
        return doms == null ? new ArrayList<String>() : new ArrayList<>(doms);
    }

    private static boolean isValidCssDom(String cssDom) {
        if (cssDom == null) {
            return false;
        }
        String value = cssDom.trim();
        return !value.isEmpty() && !"null".equals(value) && !"undefined".equals(value)
                && !"\"\"".equals(value);
    }

    private File storeFile() {
        try {
            return new File(BrowserConfigManager.getInstance().getConfigDir() + FILE_NAME);
        } catch (RuntimeException e) {
            // BrowserConfigManager not initialised yet: keep the selectors in memory only.
            return null;
        }
    }

    private void ensureLoaded() {
        if (mLoaded) {
            return;
        }
        File file = storeFile();
        if (file == null) {
            return;
        }
        mLoaded = true;
        if (!file.isFile()) {
            return;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), UTF_8);
            Type type = new TypeToken<LinkedHashMap<String, ArrayList<String>>>() {
            }.getType();
            Map<String, List<String>> saved = new Gson().fromJson(reader, type);
            if (saved != null) {
                for (Map.Entry<String, List<String>> entry : saved.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    List<String> doms = mCssDomMap.get(entry.getKey());
                    if (doms == null) {
                        doms = new ArrayList<>();
                        mCssDomMap.put(entry.getKey(), doms);
                    }
                    for (String dom : entry.getValue()) {
                        if (isValidCssDom(dom) && !doms.contains(dom)) {
                            doms.add(dom);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "load " + file + " failed: " + e);
        } finally {
            closeQuietly(reader);
        }
    }

    private void save() {
        File file = storeFile();
        if (file == null) {
            return;
        }
        Writer writer = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            writer = new OutputStreamWriter(new FileOutputStream(file, false), UTF_8);
            new Gson().toJson(mCssDomMap, writer);
            writer.flush();
        } catch (Exception e) {
            Log.w(TAG, "save " + file + " failed: " + e);
        } finally {
            closeQuietly(writer);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
