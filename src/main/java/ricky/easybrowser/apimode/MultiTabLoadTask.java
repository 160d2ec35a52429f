/*
 * Loads one video item's search URL in a 300-pixel-tall WebView stacked inside a parent view, and
 * sniffs the resources the page requests for a playable video. run() builds the WebView, arms a
 * 10-second timeout on the handler and loads the URL; MyWebViewClient feeds each loaded resource
 * URL to a VideoSniffer, blocks jump-advert URLs and, once Adblock is initialised, filters
 * subresources by content type and referrer chain. A found video is forwarded to the
 * VideoSnifferInterface and ends the task through stop(); a timeout triggers a delayed retry until
 * the try counter reaches totalTryTime, then stops. stop() tears the WebView down but the task can
 * run again, while destroy() unregisters it from MultiTabLoadTaskManager and makes later runs
 * return at once.
 */
package ricky.easybrowser.apimode;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivetor.guangchangwu.lib.base.HandlerCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.adblockplus.libadblockplus.FilterEngine;
import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.webview.UrlFileExtensionTypeDetector;

import ricky.easybrowser.utils.BrowserConfigManager;
import ricky.easybrowser.utils.DetectedVideoInfo;
import ricky.easybrowser.utils.VideoInfo;
import ricky.easybrowser.utils.VideoSniffer;
import ricky.easybrowser.utils.VideoSnifferInterface;
import ricky.easybrowser.web.webkit.ApiWebView;

import timber.log.Timber;

public class MultiTabLoadTask implements Runnable, HandlerCreator.OnMessageReceivedCallback, MultiTabLoadTaskCallBack {

    protected static final String HEADER_REQUESTED_WITH = "X-Requested-With";
    protected static final String HEADER_REQUESTED_WITH_XMLHTTPREQUEST = "XMLHttpRequest";
    private final String TAG = "MultiTabLoadTask";
    protected static final String HEADER_REFERRER = "Referer";
    protected static final String HEADER_ACCEPT = "Accept";
    /**
     * Maps each requested URL to the Referer it was sent with, used to build referrer chains;
     * synchronized because shouldInterceptRequest runs on a WebView background thread, and stop()
     * clears it.
     */
    private Map<String, String> url2Referrer = Collections.synchronizedMap(new HashMap<>());
    /**
     * Handler message codes; MSG_WHAT_STOP_LOAD is the load timeout posted by run().
     */
    private final int MSG_WHAT_STOP_LOAD = 1000;
    private final int MSG_WHAT_GET_SOURCE_SUCCESS = 1001;
    private String realUrl;//真实的请求URL
    private Handler mHandler;
    private ViewGroup parentView;//父容器
    private boolean isUseDesktop = true;//是否使用桌面模式
    private boolean isStarted;
    private boolean isDestroyed;
    private MultiTabLoadTaskCallBack loadTaskCallBack = null;
    MultiPlayVideoItem mMultiPlayVideoItem;
    int mPosition;
    public Activity activity;
    private ApiWebView webView;
    /**
     * Milliseconds one load attempt may take before MSG_WHAT_STOP_LOAD fires.
     */
    private final long mWaitTime = 10 * 1000;
    /**
     * With currentTime starting at 1 and totalTryTime at 2, the first timeout retries and the
     * second stops the task.
     */
    private Integer totalTryTime = 2;//总共需要尝试几次
    private Integer currentTime = 1;//当前是第几次尝试
    private VideoSniffer videoSniffer;
    /**
     * Guesses the Adblock content type from the URL's file extension for subresource requests.
     */
    private UrlFileExtensionTypeDetector contentTypeDetector = new UrlFileExtensionTypeDetector();

    /**
     * Queue and result map handed to each new VideoSniffer; onLoadResource adds candidates to the
     * queue through the sniffer.
     */
    private LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue = new LinkedBlockingQueue<>();
    private SortedMap<String, VideoInfo> foundVideoInfoMap = Collections.synchronizedSortedMap(new TreeMap<>());
    private VideoSnifferInterface videoSnifferInterface;

    /**
     * Stores the item and its slot position, which sets both the WebView's top offset and the
     * enqueue delay, gets a handler whose messages arrive in onMessageReceived, and registers with
     * MultiTabLoadTaskManager; destroy() removes that registration.
     */
    public MultiTabLoadTask(ViewGroup parentView, Activity activity, MultiPlayVideoItem multiPlayVideoItem, int position) {
        this.parentView = parentView;
        mMultiPlayVideoItem = multiPlayVideoItem;
        mPosition = position;
        this.activity = activity;
        mHandler = HandlerCreator.get(this);
        MultiTabLoadTaskManager.addTabLoadTaskCallback(this);
    }

    public void setVideoSnifferInterface(VideoSnifferInterface videoSnifferInterface){
        this.videoSnifferInterface = videoSnifferInterface;
    }

    //请求到的数据是否与对象匹配：条件为url正好等于原始搜索url。
    boolean isMatchMediaData(String url) {
        if (url == null) {
            return false;
        }

        if (isMatch(url)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * False while no item is set, e.g. after destroy(); TextUtils.equals also treats two nulls as
     * equal, which isMatchMediaData rules out by rejecting a null url first.
     */
    private boolean isMatch(String url) {
        if (mMultiPlayVideoItem == null) {
            return false;
        }
        if (TextUtils.equals(url, mMultiPlayVideoItem.getOriginSearchUrl())) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Requires mMultiPlayVideoItem, which destroy() sets to null.
     */
    String getOriginSearchUrl() {
        return mMultiPlayVideoItem.getOriginSearchUrl();
    }

    @Override
    public void onMessageReceived(Message msg) {
        switch (msg.what) {
            // A success message ends the task immediately.
            case MSG_WHAT_GET_SOURCE_SUCCESS:
                Log.d(TAG, "onMessageReceived MSG_WHAT_GET_SOURCE_SUCCESS=  " + currentTime);
                stop();
                break;
            case MSG_WHAT_STOP_LOAD:
                Log.d(TAG, "onMessageReceived = " + mMultiPlayVideoItem.getOriginSearchUrl());
                Log.d(TAG, "onMessageReceived currentTime=  " + currentTime);
                // Post-increment compares the old count: with the defaults, 1 < 2 retries and
                // leaves 2, then 2 < 2 stops.
                if (currentTime++ < totalTryTime) {
                    // run() ignores a task that is still started, so the retry clears the flag.
                    isStarted = false;
                    // enqueue(1) waits mPosition seconds, e.g. 2 seconds for position 2, and run()
                    // then rebuilds the WebView from scratch.
                    this.enqueue(1);//重试
                } else {
                    Log.d(TAG, "onMessageReceived currentTime>= totalTryTime");
                    stop();
                }
                break;

        }

    }

    @Override
    public void run() {

        // Destroyed tasks and tasks without a container or item do nothing.
        if (isDestroyed || parentView == null) {
            return;
        }

        if (mMultiPlayVideoItem == null) {
            return;
        }
        Boolean isUIThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (isStarted) {
            return;
        }
        isStarted = true;

        // Drops any earlier timeout or pending run before arming a fresh timeout for this attempt.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_STOP_LOAD, mWaitTime);
        // Any WebView left from a previous attempt is removed and destroyed before a new one is
        // made.
        closeTab();
        webView = new ApiWebView(activity);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = 300;
        params.leftMargin = 0;
        params.rightMargin = 0;
        // Stacks the WebViews by slot, e.g. position 2 starts 600 pixels down with a height of
        // 300.
        params.topMargin = mPosition * 300;

        webView.getSettings().setBlockNetworkImage(false);
        parentView.addView(webView, params);
        webView.setWebViewClient(new MyWebViewClient());
        realUrl = getOriginSearchUrl();
        webView.addAdBlock();
        webView.loadUrl(getOriginSearchUrl());
    }

    //tabloadtask 必须停止
    @Override
    public void multiTabMustStop() {
        stop();
    }


    /**
     * Clears referrers and tears down the WebView even when the task was not started; only for a
     * started task does it also cancel the timeout and pending runs, stop the sniffer and reset
     * the try counter to 0.
     */
    void stop() {
        url2Referrer.clear();
        stopTabLoading();
        closeTab();
        if (!isStarted) {
            return;
        }
        isStarted = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (videoSniffer != null) {
            videoSniffer.stopSniffer();
            videoSniffer = null;
        }
        currentTime = 0;
        stopTabLoading();
        closeTab();
    }

    /**
     * Order matters: stop() runs while parentView is still set, because closeTab() removes the
     * WebView only when parentView is non-null. Afterwards isDestroyed makes run() return at once
     * and the null handler makes enqueue() do nothing.
     */
    protected void destroy() {
        Log.d(TAG, "destroyLoadTask");
        MultiTabLoadTaskManager.removeTabLoadTaskCallback(this);
        stop();
        activity = null;
        parentView = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mMultiPlayVideoItem = null;
        mPosition = -1;
        isDestroyed = true;
        Log.d(TAG, "destroy");
    }

    //关闭并销毁Tab的WebView
    private void closeTab() {
        // Needs both webView and parentView; the WebView is detached first, then stopped,
        // JavaScript turned off, history and cache cleared, blanked, paused and destroyed, and the
        // field nulled so later calls skip it.
        if (webView != null && parentView != null && webView != null) {
            parentView.removeView(webView);
            webView.dispose(null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearCache(false);
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    //加速停止WEBVIEW的加载
    private void stopTabLoading() {
        // Exceptions from stopLoading are printed and swallowed, so stop() still goes on to
        // closeTab().
        if (webView != null) {
            try {
                webView.stopLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts this task as a Runnable after delayTime × mPosition seconds, e.g. delayTime 1 at
     * position 3 waits 3000 ms and position 0 runs at once; nothing happens once destroy() has
     * nulled the handler.
     */
    public void enqueue(long delayTime) {
        if (mHandler != null) {
            mHandler.postDelayed(this, delayTime * 1000 * mPosition);
        }

    }

    /**
     * Requires a live webView, so it only works between run() and stop().
     */
    private void runScript(String script) {
        Timber.d("runScript started");
        webView.evaluateJavascript(script, null);
        Timber.d("runScript finished");
    }


    /**
     * Watches one load attempt: feeds resources to the sniffer and blocks jump URLs and filtered
     * requests.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            //如果嗅探器没有开启的话，就开启
            if (videoSniffer == null) {

                // The sniffer is created lazily on the first resource of an attempt; stop() nulls
                // it, so the next attempt creates a fresh one sharing the same queue and map.
                videoSniffer = new VideoSniffer(detectedTaskUrlQueue, foundVideoInfoMap, 2, 1);
                videoSniffer.startSniffer();
                videoSniffer.setVideoSnifferInterface(new VideoSnifferInterface() {
                    @Override
                    public void reviceVideoInfo(VideoInfo videoInfo) {
                        Log.d(TAG, "reviceVideoInfo=" + videoInfo.getUrl());
                        if (videoSnifferInterface != null) {
                            videoSnifferInterface.reviceVideoInfo(videoInfo);
                        }
                        // A single found video ends the whole attempt: stop() also stops this
                        // sniffer and closes the WebView.
                        MultiTabLoadTask.this.stop();
                    }
                });
            }
            Log.d(TAG, "onLoadResource=" + url);//正在请求url

            if (videoSniffer != null) {
                // Jump URLs are not queued; every other resource is queued with the page's current
                // URL and title.
                if (!BrowserConfigManager.getInstance().isJump(url)) {
                    videoSniffer.putUrlTestIntoQueueu(new DetectedVideoInfo(url, webView.getUrl(), webView.getTitle(), ""));
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.d(TAG, "MultiTabLoadTask=" + request);//正在请求url
            String url = null;

            if (request.getUrl() != null) {
                url = request.getUrl().toString();
            }
            if (url != null) {
                // Returning true cancels the navigation, for jump URLs, for any scheme other than
                // http(s) and for a missing URL.
                if (BrowserConfigManager.getInstance().isJump(url)) {
                    return true;
                }
                // startsWith("http") also matches https URLs, so both pass this test.
                if (url.startsWith("https") || url.startsWith("http")) {
                    Log.d(TAG, "shouldOverrideUrlLoading0=" + request);//正在请求url


                    // The URL is loaded explicitly, and super's result is then returned.
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    Log.d(TAG, "shouldOverrideUrlLoading1=" + url);//正在请求url
                    return true;
                }
            }
            return true;

        }


        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.O_MR1)
        public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
            super.onSafeBrowsingHit(view, request, threatType, callback);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        /**
         * Load errors are ignored; super is not called.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted=" + url);//正在请求url
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished=" + url);
            super.onPageFinished(view, url);
        }

        //这里是多tab中的容错机制，URL跳转，js自动执行，都是不符合的。
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Older overload: jump URLs get an empty text/plain response with a null body stream,
            // so nothing from them is loaded.
            if (BrowserConfigManager.getInstance().isJump(url)) {//判断是否为跳转广告
                return new WebResourceResponse("text/plain", "UTF-8", null);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = null;
            boolean isXhr = false;
            String url = request.getUrl().toString();
            String referrer = null;
            Timber.d("shouldInterceptRequest= %s", url);
            // A request counts as XHR only when X-Requested-With is exactly XMLHttpRequest.
            if (request.getRequestHeaders().containsKey(HEADER_REQUESTED_WITH)
                    && HEADER_REQUESTED_WITH_XMLHTTPREQUEST.equals(request.getRequestHeaders().get(HEADER_REQUESTED_WITH))) {
                isXhr = true;
            }

            Map<String, String> headersMap = request.getRequestHeaders();

            referrer = request.getRequestHeaders().get(HEADER_REFERRER);
            if (BrowserConfigManager.getInstance().isJump(url)) {//判断是否为跳转广告
                Timber.d("shouldInterceptRequest isJump=true" + " url=" + url);

                response = new WebResourceResponse("text/plain", "UTF-8", null);
                return response;
            }

            if (referrer != null) {
                Timber.d("Header referrer for " + url + " is " + referrer);

                // Keeps a URL from being recorded as its own referrer.
                if (!url.equals(referrer)) {
                    url2Referrer.put(url, referrer);
                } else {
                    Timber.w("Header referrer value is the same as url, skipping url2Referrer.put()");
                }
            } else {
                Timber.w("No referrer header for %s", url);
            }

            // Walks referrers outward from this URL, inserting each at the front, so the outermost
            // comes first: with c→b and b→a recorded, request c gives [a, b]; a repeated URL ends
            // the walk.
            List<String> referrerChain = new ArrayList<>();//计算出引用链
            String frameUrl = url;
            while ((frameUrl = url2Referrer.get(frameUrl)) != null) {
                if (referrerChain.contains(frameUrl)) {
                    Timber.w("Detected referrer loop, finished creating referrers list");
                    break;
                }
                referrerChain.add(0, frameUrl);
            }

            // Main-frame requests, and every request before Adblock is initialised, skip filtering
            // and load normally.
            if (!request.isForMainFrame() && AdblockHelper.get().isInit()) {
                FilterEngine.ContentType contentType;

                // Content type is chosen in order: the XHR header, then the URL's file extension,
                // then SUBDOCUMENT when Accept mentions text/html, else OTHER.
                if (isXhr) {
                    contentType = FilterEngine.ContentType.XMLHTTPREQUEST;
                } else {
                    //using default content type detector
                    contentType = contentTypeDetector.detect(url);

                    if (contentType == null) {
                        Timber.w("contentTypeDetector didn't recognize content type");
                        String accept = headersMap.get(HEADER_ACCEPT);
                        if (null != accept && accept.contains("text/html")) {
                            Timber.w("using subdocument content type");
                            contentType = FilterEngine.ContentType.SUBDOCUMENT;// Frame
                        } else {
                            Timber.w("using other content type");
                            contentType = FilterEngine.ContentType.OTHER;
                        }
                    }

                }

                if (url.contains("toujing")) {
                    Timber.w("toujing %s", url);

                }
                Timber.w("url = %s contentType %s", url, contentType);

                AdblockEngine.MatchesResult matchesResult = AdblockHelper.get().getEngine().matches(url, FilterEngine.ContentType.maskOf(contentType),
                        referrerChain, null, false);
                for (int i = 0; i < referrerChain.size(); i++) {
                    Timber.w("referrerChain %s", referrerChain.get(i));
                }
                // Only NOT_WHITELISTED blocks; every other result lets the request through.
                if (matchesResult == AdblockEngine.MatchesResult.NOT_WHITELISTED) {
                    Timber.w("Blocked loading %s", url);
                    return new WebResourceResponse("text/plain", "UTF-8", null);
                } else {
                    response = null;
                    Timber.d("Allowed loading %s", url);
                }
            }

            Timber.d("shouldInterceptRequest go= %s", request.getUrl());
            // A null response tells WebView to load the request itself.
            return response;
        }
    }

}
