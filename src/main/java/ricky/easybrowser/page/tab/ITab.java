/*
 * Declares what a browser tab exposes: its TabInfo and a preview bitmap, back, forward and URL
 * navigation, its WebView, script evaluation, media data updates and an API-page check.
 */
package ricky.easybrowser.page.tab;

import android.graphics.Bitmap;
import android.webkit.WebView;

import org.chromium.chrome.maxbrowser.util.media.MaxMediaData;

import ricky.easybrowser.entity.bo.TabInfo;

public interface ITab {
    TabInfo provideTabInfo();

    Bitmap getTabPreview();

    boolean onBackPressed();

    void goForward();

    void loadUrl(String url);

    void gotoHomePage();

    WebView getWebView();

    void onWebEvaluateJavascript(String script);

    void updateMediaData(MaxMediaData mediaData, String videoId);

    boolean isApiWeb();

}
