package ricky.easybrowser.page.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.chromium.chrome.maxbrowser.util.media.MaxMediaData;

import ricky.easybrowser.entity.bo.TabInfo;
import ricky.easybrowser.web.IWebView;
import ricky.easybrowser.web.webkit.UserApiUtil;

/**
 * The browser's tab: one WebView showing the page the user opened.
 */
public class WebTab implements ITab, IWebView {

    private final TabInfo tabInfo = new TabInfo();
    private final WebView webView;
    private OnWebInteractListener onWebInteractListener;

    public WebTab(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                tabInfo.setUrl(url);
                tabInfo.setTitle(view.getTitle());
            }
        });
    }

    @Override
    public TabInfo provideTabInfo() {
        return tabInfo;
    }

    @Override
    public Bitmap getTabPreview() {
        if (webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @Override
    public void loadUrl(String url) {
        tabInfo.setUrl(url);
        webView.loadUrl(url);
    }

    @Override
    public void gotoHomePage() {
        webView.stopLoading();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onWebEvaluateJavascript(String script) {
        webView.evaluateJavascript(script, null);
    }

    @Override
    public void updateMediaData(MaxMediaData mediaData, String videoId) {
    }

    @Override
    public boolean isApiWeb() {
        return UserApiUtil.isUseApiPlay(tabInfo.getUrl());
    }

    @Override
    public void setOnWebInteractListener(OnWebInteractListener listener) {
        onWebInteractListener = listener;
    }

    @Override
    public OnWebInteractListener getOnWebInteractListener() {
        return onWebInteractListener;
    }

    public void destroy() {
        webView.destroy();
    }
}
