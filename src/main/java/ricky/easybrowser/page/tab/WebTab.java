/*
 * Wraps one WebView and a WebViewClient that tracks each page. Requests whose path ends in .js are
 * recorded in pageScripts, and those on the host's blocked list get an empty body. Loaded
 * resources that isJump does not match go to the VideoSniffer queue, and videos it finds come back
 * through updateMediaData. onPageStarted resets the per-page state and reloads the blocked list;
 * onPageFinished stores the title, removes the configured CSS elements and records the visit. A
 * long press sends the hit type, link and last touch point to WebViewClickHandler. destroy stops
 * the sniffer and releases the WebView.
 */
package ricky.easybrowser.page.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.mcxiaoke.bus.Bus;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.chromium.chrome.maxbrowser.browser.data.OnSaveHomeFavoriteEvent;
import org.chromium.chrome.maxbrowser.clickAdBlock.data.WebAdCssDomManager;
import org.chromium.chrome.maxbrowser.main.bean.HomeFavoriteInfo;
import org.chromium.chrome.maxbrowser.main.web.NotConfigBean;
import org.chromium.chrome.maxbrowser.util.media.MaxMediaData;
import org.chromium.chrome.maxbrowser.util.video.VideoUtil;
import org.chromium.chrome.maxbrowser.websitehistory.data.source.local.WebSiteInfoRepository;

import ricky.easybrowser.EasyApplication;
import ricky.easybrowser.apimode.MultiPlayVideoManager;
import ricky.easybrowser.apimode.OnMultiVideoSelectCallback;
import ricky.easybrowser.entity.bo.ClickInfo;
import ricky.easybrowser.entity.bo.TabInfo;
import ricky.easybrowser.entity.dao.History;
import ricky.easybrowser.multivideosline.MultivideosLineManager;
import ricky.easybrowser.page.browser.ShowJsActivity;
import ricky.easybrowser.utils.BrowserConfigManager;
import ricky.easybrowser.utils.DetectedVideoInfo;
import ricky.easybrowser.utils.StringUtils;
import ricky.easybrowser.utils.VideoInfo;
import ricky.easybrowser.utils.VideoSniffer;
import ricky.easybrowser.web.IWebView;
import ricky.easybrowser.web.webkit.MaxJSHandler;
import ricky.easybrowser.web.webkit.UserApiUtil;
import ricky.easybrowser.web.webkit.WebViewClickHandler;

/**
 * The browser's tab: one WebView with its MaxJSHandler. It records the pages it shows, keeps out
 * the scripts blocked for the page's host and offers, on a long press, to block the pressed ad
 * element, to list the page's scripts or to add the page to the favourites.
 */
public class WebTab implements ITab, IWebView {

    /**
     * Request code for ShowJsActivity, started from the second page action.
     */
    public static final int REQUEST_SHOW_JS = 1005;
    /**
     * Appended to the config folder; the file holds a serialized map from host to blocked script
     * addresses.
     */
    private static final String BLOCKED_JS_FILE = "ablockjs_app";

    private final Activity activity;
    private final TabInfo tabInfo = new TabInfo();
    private final WebView webView;
    private final MaxJSHandler maxJSHandler;
    private final WebViewClickHandler clickHandler = new WebViewClickHandler(this);
    private final WebSiteInfoRepository webSiteInfoRepository = new WebSiteInfoRepository();
    /**
     * shouldInterceptRequest runs off the main thread while onPageStarted clears this list and the
     * dialog copies it, hence the synchronized wrapper.
     */
    private final List<String> pageScripts = Collections.synchronizedList(new ArrayList<>());
    /**
     * Replaced as a whole on each page start and read from the intercept thread, hence volatile;
     * never changed in place.
     */
    private volatile List<String> blockedScripts = Collections.emptyList();
    private OnWebInteractListener onWebInteractListener;
    /**
     * Videos of the current page, without duplicates as judged by MaxMediaData's equals; cleared
     * on each page start.
     */
    private final List<MaxMediaData> pageVideos = new ArrayList<>();
    private final MultivideosLineManager linesManager;
    private final LinkedBlockingQueue<DetectedVideoInfo> detectedVideoQueue = new LinkedBlockingQueue<>();
    private final SortedMap<String, VideoInfo> foundVideos = Collections.synchronizedSortedMap(new TreeMap<>());
    private final VideoSniffer videoSniffer = new VideoSniffer(detectedVideoQueue, foundVideos, 2, 1);
    /**
     * A long click carries no coordinates, so the last ACTION_DOWN point stands in as the pressed
     * point.
     */
    private float touchX;
    private float touchY;

    /**
     * @param videoSelectCallback hears the player chosen among the page's videos
     */
    public WebTab(Activity activity, OnMultiVideoSelectCallback videoSelectCallback) {
        this.activity = activity;
        webView = new WebView(activity);
        linesManager = MultivideosLineManager.create(activity, webView);
        linesManager.setOnMultiVideoSelectCallback(videoSelectCallback);
        // Each sniffed video becomes a MaxMediaData with an id from VideoUtil.backMD5 of its
        // address.
        videoSniffer.setVideoSnifferInterface(videoInfo -> updateMediaData(
                new MaxMediaData(videoInfo.getUrl(), videoInfo.getSourcePageUrl(), videoInfo.getSourcePageTitle()),
                VideoUtil.backMD5(videoInfo.getUrl())));
        videoSniffer.startSniffer();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        BrowserConfigManager config = BrowserConfigManager.getInstance();
        maxJSHandler = MaxJSHandler.createForTab(webView, config.getInjectJsConfigContent(), config.getCSSSelectJsConfigContent());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the navigation, so addresses that isJump matches are
                // never loaded in this tab.
                return BrowserConfigManager.getInstance().isJump(request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                String path = request.getUrl().getPath();
                // Only the path is tested, so "/a.js?v=2" counts as a script, while the blocked
                // list is matched against the full address including the query.
                if (path != null && path.endsWith(".js")) {
                    if (!pageScripts.contains(url)) {
                        pageScripts.add(url);
                    }
                    if (blockedScripts.contains(url)) {
                        // An empty JavaScript body lets the page load as if the script were empty,
                        // instead of failing the request.
                        return new WebResourceResponse("application/javascript", "utf-8", new ByteArrayInputStream(new byte[0]));
                    }
                }
                // Null lets the WebView fetch the resource normally.
                return null;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (!BrowserConfigManager.getInstance().isJump(url)) {
                    // The source page is tabInfo's address and title; the title is still the
                    // previous page's until onPageFinished sets it.
                    videoSniffer.putUrlTestIntoQueueu(new DetectedVideoInfo(url, tabInfo.getUrl(), tabInfo.getTitle(), ""));
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Set first, because isApiWeb below reads the address from tabInfo.
                tabInfo.setUrl(url);
                pageScripts.clear();
                pageVideos.clear();
                // The sniffer is stopped before its queue and results are cleared, then restarted,
                // so nothing found on the previous page is reported for this one.
                videoSniffer.stopSniffer();
                detectedVideoQueue.clear();
                foundVideos.clear();
                videoSniffer.startSniffer();
                if (isApiWeb()) {
                    playWithApi(-1);
                }
                // Read from the file on every page start; an empty host gives whatever the file
                // keeps under "".
                blockedScripts = readBlockedScripts(StringUtils.getHost(url));
                maxJSHandler.exchangeWebConfig(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                tabInfo.setUrl(url);
                tabInfo.setTitle(view.getTitle());
                List<String> cssDoms = WebAdCssDomManager.getInstance().getCssDomList(StringUtils.getHost(url));
                if (!cssDoms.isEmpty()) {
                    maxJSHandler.removeDomsFromCssArray(cssDoms);
                }
                // Called after the title is stored, so the record carries this page's title.
                recordVisit(view.getTitle(), url);
            }
        });
        webView.setOnTouchListener((v, event) -> {
            // Only the press-down point is kept; returning false leaves the touch to the WebView.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchX = event.getX();
                touchY = event.getY();
            }
            return false;
        });
        webView.setOnLongClickListener(v -> {
            WebView.HitTestResult result = webView.getHitTestResult();
            // A null hit result becomes UNKNOWN_TYPE with a null link.
            Message msg = clickHandler.obtainMessage(result == null ? WebView.HitTestResult.UNKNOWN_TYPE : result.getType());
            Bundle data = new Bundle();
            data.putString(WebViewClickHandler.KEY_URL, result == null ? null : result.getExtra());
            data.putFloat(WebViewClickHandler.POINT_X, touchX);
            data.putFloat(WebViewClickHandler.POINT_Y, touchY);
            msg.setData(data);
            msg.sendToTarget();
            // Returning true consumes the long click, so the WebView's own long-press handling
            // does not run.
            return true;
        });
        onWebInteractListener = this::showPageActions;
    }

    /**
     * Items by position: 0 hides the element at the pressed point and reports the host, 1 lists
     * the scripts, 2 posts a favourite event, and any other picks a play line.
     */
    private void showPageActions(ClickInfo clickInfo) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"屏蔽此广告", "网页脚本", "加入收藏", "换线播放"}, (dialog, which) -> {
                    if (which == 0) {
                        maxJSHandler.onBlockCSSFromPoint(clickInfo.pointX, clickInfo.pointY);
                        BrowserConfigManager.getInstance().sumbitAdWeb(StringUtils.getHost(tabInfo.getUrl()), tabInfo.getTitle(), null);
                    } else if (which == 1) {
                        // Passes a snapshot of the scripts seen since the page started, with the
                        // host whose blocked list ShowJsActivity works on.
                        activity.startActivityForResult(new Intent(activity, ShowJsActivity.class)
                                .putExtra("jsArray", new ArrayList<>(pageScripts))
                                .putExtra("host", StringUtils.getHost(tabInfo.getUrl())), REQUEST_SHOW_JS);
                    } else if (which == 2) {
                        Bus.getDefault().post(new OnSaveHomeFavoriteEvent(new HomeFavoriteInfo(tabInfo.getTitle(), tabInfo.getUrl())));
                    } else {
                        // The chosen line's position, 0 to 3, becomes the index for playWithApi.
                        new AlertDialog.Builder(activity)
                                .setItems(new String[]{"线路1", "线路2", "线路3", "线路4"}, (linesDialog, index) -> playWithApi(index))
                                .show();
                    }
                })
                .show();
    }

    /**
     * Plays the page's video on the API lines: those of the page's host for a negative index,
     * else the configured list of that index.
     */
    private void playWithApi(int index) {
        MultiPlayVideoManager manager = BrowserConfigManager.getInstance().g_MultiPlayVideoManager;
        // Does nothing without a manager or while it is still loading an API address, so repeated
        // calls do not stack.
        if (manager != null && !manager.isInLoadingApiUrlState()) {
            String title = tabInfo.getTitle() == null ? tabInfo.getUrl() : tabInfo.getTitle();
            // The title falls back to the address, and the player goes into the WebView's parent,
            // which must be a ViewGroup.
            manager.tryPlayVideoWithApi(title, tabInfo.getUrl(), null, index, webView, (ViewGroup) webView.getParent());
        }
    }

    /**
     * The videos found on the page shown, in the order found.
     */
    public List<MaxMediaData> getPageVideos() {
        // The live list, not a copy; it empties on the next page start.
        return pageVideos;
    }

    /**
     * The scripts ShowJsActivity keeps blocked for host.
     */
    @SuppressWarnings("unchecked")
    private List<String> readBlockedScripts(String host) {
        // Any failure, such as a missing file or unexpected content, ends in the catch and yields
        // an empty list.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(
                BrowserConfigManager.getInstance().getConfigDir() + BLOCKED_JS_FILE))) {
            List<String> scripts = ((Map<String, List<String>>) in.readObject()).get(host);
            if (scripts != null) {
                return scripts;
            }
        } catch (Exception e) {
            // none blocked yet
        }
        return Collections.emptyList();
    }

    private void recordVisit(String title, String url) {
        // Only http and https pages are recorded.
        if (!UserApiUtil.isHttpOrHttps(url)) {
            return;
        }
        webSiteInfoRepository.saveWebSiteInfo(title, url, null);
        EasyApplication application = (EasyApplication) activity.getApplication();
        // The history insert runs on a new thread, keeping database work off the main thread; the
        // visit time is the current clock time.
        new Thread(() -> application.getAppDatabase().historyDao()
                .insert(new History(title, url, System.currentTimeMillis()))).start();
    }

    public void reload() {
        webView.reload();
    }

    @Override
    public TabInfo provideTabInfo() {
        return tabInfo;
    }

    @Override
    public Bitmap getTabPreview() {
        // Before layout the size is 0, so callers get null and must handle it.
        if (webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return null;
        }
        // RGB_565 uses 2 bytes a pixel: a 1080×1920 view takes about 4 MB.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onBackPressed() {
        // True tells the caller the back press was used for page history.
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
        // Stored before loading, so tabInfo has the address before onPageStarted runs.
        tabInfo.setUrl(url);
        webView.loadUrl(url);
    }

    @Override
    public void gotoHomePage() {
        // Only stops the current load; no page is loaded here.
        webView.stopLoading();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onWebEvaluateJavascript(String script) {
        maxJSHandler.evaluateJavascript(script, false);
    }

    /**
     * A video found on the page: listed for the lines list and, but on pages played through the
     * API lines, offered in the native lines popup.
     */
    @Override
    public void updateMediaData(MaxMediaData mediaData, String videoId) {
        // A video already listed is ignored, so repeated finds do not start a second lines task.
        if (pageVideos.contains(mediaData)) {
            return;
        }
        pageVideos.add(mediaData);
        // On pages played through the API lines, the video is listed but not offered in the lines
        // popup.
        if (!isApiWeb()) {
            linesManager.startApiTask(tabInfo.getTitle(), mediaData);
        }
    }

    /**
     * True for a page whose host the config plays through the API lines, within its hours.
     */
    @Override
    public boolean isApiWeb() {
        NotConfigBean net = UserApiUtil.findNetFromConfig(tabInfo.getUrl());
        return UserApiUtil.isUseApiPlay(tabInfo.getUrl()) && BrowserConfigManager.checkTimeVaild(false, net.getConifg());
    }

    @Override
    public OnWebInteractListener getOnWebInteractListener() {
        return onWebInteractListener;
    }

    public void destroy() {
        // The sniffer and handlers are released first and the WebView last, since the handlers
        // were built around it.
        videoSniffer.stopSniffer();
        linesManager.destroy();
        maxJSHandler.destroy();
        webSiteInfoRepository.destroy();
        webView.destroy();
    }
}
