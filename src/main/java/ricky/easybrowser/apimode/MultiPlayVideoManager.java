/*
 * Runs a video search through configured API lines and shows the results in a popup.
 * tryPlayVideoWithApi loads the search URL in a separate WebView and tracks the page URL it
 * settles on. startApiTask then runs from a progress, finish or main-frame error callback, or from
 * a 10-second timer. It builds up to eight items, each with a MultiTabLoadTask, and shows the
 * popup. The popup reports back through numbered actions (1 shown, 2 load spacing changed, 3 video
 * chosen, 4 closed, 5 play error), which start, re-enqueue or destroy the tasks. Sniffed source
 * URLs go from the tasks to the popup's container view, and every access to the shared task list
 * is synchronized on the list itself.
 */
package ricky.easybrowser.apimode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.mivetor.guangchangwu.lib.base.HandlerCreator;
import com.mivetor.guangchangwu.lib.view.popup.BasicPopupWindow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.chromium.chrome.maxbrowser.main.web.ApiUrlArrayBean;
import org.chromium.chrome.maxbrowser.util.video.VideoUtil;
import org.chromium.chrome.maxbrowser.video.view.MaxVideoPlayerView;

import ricky.easybrowser.R;
import ricky.easybrowser.UnifiedInterstitialADNode;
import ricky.easybrowser.utils.BrowserConfigManager;
import ricky.easybrowser.utils.VideoInfo;
import ricky.easybrowser.utils.VideoSnifferInterface;
import ricky.easybrowser.web.webkit.ApiWebView;

/**
 * 管理多音视频播放
 */
public class MultiPlayVideoManager {
    public static final String multiPlayVideoManagerKey = "MultiPlayVideoManager";
    /**
     * 父view
     */
    private ViewGroup parentView;
    /**
     * 上线文
     */
    private Activity mContext;
    /**
     * 需要播放的列表
     */
    private final List<MultiTabLoadTask> multiTabLoadTaskList = new LinkedList<>();
    /**
     * 每次相隔多长时间加载一个tab
     */
    private int mTabLoadTaskSkipTime = 1;
    /**
     * 回调
     */
    private OnMultiVideoSelectCallback mOnMultiVideoSelectCallback;
    /**
     * popupWindow
     */
    private MultiPlayVideoPopupWindow mMultiPlayVideoPopupWindow;
    /**
     * 结束播放回调
     */
    private OnMultiVideoFinishCallback mOnMultiVideoFinishCallback;

    /**
     * Only stopBanner reads this; it stops and nulls the node when it is set.
     */
    private UnifiedInterstitialADNode unifiedInterstitialADNode = null;

    /**
     * True after the popup's action 1 has started the tasks and false again after action 4
     * destroys them.
     */
    public boolean isInLoadingApiUrlState() {
        return inLoadingApiUrlState;
    }

    private boolean inLoadingApiUrlState = false;

    /**
     * Instances come only from create; both references are kept until destroy nulls them.
     */
    private MultiPlayVideoManager(Activity context, ViewGroup parentView) {
        mContext = context;
        this.parentView = parentView;
    }

    /**
     * 通过api开始播放一个视频
     *
     * @param videoTitle           视频标题
     * @param searchUrl            搜索网页地址
     * @param webNativteVideoUrl   web播放器原生地址
     * @param oneKeyLoadIndex      已选择
     * @param mainWebView          web上下文
     * @param browserRootContainer web容器
     * @return 成功打开返回true
     */
    public boolean tryPlayVideoWithApi(final String videoTitle, final String searchUrl, final String webNativteVideoUrl, final int oneKeyLoadIndex, final WebView mainWebView, final ViewGroup browserRootContainer) {
        // mainWebView is paused here, and dismiss() resumes it 1 s after the popup closes, or
        // startApiTask at once when no popup opens. pauseTimers and resumeTimers act on every
        // WebView in the process, not only this one.
        this.mainWebView = mainWebView;
        //视频要播放，停止原界面播放

        mainWebView.pauseTimers();

        // Resets per-search state. clearTabLoadTaskList drops any earlier search WebView, fallback
        // timer, dialog and tasks before a new WebView replaces them.
        isSecondeLoad = false;
        clearTabLoadTaskList();
        newUrl = null;
        // The search WebView is attached to parentView full width, wrap-content height, with zero
        // margins.
        changeWebView = new ApiWebView(mContext);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        marginLayoutParams.topMargin = 0;
        marginLayoutParams.leftMargin = 0;
        marginLayoutParams.rightMargin = 0;
        marginLayoutParams.bottomMargin = 0;
        parentView.addView(changeWebView, marginLayoutParams);
        // The search page loads with this fixed user agent and no cache. dismiss later gives
        // mainWebView a different fixed agent.
        changeWebView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.138 Safari/537.36");
        changeWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        changeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // newUrl keeps the first URL seen and changes afterwards only while it still
                // equals searchUrl, so the first URL that differs from searchUrl sticks. For
                // example, callbacks with searchUrl S, then A, then B leave newUrl at A. A URL
                // containing the host string below replaces it only if it also contains the id
                // marker.
                if (newUrl == null) {
                    newUrl = url;
                } else {
                    if (newUrl.contentEquals(searchUrl)) {
                        if (url.contains("youku.com")) {
                            if (url.contains("id_XNT")) {
                                newUrl = url;
                            }
                        } else {
                            newUrl = url;
                        }
                    }
                }
                Log.d("changeWebView", "shouldOverrideUrlLoading newUrl=" + newUrl);
                // The super call returns false, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Same newUrl rule as in shouldOverrideUrlLoading.
                if (newUrl == null) {
                    newUrl = url;
                } else {
                    if (newUrl.contentEquals(searchUrl)) {
                        if (url.contains("youku.com")) {
                            if (url.contains("id_XNT")) {
                                newUrl = url;
                            }
                        } else {
                            newUrl = url;
                        }
                    }
                }
                Log.d("changeWebView", "onPageStarted newUrl=" + newUrl);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Same newUrl rule as in shouldOverrideUrlLoading.
                if (newUrl == null) {
                    newUrl = url;
                } else {
                    if (newUrl.contentEquals(searchUrl)) {
                        if (url.contains("youku.com")) {
                            if (url.contains("id_XNT")) {
                                newUrl = url;
                            }
                        } else {
                            newUrl = url;
                        }
                    }
                }
                Log.d("changeWebView", "onPageFinished newUrl=" + newUrl);

                super.onPageFinished(view, url);
                // The view's current URL is passed, but startApiTask uses newUrl instead when
                // newUrl differs from it.
                String videoItemUrl = view.getUrl();
                // A finish during the first load is ignored; only a finish after the reload starts
                // the API step.
                if (isSecondeLoad) {
                    startApiTask(videoTitle, videoItemUrl, webNativteVideoUrl, oneKeyLoadIndex);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload also fires for failed subresources: only a failed page ends
                // sniffing. It passes mainWebView's URL, not searchUrl.
                if (request.isForMainFrame()) {
                    startApiTask(videoTitle, mainWebView.getUrl(), webNativteVideoUrl, oneKeyLoadIndex);
                }
            }
        });

        changeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // getUrl can still be null early in a load, so searchUrl stands in for the check
                // below.
                String videoItemUrl = view.getUrl();
                if (videoItemUrl == null) {
                    videoItemUrl = searchUrl;
                }
                Log.d("changeWebView", "setWebChromeClient = " + videoItemUrl);

                final String finalVideoItemUrl = videoItemUrl;
                // The load runs in two phases. The first time progress reaches 50, searchUrl is
                // loaded again with isSecondeLoad set; the first branch does this without
                // stopLoading. After that, any progress report calls startApiTask. For example, 10
                // on the first load does nothing, 55 triggers the reload, and then 20 on the
                // reload runs startApiTask.
                if (newProgress >= 50) {
                    if (finalVideoItemUrl.contains("404") && !isSecondeLoad) {
                        isSecondeLoad = true;
                        Log.d("changeWebView", "setWebChromeClient frameUrl= " + searchUrl);
                        view.loadUrl(searchUrl);
                    } else {
                        if (!isSecondeLoad) {//第一次加载时停止并重新加载搜索地址
                            isSecondeLoad = true;
                            view.stopLoading();
                            view.loadUrl(searchUrl);

                        } else{
                            startApiTask(videoTitle, finalVideoItemUrl, webNativteVideoUrl, oneKeyLoadIndex);
                        }
                    }

                }else {
                    if(isSecondeLoad)
                        startApiTask(videoTitle, finalVideoItemUrl, webNativteVideoUrl, oneKeyLoadIndex);
                }
            }
        });
        // Starts the first load phase. The spinner and fallback timer below cover the time until
        // some trigger reaches startApiTask.
        changeWebView.loadUrl(searchUrl);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(null);
        progressDialog.setIcon(null);
        progressDialog.setMessage("loading..");
        // No cancel listener is set, so cancelling only closes the dialog and the search goes on.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        // One-shot fallback after 10 s. Any earlier startApiTask cancels it through
        // clearTabLoadTaskList.
        changeTimer = new Timer();
        changeTimerTask = new WebChangeTimerTask();
        changeTimerTask.initParam(videoTitle, searchUrl, webNativteVideoUrl, oneKeyLoadIndex);
        changeTimer.schedule(changeTimerTask, 10 * 1000);

        // Returns true once the search has started, whether or not API entries are found later.
        return true;


    }


    protected Timer changeTimer;
    protected WebChangeTimerTask changeTimerTask;
    /**
     * Owned from tryPlayVideoWithApi until clearTabLoadTaskList destroys it and sets it to null.
     */
    private ApiWebView changeWebView;
    /**
     * False while searchUrl loads the first time; true once the reload has been requested.
     */
    private boolean isSecondeLoad;
    /**
     * The page URL chosen by the rule in shouldOverrideUrlLoading; startApiTask prefers it over
     * the URL it is passed.
     */
    private String newUrl;
    private ProgressDialog progressDialog;
    /**
     * Kept so startApiTask, onReceivedError and the popup's dismiss can reach the paused main
     * page.
     */
    private WebView mainWebView;

    /**
     * Carries the search arguments to the fallback. run is on the Timer's thread, so the work is
     * posted to the main looper, where the WebView and dialog are torn down.
     */
    private class WebChangeTimerTask extends TimerTask {
        private String title;
        private String url;
        private String webNativteVideoUrl;
        private int apiPos;

        /**
         * Must be called before scheduling; run reads these fields.
         */
        public void initParam(String title, String url, String webNativteVideoUrl, int apiPos) {
            this.title = title;
            this.url = url;
            this.webNativteVideoUrl = webNativteVideoUrl;
            this.apiPos = apiPos;
        }

        /**
         * Passes the original searchUrl; startApiTask swaps in newUrl if one was recorded.
         */
        public void run() {
            HandlerCreator.get(Looper.getMainLooper()).post(() -> {
                clearTabLoadTaskList();
                startApiTask(this.title, this.url, this.webNativteVideoUrl, this.apiPos);
            });

        }
    }

    /**
     * Cancelling discards the pending fallback task; setting the field to null makes repeat calls
     * do nothing.
     */
    private void cancelChangeTimer() {
        if (changeTimer != null) {
            changeTimer.cancel();
            changeTimer = null;
        }

    }

    /**
     * Also called at the start of every search and every startApiTask, so calling it twice is
     * harmless: each part checks for null or an empty list.
     */
    private void clearTabLoadTaskList() {
        cancelChangeTimer();
        if (changeWebView != null) {
            // The WebView is removed from parentView before it is shut down and destroyed.
            parentView.removeView(changeWebView);
            changeWebView.dispose(null);
            changeWebView.stopLoading();
            changeWebView.getSettings().setJavaScriptEnabled(false);
            changeWebView.clearHistory();
            changeWebView.clearCache(true);
            changeWebView.loadUrl("about:blank");
            changeWebView.onPause();
            changeWebView.removeAllViews();
            changeWebView.destroy();
            changeWebView = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Tasks are only stopped here, not destroyed, before the list is emptied.
        synchronized (multiTabLoadTaskList) {
            for (MultiTabLoadTask multiTabLoadTask : multiTabLoadTaskList) {
                multiTabLoadTask.stop();
            }
            multiTabLoadTaskList.clear();
        }
    }

    /**
     * Clears first, so a later trigger (progress, finish, error or timer) replaces the tasks
     * rather than adding to them. Returns false and shows nothing when no API entries match; the
     * timers paused for the search run again then.
     */
    private boolean startApiTask(String videoTitle, String searchUrl, String webNativteVideoUrl, int oneKeyLoadIndex) {
        clearTabLoadTaskList();
        String videoItemUrl = (newUrl != null && !newUrl.contentEquals(searchUrl)) ? newUrl : searchUrl;
        if (-1 == videoItemUrl.indexOf(".html")) {
            videoItemUrl = videoItemUrl + ".html";
        }
        Log.d("changeWebView", "startApiTask url = " + videoItemUrl);
        List<ApiUrlArrayBean> apiUrlArrayBeans;
        // A negative index means look up entries by the page URL; zero or more picks the
        // configured entry by index.
        if (oneKeyLoadIndex < 0)
            apiUrlArrayBeans = BrowserConfigManager.getInstance().getApiArrayFromUrl(videoItemUrl);
        else
            apiUrlArrayBeans = BrowserConfigManager.getInstance().getApiArrayFromUrlIndex(oneKeyLoadIndex);
        // A null or empty lookup falls through to resuming mainWebView and returning false.
        if (apiUrlArrayBeans != null && !apiUrlArrayBeans.isEmpty()) {
            List<MultiPlayVideoItem> multiPlayVideoItems = new ArrayList<>();
            int tabPosition = 0;
            for (ApiUrlArrayBean apiUrlArrayBean : apiUrlArrayBeans) {
                MultiPlayVideoItem multiPlayVideoItem = createPlayVideoItemFrom(videoItemUrl, videoTitle, apiUrlArrayBean.getTitle(), apiUrlArrayBean.getUrl() + videoItemUrl, false);
                multiPlayVideoItems.add(multiPlayVideoItem);
                addTabLoadTask(multiPlayVideoItem, tabPosition);
                tabPosition++;
                Log.d("apiurl", "api=" + multiPlayVideoItem.getOriginSearchUrl());
                // Stops after the eighth entry, so positions run from 0 to 7.
                if (tabPosition >= 8)
                    break;
            }


            // The constructor already sends action 1, which enqueues the tasks. At that moment
            // mMultiPlayVideoPopupWindow does not yet point to this popup, so startTimer must be
            // called here after show. The closed popup of an earlier search is let go first, or
            // action 1 would restart its countdown, which nothing would stop again.
            mMultiPlayVideoPopupWindow = null;
            mMultiPlayVideoPopupWindow = new MultiPlayVideoPopupWindow(mContext, mMultiPlayVideoPopupWindowActionCallback, videoTitle, multiPlayVideoItems);
            mMultiPlayVideoPopupWindow.showPopupWindow();
            mMultiPlayVideoPopupWindow.startTimer();
            // Reached only when a popup was shown.
            VideoUtil.switchPlayerManagerToIjk();
            return true;
        }
        // Nothing to show: the main page's timers run again and the popup path is skipped.
        mainWebView.resumeTimers();
        return false;
    }

    /**
     * Optional; action 3 checks it for null before use.
     */
    public void setOnMultiVideoSelectCallback(OnMultiVideoSelectCallback onMultiVideoSelectCallback) {
        mOnMultiVideoSelectCallback = onMultiVideoSelectCallback;
    }

    public void setOnMultiVideoFinishCallback(OnMultiVideoFinishCallback onMultiVideoFinishCallback) {
        mOnMultiVideoFinishCallback = onMultiVideoFinishCallback;
    }

    /**
     * 网页加载回调通知动作
     */
    private OnMultiPlayVideoPopupWindowActionCallback mMultiPlayVideoPopupWindowActionCallback = new OnMultiPlayVideoPopupWindowActionCallback() {
        // Action arguments: 2 takes an Integer spacing, 3 takes the item and its player view, and
        // 5 takes the failed item; 1 and 4 take none.
        @Override
        public void onMultiPlayVideoPopupWindowAction(int action, Object... actionArgs) {

            switch (action) {
                // Sent from the popup's loadUi while it is still being constructed.
                case 1: {//弹窗已显示
                    startLoadTabTasksIfNeed();
                    inLoadingApiUrlState = true;
                }
                break;
                case 4: {//弹窗关闭
                    destroyTabLoadTasks();
                    inLoadingApiUrlState = false;
                }
                break;
                // The item and player come from the popup's onMultiVideoSelect, already detached
                // from the popup.
                case 3: {//用户选择了视频

                    if (mOnMultiVideoSelectCallback != null)
                        mOnMultiVideoSelectCallback.onMultiVideoSelect((MultiPlayVideoItem) actionArgs[0], (MaxVideoPlayerView) actionArgs[1]);
                }
                break;
                // Sent by onMultiVideoPlayError with the item that failed to play.
                case 5: {//播放出错
                    playErrorAndTryToLoadUrl((MultiPlayVideoItem) actionArgs[0]);
                }

                break;
                // onClickResearch sends 1, which autoboxes to the Integer read here.
                case 2: {//加载间隔改变
                    onTabLoadSkipTimeChanged((Integer) actionArgs[0]);
                }
                break;
            }
        }
    };

    /**
     * 尝试通过webViewUrl加载播放地址
     *
     * @param multiPlayVideoItem
     */
    private void playErrorAndTryToLoadUrl(MultiPlayVideoItem multiPlayVideoItem) {
        // With no tasks, for example after the popup closed, the error is ignored.
        synchronized (multiTabLoadTaskList) {//只检查搜索地址
            if (multiTabLoadTaskList.isEmpty()) return;
            for (MultiTabLoadTask multiTabLoadTask : multiTabLoadTaskList) {
                // Re-enqueues only the first task whose origin search URL is the failed item's,
                // with delay 1 instead of the configured spacing.
                if (multiTabLoadTask.isMatchMediaData(multiPlayVideoItem.getOriginSearchUrl())) {
                    multiTabLoadTask.enqueue(1L);
                    break;
                }
            }
        }

    }

    /**
     * 添加一个加载任务，此处并没有真正开始加载，要通过{@link #startLoadTabTasksIfNeed}开始
     *
     * @param multiPlayVideoItem
     * @param position
     */
    private void addTabLoadTask(MultiPlayVideoItem multiPlayVideoItem, int position) {
        // Every access to the list locks on the list itself.
        synchronized (multiTabLoadTaskList) {
            //此时不加载
            MultiTabLoadTask multiTabLoadTask = buildTask(multiPlayVideoItem, position);
            multiTabLoadTaskList.add(multiTabLoadTask);
        }

    }

    /**
     * 生成任务
     *
     * @param multiPlayVideoItem
     * @param position
     * @return
     */
    private MultiTabLoadTask buildTask(MultiPlayVideoItem multiPlayVideoItem, int position) {
        // position is the item's index in the popup, later used by notifyReceiveSourceUrl to place
        // the sniffed URL.
        MultiTabLoadTask multiTabLoadTask = new MultiTabLoadTask(parentView, mContext, multiPlayVideoItem, position);
        multiTabLoadTask.setVideoSnifferInterface(new VideoSnifferInterface() {
            @Override
            public void reviceVideoInfo(VideoInfo videoInfo) {
                // Results are dropped while no popup exists or when they carry no URL.
                if (mMultiPlayVideoPopupWindow == null || videoInfo == null || videoInfo.getUrl() == null) {
                    Log.d("MultiTabLoadTask", "video getUrl =null");
                } else {
                    if (multiTabLoadTask.mMultiPlayVideoItem != null) {
                        Log.d("MultiTabLoadTask", "video getUrl =" + videoInfo.getUrl());
                        // The URL is written onto the shared item before the popup is told, so the
                        // container reads the filled value.
                        multiTabLoadTask.mMultiPlayVideoItem.setSourceUrl(videoInfo.getUrl());
                        mMultiPlayVideoPopupWindow.notifyReceiveSourceUrl(multiTabLoadTask);
                    } else
                        Log.d("MultiTabLoadTask", "mMultiPlayVideoItem =null");

                }
            }
        });


        return multiTabLoadTask;
    }


    /**
     * 开始加载全部任务
     * 在加载之前要先提前判断是不是需要加载，所以此处只管遍历，执行加载动作，由具体的任务完成加载动作
     */
    private void startLoadTabTasksIfNeed() {
        // All tasks are stopped first, so re-enqueuing with the current spacing replaces earlier
        // schedules rather than adding to them.
        stopLoadTabTasks();

        synchronized (multiTabLoadTaskList) {
            if (multiTabLoadTaskList.isEmpty()) return;
            for (MultiTabLoadTask multiTabLoadTask : multiTabLoadTaskList) {
                enqueueTabLoadTask(multiTabLoadTask);
            }
        }
        // stopLoadTabTasks stopped the countdown and startTimer resets it to 0. After action 2 the
        // text starts again from 50.
        if (mMultiPlayVideoPopupWindow != null) {
            mMultiPlayVideoPopupWindow.startTimer();
        }

    }


    /**
     * 空闲时加载下一个页面
     *
     * @param multiTabLoadTask
     */
    private void enqueueTabLoadTask(MultiTabLoadTask multiTabLoadTask) {
        //有可能是恢复加载转过来的
        multiTabLoadTask.enqueue(mTabLoadTaskSkipTime);
    }

    /**
     * 有可能会再恢复所有加载
     */
    private void stopLoadTabTasks() {
        // With an empty list this returns before stopping the popup's countdown.
        synchronized (multiTabLoadTaskList) {
            if (multiTabLoadTaskList.isEmpty()) return;
            for (MultiTabLoadTask multiTabLoadTask : multiTabLoadTaskList) {
                multiTabLoadTask.stop();
            }
        }
        // Stops the popup's countdown together with the tasks.
        if (mMultiPlayVideoPopupWindow != null) {
            mMultiPlayVideoPopupWindow.stopTimer();
        }

    }

    /**
     * popupWindow销毁时调用
     */
    private void destroyTabLoadTasks() {
        // The countdown is stopped even when there are no tasks.
        if (mMultiPlayVideoPopupWindow != null)
            mMultiPlayVideoPopupWindow.stopTimer();

        synchronized (multiTabLoadTaskList) {
            // An empty list returns before the finish callback. After destroy has cleared the
            // tasks, the action 4 from dismiss does not fire the callback again.
            if (multiTabLoadTaskList.isEmpty()) return;
            for (MultiTabLoadTask multiTabLoadTask : multiTabLoadTaskList) {
                //多任务销毁
                multiTabLoadTask.destroy();
            }
            multiTabLoadTaskList.clear();
        }
        // Fires once per popup that still had tasks when it closed.
        if (mOnMultiVideoFinishCallback != null)
            mOnMultiVideoFinishCallback.onMultiVideoFinish();
    }

    /**
     * 这是在停止有效的任务时才触发
     *
     * @param skiptime
     */
    private void onTabLoadSkipTimeChanged(int skiptime) {
        // The new spacing applies at once: every task is stopped and enqueued again with it.
        mTabLoadTaskSkipTime = skiptime;
        //更新有可能没进行完的计划
        startLoadTabTasksIfNeed();
    }

    /**
     * Tasks are destroyed while the popup still exists. The popup's dismiss then sends action 4,
     * which finds the list already empty. A search not yet handed to startApiTask (its timer,
     * WebView and dialog) is cleared before parentView goes.
     */
    public void destroy() {
        destroyTabLoadTasks();
        clearTabLoadTaskList();
        mContext = null;
        parentView = null;
        if (mMultiPlayVideoPopupWindow != null)
            mMultiPlayVideoPopupWindow.dismiss();
        mMultiPlayVideoPopupWindow = null;

    }


    /**
     * Builds an item with no source URL. The sniffer callback fills that in once a task finds one,
     * and startApiTask always passes false for isInWebNative.
     */
    private static MultiPlayVideoItem createPlayVideoItemFrom(String originFrameUrl, String videoTitle, String tabName, String originSearchUrl, boolean isInWebNative) {
        MultiPlayVideoItem multiPlayVideoItem = new MultiPlayVideoItem();
        multiPlayVideoItem.setOriginFrameUrl(originFrameUrl);
        multiPlayVideoItem.setVideoTitle(videoTitle);
        multiPlayVideoItem.setPlayLineName(tabName);
        multiPlayVideoItem.setIsWebNativeVideo(isInWebNative);
        multiPlayVideoItem.setOriginSearchUrl(originSearchUrl);
        return multiPlayVideoItem;

    }

    /**
     * @param context       上下文
     * @param parentView    父容器
     * @return
     */
    public static MultiPlayVideoManager create(Activity context, ViewGroup parentView) {
        // The activity and parent are used for the search WebView, the tasks and the banner size,
        // until destroy clears them.
        return new MultiPlayVideoManager(context, parentView);
    }

    /**
     * Receives the container's select and error events because it passes itself to bindVideoItems.
     * It turns them, and its own close, into numbered actions for the manager's callback.
     */
    class MultiPlayVideoPopupWindow extends BasicPopupWindow implements OnMultiVideoSelectCallback {

        /**
         * 高清播放的列表容器
         */
        @BindView(R.id.listMultiPlay)
        FrameLayout listMultiPlay;

        /**
         * banner广告
         */
        @BindView(R.id.multiViewAdBannerContainer)
        ViewGroup multiViewAdBannerContainer;


        /**
         * 暂时不向外暴露了
         */
        private MultiPlayVideoContainerView multiPlayVideoContainerView;
        /**
         * 动作回调
         */
        private OnMultiPlayVideoPopupWindowActionCallback multiPlayVideoPopupWindowActionCallback;
        private String searchTitle;
        private List<MultiPlayVideoItem> multiPlayVideoItemList;

        private MultiPlayVideoPopupWindow(Context context, OnMultiPlayVideoPopupWindowActionCallback multiPlayVideoPopupWindowActionCallback, String searchTitle, List<MultiPlayVideoItem> multiPlayVideoItemList) {
            super(context);
            setPopupWindowFullScreen(false);
            this.multiPlayVideoPopupWindowActionCallback = multiPlayVideoPopupWindowActionCallback;
            this.searchTitle = searchTitle;
            this.multiPlayVideoItemList = multiPlayVideoItemList;
            loadUi();
        }

        @BindView(R.id.radioMultiPlayVideoPeriod)
        RadioGroup radioMultiPlayVideoPeriod;

        @BindView(R.id.tvSearchMultiPlayVideoTitle)
        TextView tvSearchMultiPlayVideoTitle;
        @BindView(R.id.api_search_des)
        TextView api_search_des;
        @BindView(R.id.btnSearchExit)
        Button btnSearchExit;

        /**
         * Countdown state: currentTime counts ticks since startTimer, and totalTime is the number
         * of seconds shown at the start.
         */
        Timer timer = null;
        private int currentTime = 0;
        private final int totalTime = 50;

        /**
         * Does nothing while a countdown is running, so only a stop followed by a start resets it.
         */
        public void startTimer() {
            if (timer == null) {
                currentTime = 0;
                timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                };
                // The first tick comes after 1 s, then one every second until stopTimer.
                timer.schedule(timerTask, 1 * 1000, 1 * 1000);
            }

        }

        public void stopTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Handler() binds to the looper of the thread building the popup, so the Timer thread's
         * ticks update the text there.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // The first tick shows 50, and the 51st tick shows 0. Later ticks show nothing
                    // but keep counting until stopTimer.
                    int remainTime = totalTime - currentTime;
                    if (remainTime >= 0) {
                        api_search_des.setText("请等待" + remainTime + "秒，如果没有视频，请重试");
                        // The remaining seconds also go to the config manager on every tick.
                        BrowserConfigManager.getInstance().postVideoChangeNotifi(remainTime);
                    }
                    currentTime++;
                }
            }
        };

        @Override
        public View onCreateContentView() {
            return createPopupById(R.layout.layout_multi_video_play_popup);
        }

        /**
         * 接收到视频播放源地址
         *
         * @param multiTabLoadTask
         */
        private void notifyReceiveSourceUrl(MultiTabLoadTask multiTabLoadTask) {
            // The container is null after dismiss, so late results are ignored.
            if (multiPlayVideoContainerView != null) {
                multiPlayVideoContainerView.onReceiveSourceUrl(multiTabLoadTask.mPosition, multiTabLoadTask.mMultiPlayVideoItem);
            }
        }

        @OnClick(R.id.btnSearchExit)
        public void exitSearch() {
            MultiPlayVideoPopupWindow.this.dismiss();
        }


        /**
         * Resets every player's source and rebinds the same items, then action 2 with spacing 1
         * restarts all tasks and the countdown.
         */
        @OnClick(R.id.btnReSearch)
        void onClickResearch() {

            if (multiPlayVideoContainerView != null) {
                multiPlayVideoContainerView.resetAllPlayerSource();
                multiPlayVideoContainerView.bindVideoItems(multiPlayVideoItemList, this);
            }
            if (multiPlayVideoPopupWindowActionCallback != null)
                multiPlayVideoPopupWindowActionCallback.onMultiPlayVideoPopupWindowAction(2, 1);
            btnSearchExit.setVisibility(View.VISIBLE);
        }

        private void loadUi() {
            tvSearchMultiPlayVideoTitle.setText("请点击其中一个视频播放\n点击分辨率高，时间长，流畅的播放");
            // Any checked change in the group triggers a re-search; the checked id is not used.
            radioMultiPlayVideoPeriod.setOnCheckedChangeListener((radioGroup, id) -> {
                //根据id进行
                switch (id) {
                    default:
                        onClickResearch();
                        break;
                }
            });

            // The container is bound before action 1 so sniffed URLs from the tasks have a view to
            // land in.
            multiPlayVideoContainerView = new MultiPlayVideoContainerView(getContext());
            listMultiPlay.addView(multiPlayVideoContainerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            multiPlayVideoContainerView.bindVideoItems(multiPlayVideoItemList, this);
            if (multiPlayVideoPopupWindowActionCallback != null) {
                multiPlayVideoPopupWindowActionCallback.onMultiPlayVideoPopupWindowAction(1);
            }
            initBannerAdvert();
        }


        /**
         * 运营广告位
         */
        private void initBannerAdvert() {
        }

        private BannerView bv;


        /**
         * Replaces any earlier banner. The ad id comes from a string resource, and the size from
         * getUnifiedBannerLayoutParams.
         */
        private BannerView getBanner() {
            if (bv != null) {
                multiViewAdBannerContainer.removeView(bv);
                bv.destroy();
            }
            BrowserConfigManager.getInstance().getmTotalConfig().getBannerAdID();
            bv = new BannerView(getContext());
            bv.setBannerRefresh(60);
            BannerAdSize bannerAdSize = BannerAdSize.BANNER_SIZE_320_50;
            bv.setBannerAdSize(bannerAdSize);
            bv.setAdId(mContext.getString(R.string.banner_ad_id));
            bv.setBackgroundColor(Color.WHITE);

            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailed(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeave() {
                }

                // Only the close event removes the banner; the other events do nothing.
                @Override
                public void onAdClosed() {
                    stopBanner();
                }
            };
            bv.setAdListener(adListener);
            multiViewAdBannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            return bv;
        }

        /**
         * Calling it again does nothing, since both references are nulled after use.
         */
        private void stopBanner() {
            if (bv != null) {
                multiViewAdBannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            if (unifiedInterstitialADNode != null) {
                unifiedInterstitialADNode.stop();
                unifiedInterstitialADNode = null;
            }
        }

        /**
         * Full screen width, with the height taken from the 320x50 ratio (6.4).
         */
        private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
            Point screenSize = new Point();
            mContext.getWindowManager().getDefaultDisplay().getSize(screenSize);
            // For example, a width of 1080 gives round(168.75), which is a height of 169.
            return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
        }

        @Override
        public boolean onBackPressed() {

            return super.onBackPressed();
        }

        /**
         * Order matters: the banner and container go first, then action 4 destroys the tasks. The
         * window itself closes 200 ms later, and mainWebView's agent is changed and its timers
         * resumed after 1 s.
         */
        @Override
        public void dismiss() {

            stopBanner();
            if (multiPlayVideoContainerView != null) {

                multiPlayVideoContainerView.destroy();
                multiPlayVideoContainerView = null;

            }
            //多音视频搜索结束
            if (multiPlayVideoPopupWindowActionCallback != null)
                multiPlayVideoPopupWindowActionCallback.onMultiPlayVideoPopupWindowAction(4);
            // super.dismiss runs from the lambda because this override would otherwise repeat the
            // teardown.
            HandlerCreator.get().postDelayed(() -> {
                super.dismiss();
            }, 200);

            HandlerCreator.get().postDelayed(() -> {
                if (mainWebView != null) {
                    mainWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.3; en-us; SM-N900T Build/JSS15J) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
                    mainWebView.resumeTimers();
                }
            }, 1000);

        }

        /**
         * Forwards to action 5, which re-enqueues the task whose search URL matches the item.
         */
        @Override
        public void onMultiVideoPlayError(MultiPlayVideoItem multiPlayVideoItem) {
            if (multiPlayVideoPopupWindowActionCallback != null)
                multiPlayVideoPopupWindowActionCallback.onMultiPlayVideoPopupWindowAction(5, multiPlayVideoItem);
        }

        /**
         * Copies the source, search URL, title and frame URL into a new item. The player's parent
         * must be a RelativeLayout for the cast below.
         */
        @Override
        public void onMultiVideoSelect(MultiPlayVideoItem multiPlayVideoItem, MaxVideoPlayerView maxVideoPlayerView) {

            MultiPlayVideoItem video = new MultiPlayVideoItem();
            video.setSourceUrl(multiPlayVideoItem.getSourceUrl());
            video.setOriginSearchUrl(multiPlayVideoItem.getOriginSearchUrl());
            video.setVideoTitle(multiPlayVideoItem.getVideoTitle());
            video.setOriginFrameUrl(multiPlayVideoItem.getOriginFrameUrl());
            if (multiPlayVideoPopupWindowActionCallback != null) {
                // The player is detached from its parent and removed from CustomManager by key, so
                // the receiver can attach it elsewhere after the container is destroyed.
                maxVideoPlayerView.setGSYVideoProgressListener(null);
                RelativeLayout parent = (RelativeLayout) maxVideoPlayerView.getParent();
                parent.removeView(maxVideoPlayerView);
                CustomManager.instance().remove(maxVideoPlayerView.getKey());
                multiPlayVideoPopupWindowActionCallback.onMultiPlayVideoPopupWindowAction(3, video, maxVideoPlayerView);
            }

            // Closes the popup even when no action callback is set; the player then stays in the
            // container that dismiss destroys.
            dismiss();
        }
    }

}
