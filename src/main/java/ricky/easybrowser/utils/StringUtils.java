package ricky.easybrowser.utils;

import android.net.Uri;
import android.text.TextUtils;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * The host of a web address ("https://m.example.com/a?b" gives "m.example.com"). An address
     * without any scheme (no ":") is read as http. Never null: gives "" when there is no host.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String address = url.trim();
        if (!address.contains(":")) {
            address = "http://" + address;
        }
        String host = Uri.parse(address).getHost();
        return host == null ? "" : host;
    }
}
