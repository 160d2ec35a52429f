package org.chromium.chrome.maxbrowser.main;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Root of the home web-site file (max_website.txt, or the asset xia_max_json_online.txt). The app
 * only checks that the file parses; the home grid itself is filled from WebOutermostBean's
 * "homeNative" list.
 */
public class HomeOutermostBean implements Serializable {

    /**
     * A null or empty argument yields null, malformed JSON throws JsonSyntaxException, and keys
     * with no matching field are ignored.
     */
    public static HomeOutermostBean objectFromData(String str) {
        return new Gson().fromJson(str, HomeOutermostBean.class);
    }
}
