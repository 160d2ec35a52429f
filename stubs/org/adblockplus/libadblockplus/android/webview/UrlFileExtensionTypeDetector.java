/*
 * Stand-in for libadblockplus-android (org.adblockplus.libadblockplus.android.webview): tells a
 * request's content type from the file extension of its URL path (null when it cannot tell).
 */
package org.adblockplus.libadblockplus.android.webview;

import org.adblockplus.libadblockplus.FilterEngine;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UrlFileExtensionTypeDetector {

    private static final Map<String, FilterEngine.ContentType> TYPES = new HashMap<>();

    static {
        put(FilterEngine.ContentType.SCRIPT, "js", "mjs");
        put(FilterEngine.ContentType.STYLESHEET, "css");
        put(FilterEngine.ContentType.IMAGE, "png", "jpg", "jpeg", "gif", "bmp", "webp", "svg", "ico", "apng", "avif");
        put(FilterEngine.ContentType.FONT, "ttf", "otf", "woff", "woff2", "eot");
        put(FilterEngine.ContentType.SUBDOCUMENT, "htm", "html", "shtml", "xhtml");
        put(FilterEngine.ContentType.MEDIA, "mp4", "webm", "ogg", "ogv", "oga", "mp3", "wav", "m4a", "m4v",
                "flv", "mkv", "mov", "avi", "m3u8", "ts", "aac", "flac");
        put(FilterEngine.ContentType.OBJECT, "swf");
    }

    private static void put(FilterEngine.ContentType type, String... extensions) {
        for (String extension : extensions) {
            TYPES.put(extension, type);
        }
    }

    public FilterEngine.ContentType detect(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int cut = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            cut = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < cut) {
            cut = fragment;
        }
        path = path.substring(0, cut);
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            if (slash < 0) {
                return null;
            }
            path = path.substring(slash);
        }
        int lastSlash = path.lastIndexOf('/');
        String name = path.substring(lastSlash + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
