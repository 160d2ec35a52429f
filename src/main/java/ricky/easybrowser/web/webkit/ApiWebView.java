/*
 * Configures a WebView for browsing. The constructor turns on JavaScript, zoom without on-screen
 * controls, a wide-viewport overview layout, DOM storage, databases and an app cache in a private
 * "cache" directory, and sets a fixed mobile user agent. addAdBlock borrows an ad-engine provider
 * from the shared BrowserConfigManager, and doDispose hands it back, so the two calls are meant to
 * be paired.
 */
package ricky.easybrowser.web.webkit;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

import org.adblockplus.libadblockplus.android.SingleInstanceEngineProvider;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

import ricky.easybrowser.utils.BrowserConfigManager;

public class ApiWebView extends WebView{
    private SingleInstanceEngineProvider adProvider;

    public ApiWebView(Context context) {
        super(context);
        Log.d("ApiWebView","Context context");

        AdblockHelper.get().isInit();
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Uses a cached copy whenever one exists, even a stale one, and only goes to the network
        // on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // getDir creates the directory if it does not exist. The application context comes from
        // the BrowserConfigManager singleton, so that singleton must be set up before any of these
        // views is built.
        final File appCacheDir = BrowserConfigManager.getInstance().getApplicationContext().getDir("cache", Context.MODE_PRIVATE);
        webSettings.setAppCachePath(appCacheDir.getPath());
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.1.0; vivo Y83 Build/O11019; wv) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.84 Mobile Safari/537.36 VivoBrowser/9.3.10.0");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }else {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        AdblockHelper.get().isInit();
    }


    public void addAdBlock(){
        // Only the first call fetches a provider; later calls keep the one already held.
        if(adProvider == null){
            adProvider =  BrowserConfigManager.getInstance().getAdEnginProvider();
        }
    }

    public void dispose(Runnable disposeCallback) {
    }

    protected void doDispose() {
        // Returning the provider and then clearing the field means a second doDispose call does
        // not hand the same provider back twice.
        if (adProvider != null) {
            BrowserConfigManager.getInstance().putAdEnginProvider(adProvider);
            adProvider = null;
        }
        Log.d("ApiWebView","doDispose adProvider");
    }

    @Override
    public void destroy() {
        Log.d("ApiWebView","destroy");
        super.destroy();

    }
}
