/*
 * Keeps one shared, lazily built instance that loads the browser's JSON configuration and exposes
 * it to the rest of the app. init must run after getInstance and before most other methods,
 * because they call checkConfiguration and throw otherwise. At startup the config is read from the
 * private config directory, or from bundled assets if those files are missing. When the device is
 * online, newer files are downloaded into a temp directory, moved into place and re-parsed. Every
 * load ends in readConfigUpdate on the static listener list. The class also relays sync results,
 * app foreground/background changes, sharing results and a small queue of ad engine providers.
 */
package ricky.easybrowser.utils;

import WebFileSync.service.WebOssSyncService;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.ZbWffmpegCmd.AndroidFFmpegCmd;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.mivetor.guangchangwu.lib.base.HandlerCreator;
import com.mivetor.guangchangwu.lib.config.Constant;
import com.mivetor.guangchangwu.lib.floatUtil.TaskUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.adblockplus.libadblockplus.android.SingleInstanceEngineProvider;
import org.chromium.chrome.maxbrowser.main.HomeOutermostBean;
import org.chromium.chrome.maxbrowser.main.web.ApiUrlArrayBean;
import org.chromium.chrome.maxbrowser.main.web.NotConfigBean;
import org.chromium.chrome.maxbrowser.main.web.WebOutermostBean;
import org.chromium.chrome.maxbrowser.util.LocalDataUtil;
import org.chromium.chrome.maxbrowser.util.download.DefaultDownLoadListener;
import org.chromium.chrome.maxbrowser.util.download.DownLoadManager;
import org.chromium.chrome.maxbrowser.util.download.DownLoadResult;

import ricky.easybrowser.PlayerMusicService;
import ricky.easybrowser.R;
import ricky.easybrowser.apimode.MultiPlayVideoManager;
import ricky.easybrowser.apimode.OnMultiPlayVideoChangeStateCallback;
import ricky.easybrowser.page.browser.BrowserActivity;

/**
 * Most listener lists and flags are static, so they outlive destroy and are shared with any later
 * instance that getInstance builds. Fields such as mTotalConfig and mContext belong to the
 * instance and are lost when destroy clears mInstance.
 */
public class BrowserConfigManager {

    public static final String AppChannel = "oppo";

    public static final boolean isApiVailde = false;

    public static final boolean isUseHuaWeiGdtAdiD = false;

    public static final String TAG = "BrowserConfigManager";

    public final static String SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";
    public static final String topImageUrl = "https://storage.browser-config.example/top_image.png";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance; destroy
     * resets it to null so the next getInstance builds a fresh one.
     */
    private volatile static BrowserConfigManager mInstance;
    private static final String ERROR_NOT_INIT = "BrowserConfigManager must be init with context before using";
    /**
     * Guarded by synchronizing on the list itself in addPlayService; holds each service at most
     * once.
     */
    private static final List<PlayerMusicService> mPlaySeriesList = new LinkedList<>();
    /**
     * Used as a FIFO queue: getAdEnginProvider takes from the head and putAdEnginProvider appends
     * at the tail. Neither method synchronizes, so both should be called from one thread.
     */
    private static final List<SingleInstanceEngineProvider> mAdProvider = new LinkedList<>();
    /**
     * Maps a URL to itself; a key being present is all that matters, and isChaPinClick only checks
     * for it.
     */
    private static final HashMap<String, String> unifiedInterstitialADClickInfo = new HashMap<>();

    /**
     * Both lists are static, so a listener registered through any instance stays registered after
     * destroy until it is removed explicitly.
     */
    private static List<BrowserConfigManagerUpdateLister> sOnReadConfigListenerObserver = new ArrayList<>();
    private static List<BrowserConfigManagerPageNestedLister> sOnPageNestedListenerObserver = new ArrayList<>();

    /**
     * These names are appended to getConfigDir or getTempConfigDir, which already end in a
     * separator.
     */
    private static final String CONFIG_FILE_NAME = "max_config.txt";
    private static final String CONFIG_INJECT_JS_NAME = "max_inject_js.txt";
    private static final String CONFIG_WEBSITE_NAME = "max_website.txt";

    /**
     * Remote URLs always go through onConfigServer before download, so the system property can
     * redirect them while keeping their path.
     */
    private static final String CONFIG_ALL_WEB_CONFIG_REMOTE_URL = "https://storage.browser-config.example/web_config_online";
    private static final String CONFIG_INJECT_JS_REMOTE_URL = "https://storage.browser-config.example/inject_js_online";
    public static final String CONFIG_SERVER_SETTING = "browser.config.server";
    private static final String CONFIG_HOME_WEB_ITEM_REMOTE_URL = "https://storage.browser-config.example/home_items_online";

    private IWXAPI api;
    /**
     * A soft reference; once it is cleared, checkConfiguration throws, and init will accept a new
     * context.
     */
    private SoftReference<Context> mContext;
    /**
     * Replaced by updateConfig (local files or assets) and by a successful parse in
     * updateWebConfigOne; may stay null if even the asset fallback fails to parse.
     */
    private WebOutermostBean mTotalConfig;
    /**
     * Set to true by both updateConfig and updateWebConfigTwo, and never set back to false in this
     * class.
     */
    private static boolean isReqeuestSucess = false;

    private static final String DEFAULT_INJECT_JS_CONFIG_NAME = "maxbrower2.txt";
    private static boolean isInitRealm = false;

    public MultiPlayVideoManager g_MultiPlayVideoManager;
    public boolean isShowAllSpeed = false;
    public boolean isClickInterstitial = false;
    private BrowserConfigShowSplashLister browserConfigShowSplashLister;
    private BrowserConfigManagerShareLister browserConfigManagerShareLister;
    public static boolean isBackToFrontSplash = false;
    public static boolean isAddSplash = false;
    public static boolean isClickSplash = false;
    public static boolean isClickCsjSplash = false;

    public static int isChangeSplash = 0;
    public boolean isAppFront = false;
    /**
     * DelayVaileValue sets this back to true two seconds after it is called.
     */
    public boolean isChaPinTimeVaild = true;
    public boolean isFristStartApp = true;
    public boolean isClickBanner = false;

    /**
     * Returns null when the queue is empty; otherwise removes and returns the oldest provider, so
     * each one is handed out once until it is put back.
     */
    public SingleInstanceEngineProvider getAdEnginProvider() {
        SingleInstanceEngineProvider provider = null;
        if (mAdProvider.size() > 0) {
            provider = mAdProvider.get(0);
            mAdProvider.remove(0);
        }
        return provider;
    }

    /**
     * Null and already-queued providers are ignored, so a provider never appears twice in the
     * queue.
     */
    public void putAdEnginProvider(SingleInstanceEngineProvider provider) {
        if (provider != null && !mAdProvider.contains(provider)) {
            mAdProvider.add(provider);
        }
    }

    public void testCreateAblock() {
    }

    public interface BrowserConfigShowSplashLister {
        boolean showSplashActivity();
    }

    public void setBrowserConfigShowSplashLister(BrowserConfigShowSplashLister browserConfigShowSplashLister) {
        this.browserConfigShowSplashLister = browserConfigShowSplashLister;
    }

    /**
     * Returns true as soon as the URL contains any entry in a fixed list of substrings (the ".apk"
     * extension and several host or keyword fragments), checked in order. The URL must not be
     * null, since contains is called on it directly.
     */
    public boolean isJump(String youUrl) {
        if (youUrl.contains(".apk")) {
            return true;
        } else if (youUrl.contains("h5sdk.vivo.com.cn")) {
            return true;
        } else if (youUrl.contains("fastappjump")) {
            return true;
        } else if (youUrl.contains("thefatherofsalmon.com")) {
            return true;
        } else if (youUrl.contains("dbankcdn.com")) {
            return true;
        } else if (youUrl.contains("quickapp.cn")) {
            return true;
        } else if (youUrl.contains("openread")) {
            return true;
        }
        return false;
    }

    /**
     * The delay runs on the HandlerCreator default handler, and the inner post moves the actual
     * write onto the main looper. As a result, isChaPinTimeVaild is always changed on the main
     * thread, two seconds after the call.
     */
    public void DelayVaileValue() {
        HandlerCreator.get().postDelayed(() -> {
            HandlerCreator.get(Looper.getMainLooper()).post(() -> {
                isChaPinTimeVaild = true;
            });
        }, 2000);
    }

    /**
     * First check: if the loaded config's isapiopen value contains "open", returns true without
     * reading preferences. Otherwise returns true when the stored flag is set or the stored
     * play/download count is at least 5. For example, flag false with count 5 gives true, and flag
     * false with count 4 gives false.
     */
    public boolean haveSuperVaile() {
        if (mTotalConfig != null) {
            String apiopen = mTotalConfig.getIsapiopen();
            if (apiopen != null) {
                if (apiopen.contains("open") || apiopen.contains("open")) {
                    return true;
                }
            }
        }
        SPUtils sharedPreferences = SPUtils.getInstance(Constant.VALUE.COMMON_SP_FILE_NAME);
        boolean value = sharedPreferences.getBoolean(Constant.VALUE.COMMON_HAVE_SUPER_VAILD, false);
        int video_out_number = sharedPreferences.getInt(Constant.VALUE.COMMON_PLAY_DOWNLOAD_VIDEO_NUMBER, 0);
        boolean aBoolean = video_out_number >= 5 ? true : false;
        if (!value && !aBoolean) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Compares the input against two fixed codes; a match stores the flag that haveSuperVaile
     * reads. Needs init for the toast context, must run on a looper thread as Toast requires, and
     * throws if spwd is null.
     */
    public void saveSuper(String spwd) {
        SPUtils sharedPreferences = SPUtils.getInstance(Constant.VALUE.COMMON_SP_FILE_NAME);
        if (spwd.equals("8888") || spwd.equals("88888")) {
            sharedPreferences.put(Constant.VALUE.COMMON_HAVE_SUPER_VAILD, true);
            Toast.makeText(getApplicationContext(), "恭喜开通会员", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "输入错误", Toast.LENGTH_LONG).show();
        }
    }


    public interface BrowserConfigSumbitLister {
        public void sumbitListerRespose(String result);
    }

    /**
     * Null domain or title returns without calling the listener. Otherwise a new thread posts both
     * values as form fields. The listener runs on that worker thread, not the main thread, and
     * receives the response body, or an empty string on IOException.
     */
    public void sumbitAdWeb(String youDomain, String webTitle, BrowserConfigSumbitLister lister) {
        if (youDomain == null || webTitle == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                FormBody.Builder builder = new FormBody.Builder().add("name", youDomain).add("nickname", webTitle);
                FormBody formBody = builder.build();
                // Passing the address through onConfigServer lets the system property replace
                // scheme, host and port while keeping the request path.
                Request request = new Request.Builder().url(onConfigServer("http://203.0.113.10:19802/record/ads")).post(formBody).build();
                try {
                    String reslut = okHttpClient.newCall(request).execute().body().string();
                    if (lister != null) {
                        lister.sumbitListerRespose(reslut);
                    }
                    Log.d(TAG, reslut);
                } catch (IOException e) {
                    if (lister != null) {
                        lister.sumbitListerRespose("");
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface BrowserConfigManagerShareLister {
        void shareAppResult(boolean isSuccess);
    }

    /**
     * Shares a fixed title, text and link to the platform named WechatMoments.NAME. onComplete
     * reports true; onError and onCancel both report false. The listener is also kept in
     * browserConfigManagerShareLister.
     */
    public void showShareSdkApp(Context context, BrowserConfigManagerShareLister shareLister) {
        browserConfigManagerShareLister = shareLister;
        PlatformActionListener platformActionListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                if (shareLister != null) {
                    shareLister.shareAppResult(true);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (shareLister != null) {
                    shareLister.shareAppResult(false);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (shareLister != null) {
                    shareLister.shareAppResult(false);
                }
            }
        };
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setUrl("http://www.browser-site.example/");
        shareParams.setTitle("我每天都是用这款手机软件看电影~你也来试试~");
        shareParams.setText("我每天都是用这款手机软件看电影~你也来试试~");
        // Share type 4 is the same value showApp uses.
        shareParams.setShareType(4);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(shareParams);
    }

    /**
     * Title and description come from the loaded config. If either one is null, both are replaced
     * with the same fixed text, so the pair always comes from one source. The launcher icon is
     * decoded through mContext, so init must have run first.
     */
    public void showApp(String platformName, BrowserConfigManagerShareLister shareLister, Context context) {
        String shareTitle = mTotalConfig == null ? null : mTotalConfig.getSharetitle();
        String shareDes = mTotalConfig == null ? null : mTotalConfig.getSharedes();
        browserConfigManagerShareLister = shareLister;
        if (shareTitle == null || shareDes == null) {
            shareTitle = "我每天都是用这款手机软件看电影~你也来试试~";
            shareDes = "我每天都是用这款手机软件看电影~你也来试试~";
        }
        PlatformActionListener platformActionListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                if (shareLister != null) {
                    shareLister.shareAppResult(true);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (shareLister != null) {
                    shareLister.shareAppResult(false);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (shareLister != null) {
                    shareLister.shareAppResult(false);
                }
            }
        };
        Platform platform = ShareSDK.getPlatform(platformName);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setUrl("http://www.browser-site.example/");
        shareParams.setTitle(shareTitle);
        shareParams.setText(shareDes);
        shareParams.setImageData(BitmapFactory.decodeResource(mContext.get().getResources(), R.drawable.ic_launcher));
        shareParams.setShareType(4);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(shareParams);
    }

    // 当前时间是否在 20:00 到 23:59 之间
    public boolean isVailedTime() {
        Calendar cal = Calendar.getInstance();
        // Counts minutes since midnight, so 20:00 gives 20*60 = 1200 and 23:59 gives 1439; 19:59
        // gives 1199 and returns false.
        int minuteOfDay = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        return minuteOfDay >= 1200 && minuteOfDay <= 1439;
    }

    public interface BrowserConfigManagerStartNetLister {
        void startNetMontionr();
    }

    public void setBrowserConfigManagerStartNetLister(BrowserConfigManagerStartNetLister browserConfigManagerStartNetLister) {
        this.browserConfigManagerStartNetLister = browserConfigManagerStartNetLister;
    }

    private BrowserConfigManagerStartNetLister browserConfigManagerStartNetLister = null;

    private NetworkUtils.OnNetworkStatusChangedListener mNetStatusListener;

    /**
     * Rebuilt by caclueInThread from the config's host whitelist: each entry's toString becomes a
     * key with the value "1", so callers test membership with containsKey or get.
     */
    public Map<String, String> netHostKey = new HashMap<>();

    /**
     * Adds only if the listener is not already present; none of these add/remove methods
     * synchronize, so they should run on the thread that fires the notifications.
     */
    public void addUpdateLister(BrowserConfigManagerUpdateLister updateLister) {
        if (!sOnReadConfigListenerObserver.contains(updateLister)) {
            sOnReadConfigListenerObserver.add(updateLister);
        }
    }

    public void removeUpdateLister(BrowserConfigManagerUpdateLister updateLister) {
        if (sOnReadConfigListenerObserver.contains(updateLister)) {
            sOnReadConfigListenerObserver.remove(updateLister);
        }
    }

    public void addPageNestedlister(BrowserConfigManagerPageNestedLister pageNested) {
        if (!sOnPageNestedListenerObserver.contains(pageNested)) {
            sOnPageNestedListenerObserver.add(pageNested);
        }
    }

    public void removePageNestedlister(BrowserConfigManagerPageNestedLister pageNested) {
        if (sOnPageNestedListenerObserver.contains(pageNested)) {
            sOnPageNestedListenerObserver.remove(pageNested);
        }
    }

    /**
     * Walks the list by index and calls changeDjsTime on each callback with the same value.
     */
    public void postVideoChangeNotifi(int djsTime) {
        for (int i = 0; i < sOnPlayVideoChangeListenerObserver.size(); i++) {
            sOnPlayVideoChangeListenerObserver.get(i).changeDjsTime(djsTime);
        }
    }

    /**
     * Static like the other observer lists; filled only through addVideoChangelister, which skips
     * duplicates.
     */
    private static List<OnMultiPlayVideoChangeStateCallback> sOnPlayVideoChangeListenerObserver = new ArrayList<>();

    public void addVideoChangelister(OnMultiPlayVideoChangeStateCallback videoChangeListener) {
        if (!sOnPlayVideoChangeListenerObserver.contains(videoChangeListener)) {
            sOnPlayVideoChangeListenerObserver.add(videoChangeListener);
        }
    }

    public void removeVideoChangelister(OnMultiPlayVideoChangeStateCallback videoChangeListener) {
        if (sOnPlayVideoChangeListenerObserver.contains(videoChangeListener)) {
            sOnPlayVideoChangeListenerObserver.remove(videoChangeListener);
        }
    }

    /**
     * Calls shareAppStateUpdate on every page listener in registration order.
     */
    public void postPageNestedNotifi(boolean result) {
        for (int i = 0; i < sOnPageNestedListenerObserver.size(); i++) {
            sOnPageNestedListenerObserver.get(i).shareAppStateUpdate(result);
        }
    }

    public interface BrowserConfigManagerPageNestedLister {
        void shareAppStateUpdate(boolean hasShareSuceess);
    }

    //配置更新接口
    public interface BrowserConfigManagerUpdateLister {
        /**
         * caclueInThread passes the negation of its own argument: the startup local load delivers
         * false, and a successful remote download delivers true.
         */
        void readConfigUpdate(boolean isLoacl);

        void exitAppNotifi();
    }

    /**
     * Guarded by synchronizing on the list itself in the register, unregister and dispatch
     * methods.
     */
    private final List<ApplicationStatus.ApplicationStateListener> mApplicationStateChangeListeners = new LinkedList<>();
    public BrowserActivity browserActivity;
    private HomeOutermostBean allWebSite;
    /**
     * Static and guarded by its own monitor. Unlike the other registries, registering the same
     * callback twice adds it twice, so it is then called twice per event.
     */
    private static final List<WebOssSyncService.WebOssSyncServiceCallBack> mWebOssSyncServiceCallBacks = new LinkedList<>();

    /**
     * Null callbacks are ignored.
     */
    public static void registerWebOssSyncServiceCallBack(WebOssSyncService.WebOssSyncServiceCallBack callBack) {
        synchronized (mWebOssSyncServiceCallBacks) {
            if (callBack == null) {
                return;
            }
            mWebOssSyncServiceCallBacks.add(callBack);
        }
    }

    public static void unregisterWebOssSyncServiceCallBack(WebOssSyncService.WebOssSyncServiceCallBack callBack) {
        synchronized (mWebOssSyncServiceCallBacks) {
            if (callBack == null) {
                return;
            }
            mWebOssSyncServiceCallBacks.remove(callBack);
        }
    }

    /**
     * Calls run while the lock is held and the list is iterated directly, so a callback must not
     * register or unregister a callback during the call.
     */
    public static void dispatchWebOssUpBlobSyncCallBack(String dataPath, int statusCode) {
        synchronized (mWebOssSyncServiceCallBacks) {
            if (mWebOssSyncServiceCallBacks.isEmpty()) {
                return;
            }
            Iterator<WebOssSyncService.WebOssSyncServiceCallBack> iterator = mWebOssSyncServiceCallBacks.iterator();
            while (iterator.hasNext()) {
                WebOssSyncService.WebOssSyncServiceCallBack callBack = iterator.next();
                callBack.webOssUpBlobSyncCallBack(dataPath, statusCode);
            }
        }
    }

    /**
     * Every registered callback gets the same InputStream instance.
     */
    public static void dispatchWebOssDownSyncCallBack(String dataPath, InputStream is, int statusCode) {
        synchronized (mWebOssSyncServiceCallBacks) {
            if (mWebOssSyncServiceCallBacks.isEmpty()) {
                return;
            }
            Iterator<WebOssSyncService.WebOssSyncServiceCallBack> iterator = mWebOssSyncServiceCallBacks.iterator();
            while (iterator.hasNext()) {
                WebOssSyncService.WebOssSyncServiceCallBack callBack = iterator.next();
                callBack.webOssDownSyncCallBack(dataPath, is, statusCode);
            }
        }
    }

    public static void dispatchWebOssUpSyncCallBack(String dataPath, int statusCode) {
        synchronized (mWebOssSyncServiceCallBacks) {
            if (mWebOssSyncServiceCallBacks.isEmpty()) {
                return;
            }
            Iterator<WebOssSyncService.WebOssSyncServiceCallBack> iterator = mWebOssSyncServiceCallBacks.iterator();
            while (iterator.hasNext()) {
                WebOssSyncService.WebOssSyncServiceCallBack callBack = iterator.next();
                callBack.webOssUpSyncCallBack(dataPath, statusCode);
            }
        }
    }

    /**
     * From API 29 (Q) on, returns ANDROID_ID. Below that, from API 23 (M) it returns an empty
     * string if READ_PHONE_STATE is not granted. Otherwise a non-null getDeviceId leads to getImei
     * on API 26 (O) and above, or getDeviceId below it. A null getDeviceId falls back to
     * ANDROID_ID.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEIDeviceId(Context context) {
        String deviceId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }
            if (telephonyManager.getDeviceId() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = telephonyManager.getImei();
                } else {
                    deviceId = telephonyManager.getDeviceId();
                }
            } else {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return deviceId;
    }

    public void initShareApi(Context appContext) {
    }

    /**
     * Removing the old default first lets this be called again without keeping a stale
     * configuration. deleteRealmIfMigrationNeeded means a schema change wipes the stored data
     * instead of migrating it. The file name matches the one initWebOss writes downloaded data
     * into under getFilesDir, which is Realm's default directory.
     */
    public void initRealmDefault() {
        Realm.removeDefaultConfiguration();
        Realm.init(getApplicationContext());
        RealmConfiguration config = new RealmConfiguration.Builder().name("MaxBrowser.realm").deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(config);
        backRealmPath = config.getPath();
    }

    /**
     * Status code 0 means success in all three callbacks. Each callback does its local work first
     * and then forwards to the static dispatch methods, so registered callbacks see the status
     * after local handling.
     */
    private void initWebOss() {
        WebOssSyncService.initAdroidCmdEngine(mContext.get(), new WebOssSyncService.WebOssSyncServiceCallBack() {
            @Override
            public void webOssUpBlobSyncCallBack(String dataPath, int statusCode) {
                Log.w(TAG, statusCode == 0 ? "同步blob协议网站成功" : "同步blob协议网站失败");
                dispatchWebOssUpBlobSyncCallBack(dataPath, statusCode);
            }

            @Override
            public void webOssDownSyncCallBack(String dataPath, InputStream inputStream, int statusCode) {
                Log.w(TAG, statusCode == 0 ? "同步下载成功" : "同步下载失败");
                //realm 下载
                if (statusCode == 0) {
                    try {
                        File toFile = new File(mContext.get().getFilesDir(), "MaxBrowser.realm");
                        FileIOUtils.writeFileFromIS(toFile, inputStream);
                    } catch (Exception e) {
                        statusCode = -1;
                        e.printStackTrace();
                    }
                }
                dispatchWebOssDownSyncCallBack(dataPath, inputStream, statusCode);
            }

            @Override
            public void webOssUpSyncCallBack(String dataPath, int statusCode) {
                //realm 上传
                if (statusCode == 0) {
                    LocalDataUtil.setAppDataSync(true);
                }
                dispatchWebOssUpSyncCallBack(dataPath, statusCode);
                Log.w(TAG, statusCode == 0 ? "同步上传成功" : "同步上传失败");
            }
        });
    }

    /**
     * Runs only while no live context is held, and the check is repeated under the class lock. It
     * uses mInstance, so getInstance must have been called first. The local config is loaded
     * synchronously before any download, so getmTotalConfig has data right after init returns.
     * When online, downloads and the sync engine start at once. When offline, the listener starts
     * the downloads on the first connection.
     */
    public void init(@NonNull Context appContext) {
        if (mContext == null || mContext.get() == null) {
            synchronized (BrowserConfigManager.class) {
                if (mContext == null || mContext.get() == null) {
                    mContext = new SoftReference<>(appContext);
                }
                mNetStatusListener = new NetworkUtils.OnNetworkStatusChangedListener() {
                    @Override
                    public void onDisconnected() {

                    }

                    @Override
                    public void onConnected(NetworkUtils.NetworkType networkType) {
                        // posted: the library is still walking its listeners
                        HandlerCreator.get().post(() -> NetworkUtils.unregisterNetworkStatusChangedListener(this));
                        // On the first connection this re-reads local files with updateConfig
                        // (without notifying listeners) and starts both downloads; initWebOss runs
                        // only when init itself finds the device online.
                        mInstance.updateInjectJsConfig();
                        mInstance.updateConfig();
                        mInstance.updateWebConfigOne();
                    }
                };
                NetworkUtils.registerNetworkStatusChangedListener(mNetStatusListener);
                boolean isConnect = NetworkUtils.isConnected();
                mInstance.loadLoacalCofig();
                if (isConnect) {
                    mInstance.updateInjectJsConfig();
                    mInstance.initWebOss();
                    mInstance.updateWebConfigOne();
                }
            }
        }
    }

    /**
     * Reads the files or assets and then notifies listeners and rebuilds netHostKey, all on the
     * caller's thread.
     */
    private void loadLoacalCofig() {
        updateConfig();
        caclueInThread(true);
    }

    /**
     * The setting {@link #CONFIG_SERVER_SETTING} (scheme://host:port), when set, names the server
     * that the config downloads and the ad records go to instead of the one in the address.
     */
    public static String onConfigServer(String url) {
        String server = System.getProperty(CONFIG_SERVER_SETTING);
        // An unset or empty property returns url unchanged. Otherwise only the encoded path of url
        // is appended, so a setting S with a url whose path is /record/ads yields S/record/ads;
        // any query or fragment in url is dropped.
        return TextUtils.isEmpty(server) ? url : server + Uri.parse(url).getEncodedPath();
    }

    /**
     * Downloads with a 30-second timeout into the temp directory. A failed download, or a file
     * that parses to null, is retried after one second, with no limit on attempts.
     */
    private void updateWebConfigOne() {
        String tempDir = getTempConfigDir();
        String tempFile = tempDir + CONFIG_FILE_NAME;
        DownLoadManager.getInstance().downLoadFile(CONFIG_ALL_WEB_CONFIG_REMOTE_URL, onConfigServer(CONFIG_ALL_WEB_CONFIG_REMOTE_URL), tempFile, 30 * 1000, new DefaultDownLoadListener() {
            @Override
            public void onDownLoadComplete(@NonNull DownLoadResult result) {
                String fileName = (String) result.getResultData();
                if (result.getErrorCode() == DownLoadResult.ERROR_NONE) {
                    // 复制到配置目录
                    String configFile = getConfigDir() + CONFIG_FILE_NAME;
                    FileUtil.copyFile(fileName, configFile, new FileUtils.OnReplaceListener() {
                        @Override
                        public boolean onReplace(File srcFile, File destFile) {
                            return true;
                        }
                    });
                    WebOutermostBean bean = null;
                    try {
                        String configData = parseFile(fileName, false);
                        bean = WebOutermostBean.objectFromData(configData);
                    } catch (Exception e) {
                        FileUtil.deleteFile(configFile);
                    }
                    FileUtil.deleteFile(fileName);
                    if (bean != null) {
                        // Only a successfully parsed bean replaces mTotalConfig, so a bad download
                        // never clears a config that is already loaded.
                        mTotalConfig = bean;
                        updateWebConfigTwo();
                    } else {
                        HandlerCreator.get().postDelayed(() -> {
                            updateWebConfigOne();
                        }, 1000);
                    }
                } else {
                    HandlerCreator.get().postDelayed(() -> {
                        updateWebConfigOne();
                    }, 1000);
                }
                FileUtil.deleteFile(fileName);

            }
        });
    }

    /**
     * Marks the remote load as done and notifies listeners with readConfigUpdate(true).
     */
    private void updateWebConfigTwo() {
        isReqeuestSucess = true;
        caclueInThread(false);
    }


    private void updateRetConfig() {
    }

    /**
     * Forwards exitAppNotifi to every registered config listener in order.
     */
    public void exitAppNotifi() {
        for (int i = 0; i < sOnReadConfigListenerObserver.size(); i++) {
            sOnReadConfigListenerObserver.get(i).exitAppNotifi();
        }
    }

    /**
     * Throws if init has not run. Listeners are notified before netHostKey is rebuilt, so a
     * listener that reads netHostKey inside readConfigUpdate still sees the previous whitelist.
     */
    private void caclueInThread(boolean islocal) {
        checkConfiguration();
        updateRetConfig();
        for (int i = 0; i < sOnReadConfigListenerObserver.size(); i++) {
            sOnReadConfigListenerObserver.get(i).readConfigUpdate(!islocal);
        }
        netHostKey.clear();
        if (mTotalConfig != null && mTotalConfig.getHostWhitelist() != null) {
            for (int i = 0; i < mTotalConfig.getHostWhitelist().size(); i++) {
                netHostKey.put(mTotalConfig.getHostWhitelist().get(i).toString(), "1");
            }
        }
    }


    /**
     * Returns an empty string for an empty path, a cleared context or a missing file. Asset files
     * are read as plain text, while files on disk are passed through
     * AndroidFFmpegCmd.getContentFromData, so the two sources use different formats.
     */
    private String parseFile(String filePath, boolean isAssetsFile) {
        String content = "";
        Context context = mContext.get();
        if (TextUtils.isEmpty(filePath) || context == null) {
            return content;
        }
        if (isAssetsFile) {
            return getAssetFileContent(context, filePath, false);
        } else {
            if (FileUtil.isFileExists(filePath) && FileUtil.isFile(filePath)) {
                byte[] data = FileIOUtils.readFile2BytesByChannel(filePath);
                return AndroidFFmpegCmd.getContentFromData(data);
            }
        }
        return content;
    }

    /**
     * Unlike updateWebConfigOne, the file is moved without being parsed, and a failed download is
     * retried every two seconds with no limit.
     */
    private void updateInjectJsConfig() {
        String tempDir = getTempConfigDir();
        final String tempFile = tempDir + CONFIG_INJECT_JS_NAME;
        DownLoadManager.getInstance().downLoadFile(CONFIG_INJECT_JS_REMOTE_URL, onConfigServer(CONFIG_INJECT_JS_REMOTE_URL), tempFile, 30 * 1000, new DefaultDownLoadListener() {
            @Override
            public void onDownLoadComplete(@NonNull DownLoadResult result) {
                String fileName = (String) result.getResultData();
                if (result.getErrorCode() == DownLoadResult.ERROR_NONE) {
                    Log.w(TAG, "updateInjectJsConfig  onDownLoadComplete success, tag : " + result.getTag());
                    // 移动到配置目录
                    String configFile = getConfigDir() + CONFIG_INJECT_JS_NAME;
                    FileUtil.moveFile(fileName, configFile, new FileUtils.OnReplaceListener() {
                        @Override
                        public boolean onReplace(File srcFile, File destFile) {
                            return true;
                        }
                    });
                } else {
                    HandlerCreator.get().postDelayed(() -> {
                        updateInjectJsConfig();
                    }, 2000);
                }
                // After a successful move the temp path no longer exists; after a failure this
                // removes any partial file.
                FileUtil.deleteFile(fileName);
            }
        });
    }

    /**
     * Returns 0 when the theme does not define actionBarSize; otherwise converts the stored
     * dimension into pixels for the current display.
     */
    public static int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (!Utils.getApp().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return 0;
        return TypedValue.complexToDimensionPixelSize(tv.data, Utils.getApp().getResources().getDisplayMetrics());
    }

    /**
     * Indexes 0 to 3 map to getApiUrlArray1 to getApiUrlArray4; any other index, or a missing
     * config, returns null. The config is read through getInstance, which throws if init has not
     * run.
     */
    public List<ApiUrlArrayBean> getApiArrayFromUrlIndex(int index) {
        if (BrowserConfigManager.getInstance().getmTotalConfig() == null)
            return null;
        if (index == 0) {
            return BrowserConfigManager.getInstance().getmTotalConfig().getApiUrlArray1();
        } else if (index == 1) {
            return BrowserConfigManager.getInstance().getmTotalConfig().getApiUrlArray2();
        } else if (index == 2) {
            return BrowserConfigManager.getInstance().getmTotalConfig().getApiUrlArray3();
        } else if (index == 3) {
            return BrowserConfigManager.getInstance().getmTotalConfig().getApiUrlArray4();
        }
        return null;
    }

    /**
     * Matches the URL host against a fixed list of site host fragments in order; the first match
     * wins, and any other host gets the general getApiUrlArray list. The URL must have a host,
     * because getHost returns null otherwise and contains is called on it.
     */
    public List<ApiUrlArrayBean> getApiArrayFromUrl(String url) {
        if (BrowserConfigManager.getInstance().getmTotalConfig() == null)
            return null;
        String host = Uri.parse(url).getHost();
        if (host.contains("qq.com")) {
            return BrowserConfigManager.getInstance().getmTotalConfig().getApiUrlArrayqq();
        } else if (host.contains("bilibili.com")) {
            return BrowserConfigManager.getInstance().getmTotalConfig().getApiUrlArraybili();
        } else if (host.contains("tv.sohu.com")) {
            return BrowserConfigManager.getInstance().getmTotalConfig().getApiUrlArraysohu();
        } else if (host.contains("mgtv.com")) {
            return BrowserConfigManager.getInstance().getmTotalConfig().getApiUrlArraymg();
        } else if (host.contains("iqiyi.com")) {
            return BrowserConfigManager.getInstance().getmTotalConfig().getApiUrlArrayaiqy();
        }
        return BrowserConfigManager.getInstance().getmTotalConfig().getApiUrlArray();
    }


    /**
     * Both files are loaded only when both exist, and a parse exception is ignored. If either
     * result is still null afterwards, both are reloaded from the bundled assets, so the two
     * objects come from the same source. If the files are missing but both fields were already
     * set, the earlier values are kept.
     */
    private void updateConfig() {
        isReqeuestSucess = true;
        if (isConfigExist()) {
            try {
                String mTotalConfigFilePath = getConfigDir() + CONFIG_FILE_NAME;
                String mWebSiteFilePath = getConfigDir() + CONFIG_WEBSITE_NAME;
                mTotalConfig = WebOutermostBean.objectFromData(parseFile(mTotalConfigFilePath, false));
                allWebSite = HomeOutermostBean.objectFromData(parseFile(mWebSiteFilePath, false));
            } catch (Exception e) {

            }
        }
        if (mTotalConfig == null || allWebSite == null) {
            mTotalConfig = WebOutermostBean.objectFromData(parseFile("xia_max_new_online.txt", true));
            allWebSite = HomeOutermostBean.objectFromData(parseFile("xia_max_json_online.txt", true));
        }
        updateRetConfig();
    }


    /**
     * Both files must exist; one without the other counts as no local config.
     */
    private boolean isConfigExist() {
        String mTotalConfigFilePath = getConfigDir() + CONFIG_FILE_NAME;
        String mWebSiteFilePath = getConfigDir() + CONFIG_WEBSITE_NAME;
        File mTotalConfigFile = new File(mTotalConfigFilePath);
        File mWebSiteFile = new File(mWebSiteFilePath);
        if (mTotalConfigFile.exists() && mWebSiteFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Prefers the downloaded file in the config directory; otherwise falls back to the bundled
     * default asset, read as plain text.
     */
    public String getInjectJsConfigContent() {
        checkConfiguration();
        String configFile = getConfigDir() + CONFIG_INJECT_JS_NAME;
        if (FileUtil.isFileExists(configFile)) {
            byte[] data = FileIOUtils.readFile2BytesByChannel(configFile);
            return AndroidFFmpegCmd.getContentFromData(data);
        }
        // 使用默认配置
        return getAssetFileContent(mContext.get(), DEFAULT_INJECT_JS_CONFIG_NAME, false);
    }


    public String getCSSSelectJsConfigContent() {
        return getAssetFileContent(mContext.get(), "getCssFromPoint.txt", false);
    }


    /**
     * Throws if init has not run; otherwise returns the current config, which may be null.
     */
    public WebOutermostBean getmTotalConfig() {
        checkConfiguration();
        if (mTotalConfig == null) {
            return null;
        }
        return mTotalConfig;
    }

    /**
     * Reads the whole asset in 1 KB chunks. otherDecrypt sends the bytes through
     * AndroidFFmpegCmd.getContentFromData; otherwise they are decoded with the platform default
     * charset. Any IOException, including a missing asset, returns an empty string, and both
     * streams are closed in finally.
     */
    public String getAssetFileContent(Context appContext, String fileName, boolean otherDecrypt) {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = appContext.getAssets().open(fileName);
            bos = new ByteArrayOutputStream();
            //创建字节数组
            byte[] buffer = new byte[1024];
            //定义读取长度
            int len = 0;
            //循环读取
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            if (otherDecrypt) {
                byte[] data = bos.toByteArray();
                return AndroidFFmpegCmd.getContentFromData(data);
            }
            return bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关流
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return "";
    }


    /**
     * Double-checked locking on the class, using the volatile field. The new instance holds no
     * context until init is called.
     */
    public static BrowserConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (BrowserConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new BrowserConfigManager();
                }

            }
        }
        return mInstance;
    }

    /**
     * Throws NullPointerException if init never ran, and returns null once the soft reference has
     * been cleared.
     */
    public Context getApplicationContext() {
        return mContext.get();
    }

    /**
     * Throws before resetting mInstance if the context is already gone. Static lists (listeners,
     * ad providers, play services) are left untouched.
     */
    public void destroy() {
        NetworkUtils.unregisterNetworkStatusChangedListener(mNetStatusListener);
        checkConfiguration();
        mInstance = null;
        if (mContext != null) {
            mContext.clear();
        }
    }

    /**
     * Both directories sit under the app's inner cache directory, and the path ends with a
     * separator so a file name can be appended directly.
     */
    private String getTempConfigDir() {
        return getAppPath(Constant.VALUE.APP_CONFIG_TEMP);
    }

    public String getConfigDir() {
        return getAppPath(Constant.VALUE.APP_CONFIG);
    }

    /**
     * Returns true only when isUseApi is exactly "1". Debug mode then skips the time window;
     * otherwise verifyTime decides.
     */
    public static boolean checkTimeVaild(boolean isDebug, NotConfigBean.ConifgBean youConfig) {
        if (youConfig == null) {
            return false;
        }
        if (TextUtils.equals("1", youConfig.getIsUseApi())) {
            if (isDebug) {
                return true;
            } else {
                return verifyTime(youConfig.getBeginTime(), youConfig.getEndTime());
            }
        }
        return false;
    }

    /**
     * Both values are whole hours and are parsed with Integer.parseInt, so non-numeric text throws
     * NumberFormatException. When up is greater than down the window wraps midnight: 22 and 6
     * accept hours 22 to 23 and 0 to 5. Otherwise the window is half-open: 9 and 18 accept 9 to
     * 17, and equal values accept no hour.
     */
    public static boolean verifyTime(String upTime, String downTime) {
        if (TextUtils.isEmpty(upTime) || TextUtils.isEmpty(downTime)) {
            return false;
        }
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.CHINA);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int upTimeInt = Integer.parseInt(upTime);
        int downTimeInt = Integer.parseInt(downTime);
        if (upTimeInt > downTimeInt) {
            return hour >= upTimeInt || hour < downTimeInt;
        } else {
            return hour >= upTimeInt && hour < downTimeInt;
        }
    }

    /**
     * The single guard used by the public entry points that need the context.
     */
    private void checkConfiguration() {
        if (mContext == null || mContext.get() == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }

    /**
     * Does not call checkConfiguration, so it throws NullPointerException if init never ran.
     */
    public String getAppPath(String name) {
        Context context = mContext.get();
        return FileUtil.getOwnInnerCacheDirectory(context, name).getAbsolutePath() + File.separator;
    }


    /**
     * Synchronized on the list; the same service is never added twice.
     */
    public static void addPlayService(PlayerMusicService playService) {
        synchronized (mPlaySeriesList) {
            if (!mPlaySeriesList.contains(playService)) {
                mPlaySeriesList.add(playService);
            }
        }
    }

    /**
     * Returns true when no click has been recorded for the URL; a null URL also returns true,
     * since HashMap accepts a null key lookup.
     */
    public static boolean isChaPinClick(String url) {
        return unifiedInterstitialADClickInfo.get(url) == null;
    }

    /**
     * Null URLs are ignored, so putChaPinClick never records a null key.
     */
    public static void putChaPinClick(String url) {
        if (url != null) {
            unifiedInterstitialADClickInfo.put(url, url);
        }
    }

    /**
     * Empty or null input gives false; any string beginning with "http", which includes "https"
     * addresses, gives true.
     */
    public static boolean isNormalWebSite(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (url.startsWith("http") || url.startsWith("https")) {
            return true;
        }
        return false;
    }

    /**
     * The start-network listener is notified on every return to the foreground before the lock is
     * taken. If no state listener is registered, the method returns early, so starting or stopping
     * the background service and the splash check only happen while at least one listener exists.
     */
    public void dispatchOnApplicationStateChange(int newState) {
        Log.d(TAG, "newState=" + newState);
        if (newState == ApplicationStatus.HAS_RUNNING_ACTIVITIES) {
            //App回前台
            if (browserConfigManagerStartNetLister != null) {
                browserConfigManagerStartNetLister.startNetMontionr();
            }
        }
        synchronized (mApplicationStateChangeListeners) {
            if (mApplicationStateChangeListeners.isEmpty()) {
                return;
            }
            Iterator<ApplicationStatus.ApplicationStateListener> iterator = mApplicationStateChangeListeners.iterator();
            while (iterator.hasNext()) {
                ApplicationStatus.ApplicationStateListener listener = iterator.next();
                listener.onApplicationStateChange(newState);
            }
            if (newState == ApplicationStatus.HAS_STOPPED_ACTIVITIES) {
                //开启用于后台播放的前台服务
                if (serviceIntent == null) {
                    isAppFront = false;
                    serviceIntent = new Intent();
                    serviceIntent.setClass(mContext.get(), PlayerMusicService.class);
                    mContext.get().startService(serviceIntent);
                }
            } else if (newState == ApplicationStatus.HAS_RUNNING_ACTIVITIES) {
                isAppFront = true;
                if (serviceIntent != null) {
                    mContext.get().stopService(serviceIntent);
                    serviceIntent = null;
                }
                Activity topActivity = TaskUtil.getTop();
                // The splash is offered only when returning to the foreground with the flag set
                // and no splash already added, and the top activity's class name does not contain
                // "AD". A true result sets isAddSplash, which blocks further offers until it is
                // cleared.
                if (browserConfigShowSplashLister != null && isBackToFrontSplash && !isAddSplash && topActivity != null) {
                    String topActivityName = topActivity.getLocalClassName();
                    if (!topActivityName.contains("AD")) {
                        Log.d(TAG, "newState=1 " + topActivityName);
                        if (browserConfigShowSplashLister != null) {
                            if (browserConfigShowSplashLister.showSplashActivity()) {
                                isAddSplash = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Null is ignored; removing a listener that is not registered has no effect.
     */
    public void unregisterApplicationStateListener(ApplicationStatus.ApplicationStateListener listener) {
        synchronized (mApplicationStateChangeListeners) {
            if (listener != null) {
                mApplicationStateChangeListeners.remove(listener);
            }
        }
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is called once per state change.
     */
    public void registerApplicationStateListener(ApplicationStatus.ApplicationStateListener listener) {
        synchronized (mApplicationStateChangeListeners) {
            if (listener != null && !mApplicationStateChangeListeners.contains(listener)) {
                mApplicationStateChangeListeners.add(listener);
            }
        }
    }

    public final static String ThrowActivityBanner = "ThrowActivityBanner";
    public final static String ExportVideoVideoAd = "ExportVideoVideoAd";
    public final static String DelVideoVideoAd = "DelVideoVideoAd";
    public final static String VideoPauseActivityVideoAd = "VideoPauseActivityVideoAd";
    public final static String DownLoadActivityVideoAd = "DownLoadActivityVideoAd";
    public final static String VideoPauseUnifiedInterstitialAd = "VideoPauseUnifiedInterstitialAd";
    public final static String DownLoadActivityUnifiedInterstitialAd = "DownLoadActivityUnifiedInterstitialAd";

    public final static String MAIN_URL_ADRESS = "http://main.browser-site.example/main.html";
    public RealmConfiguration realmConfiguration;
    /**
     * Set by initRealmDefault to the path of the default Realm file.
     */
    public String backRealmPath;

    /**
     * Non-null exactly while this class has started PlayerMusicService and not yet stopped it.
     */
    private static Intent serviceIntent;
}
