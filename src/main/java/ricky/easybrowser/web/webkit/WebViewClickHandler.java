/*
 * Turns messages posted to this Handler into ClickInfo objects and passes them to the web view's
 * interaction listener as long clicks. msg.what becomes the click type, and the message bundle
 * supplies the URL and the x/y point under KEY_URL, POINT_X and POINT_Y.
 */
package ricky.easybrowser.web.webkit;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import ricky.easybrowser.entity.bo.ClickInfo;
import ricky.easybrowser.web.IWebView;

public class WebViewClickHandler extends Handler {

    public static final String KEY_URL = "url";
    public static final String POINT_X = "x";
    public static final String POINT_Y = "y";

    /**
     * A weak reference, so a queued message does not keep the web view alive. Once the view is
     * collected, messages are ignored.
     */
    private WeakReference<IWebView> webViewWeakReference;

    public WebViewClickHandler(IWebView webView) {
        // The no-argument Handler constructor binds to the creating thread's Looper, so this
        // handler must be built on a thread that has one.
        super();
        webViewWeakReference = new WeakReference<>(webView);
    }

    @Override
    public void handleMessage(Message msg) {
        IWebView webView = webViewWeakReference.get();

        if (webView == null || webView.getOnWebInteractListener() == null) {
            return;
        }

        if (msg.getData() == null) {
            return;
        }

        ClickInfo clickInfo = new ClickInfo();
        clickInfo.url = msg.getData().getString(KEY_URL);
        clickInfo.type = msg.what;
        // getFloat returns 0 for a missing key, so absent coordinates become (0, 0).
        clickInfo.pointX = msg.getData().getFloat(POINT_X);
        clickInfo.pointY = msg.getData().getFloat(POINT_Y);

        webView.getOnWebInteractListener().onLongClick(clickInfo);
    }
}
