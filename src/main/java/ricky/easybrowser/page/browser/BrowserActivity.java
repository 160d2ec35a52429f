/*
 * Hosts one WebTab under a home grid. Addresses come from the input, the grid and the
 * TabController, and all of them go through loadUrlInTab, which shows a host dialog for an unknown
 * host before loading. Videos from the multi-video manager, the tab or the line list go through
 * showPlayer, which keeps a single player in the video container and records each play in Realm.
 * Casting and local picking belong to CastController, which gets the first chance at activity
 * results and back presses. History, favourites, downloads and similar lists open as fragments on
 * a back stack over everything.
 */
package ricky.easybrowser.page.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetHostAlterDialog;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivetor.guangchangwu.lib.base.BaseActivity;
import com.mivetor.guangchangwu.lib.floatUtil.TaskUtil;
import com.mivetor.guangchangwu.lib.service.NetWorkEvent;
import com.mcxiaoke.bus.Bus;
import com.mcxiaoke.bus.annotation.BusReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;

import org.chromium.chrome.maxbrowser.browser.data.OnSaveHomeFavoriteEvent;
import org.chromium.chrome.maxbrowser.download.DownloadListFragment;
import org.chromium.chrome.maxbrowser.download.VideoDownloadManager;
import org.chromium.chrome.maxbrowser.favorite.FavoriteFragment;
import org.chromium.chrome.maxbrowser.main.web.WebOutermostBean;
import org.chromium.chrome.maxbrowser.mediahistory.MediaDataHistoryFragment;
import org.chromium.chrome.maxbrowser.mediahistory.data.MediaDataInfo;
import org.chromium.chrome.maxbrowser.util.LocalDataUtil;
import org.chromium.chrome.maxbrowser.util.video.VideoUtil;
import org.chromium.chrome.maxbrowser.video.view.MaxVideoPlayerView;
import org.chromium.chrome.maxbrowser.websitehistory.WebSiteFragment;
import org.mozilla.focus.fragment.SoftKeyboardTopToolView;

import ricky.easybrowser.R;
import ricky.easybrowser.apimode.MultiPlayVideoManager;
import ricky.easybrowser.page.frontpage.FrontPageFragment;
import ricky.easybrowser.page.history.HistoryFragment;
import ricky.easybrowser.page.tab.AdPngFragment;
import ricky.easybrowser.page.tab.HomeFragment;
import ricky.easybrowser.page.tab.WebTab;
import ricky.easybrowser.utils.BrowserConfigManager;
import ricky.easybrowser.utils.StringUtils;

/**
 * The launcher: the home grid over one browser tab, the address input and the tab's controls.
 */
public class BrowserActivity extends BaseActivity implements HomeFragment.homeFragmentInterface {

    /**
     * File under getFilesDir() that holds saveAccpetHostKey as JSON; it is read in initParms and
     * written by sycnToFile.
     */
    private static final String ACCEPT_HOST_FILE = "accept_host.json";

    /**
     * Set in initView only when the ad conditions hold; otherwise it stays null.
     */
    public AdPngFragment mAdPngFragment;
    /**
     * Hosts that loadUrlInTab loads without the host dialog; initParms seeds it from the saved
     * file.
     */
    public final Map<String, String> accpetHostKey = new HashMap<>();
    /**
     * The hosts that sycnToFile writes; seeded from the same file, so both maps start with the
     * same entries.
     */
    public final Map<String, String> saveAccpetHostKey = new HashMap<>();
    /**
     * Kept so that a second unknown address does not open a second dialog while one is still
     * showing.
     */
    public SweetHostAlterDialog hostAlterDialog;
    /**
     * When true, loadUrlInTab skips the host check for every address.
     */
    public boolean isAwayOpenAll = false;

    private HomeFragment homeFragment;
    private WebTab webTab;
    private EditText addressInput;
    private View homeContainer;
    /**
     * Null until startNetMonitor registers it; destroy unregisters it only when it is non-null.
     */
    private NetworkUtils.OnNetworkStatusChangedListener netMonitor;
    private ViewGroup videoContainer;
    /**
     * The one player shown in videoContainer, or null once it has been closed.
     */
    private MaxVideoPlayerView videoPlayer;
    private MultiPlayVideoManager apiManager;
    private CastController castController;

    public interface TabController {
        void onTabLoadUrl(String url);
    }

    /**
     * Handed out to other code; every address it receives gets the same host check as the address
     * input.
     */
    private final TabController tabController = this::loadUrlInTab;

    public TabController provideTabController() {
        return tabController;
    }

    @Override
    protected boolean isEnableBusEvent() {
        return true;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_browser;
    }

    @Override
    public void initParms(Bundle parms) {
        // Both maps receive the same saved entries, but putAll copies them, so later changes to
        // one map leave the other alone.
        Map<String, String> saved = readAccpetHostFile();
        saveAccpetHostKey.putAll(saved);
        accpetHostKey.putAll(saved);
    }

    @Override
    public void initView(View view) {
        // Put on the singleton so other code can reach this activity; destroy clears it only while
        // it still points here.
        BrowserConfigManager.getInstance().browserActivity = this;
        homeContainer = view.findViewById(R.id.home_container);
        addressInput = view.findViewById(R.id.address_input);
        videoContainer = view.findViewById(R.id.video_container);
        apiManager = MultiPlayVideoManager.create(this, view.findViewById(R.id.api_container));
        // Multi-video picks are played through showPlayer, so they replace the current player like
        // any other video.
        apiManager.setOnMultiVideoSelectCallback((item, player) -> showPlayer(player, item.getVideoTitle()));
        apiManager.setOnMultiVideoFinishCallback(() -> Toast.makeText(this, "线路搜索结束", Toast.LENGTH_SHORT).show());
        BrowserConfigManager.getInstance().g_MultiPlayVideoManager = apiManager;
        // Videos found by the tab take the same showPlayer path as multi-video picks.
        webTab = new WebTab(this, (item, player) -> showPlayer(player, item.getVideoTitle()));
        ((ViewGroup) view.findViewById(R.id.tab_container)).addView(webTab.getWebView());

        // Only the IME Go action loads the address; returning false for other actions leaves them
        // to the default handling.
        addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loadUrlInTab(addressInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.btn_go).setOnClickListener(v -> loadUrlInTab(addressInput.getText().toString()));
        // The on-screen back button follows the same order as the hardware back key in
        // onBackPressed.
        view.findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.btn_forward).setOnClickListener(v -> webTab.goForward());
        view.findViewById(R.id.btn_home).setOnClickListener(v -> showHome());
        view.findViewById(R.id.btn_lines).setOnClickListener(v -> showLines());
        // The config is read when the button is tapped; openGuide does nothing when the 福利 address
        // is empty.
        view.findViewById(R.id.btn_fuli).setOnClickListener(v -> openGuide("福利", BrowserConfigManager.getInstance().getmTotalConfig().getFuliurl()));
        initKeyboardBar(view);

        // Cast previews go into screen_container, the same container that openScreen uses.
        castController = new CastController(this, R.id.screen_container);
        homeFragment = new HomeFragment();
        homeFragment.setHomeFragmentInterface(this);
        // The home grid and the optional ad are committed together in one transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.home_container, homeFragment);
        WebOutermostBean config = BrowserConfigManager.getInstance().getmTotalConfig();
        // The ad shows only when the config names an ad image address and the flag that
        // LocalDataUtil keeps under VideoUtil.backMD5 of that address is true; true is passed as
        // the fallback.
        if (config != null && config.getAdpngurl() != null && !TextUtils.isEmpty(config.getAdpngurl().getUrl())
                && LocalDataUtil.get(VideoUtil.backMD5(config.getAdpngurl().getUrl()), true)) {
            mAdPngFragment = new AdPngFragment();
            mAdPngFragment.setAdPngFragmentInstance(new AdPngClickListener(this));
            // ad_container is made visible only in this case.
            view.findViewById(R.id.ad_container).setVisibility(View.VISIBLE);
            transaction.replace(R.id.ad_container, mAdPngFragment);
        }
        transaction.commit();
    }

    @Override
    public void doBusiness(Context mContext) {
        BrowserConfigManager config = BrowserConfigManager.getInstance();
        // The config manager calls back into startNetMonitor, which ignores every call after the
        // first.
        config.setBrowserConfigManagerStartNetLister(this::startNetMonitor);
        // There is no splash screen to show: the ads behind it are not part of the app.
        config.setBrowserConfigShowSplashLister(() -> false);
        // Held in a field rather than written inline so that destroy can remove the same listener
        // object.
        config.addPageNestedlister(shareListener);
    }

    /**
     * Shows the share result that onShareVideo feeds back through postPageNestedNotifi.
     */
    private final BrowserConfigManager.BrowserConfigManagerPageNestedLister shareListener =
            hasShareSuceess -> Toast.makeText(this, hasShareSuceess ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CastController takes its own picker request codes first; any other result falls through.
        if (castController.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Reloads the tab only for WebTab.REQUEST_SHOW_JS answered with result 1005 and the
        // isReloadWeb extra set to true; any other result is ignored.
        if (requestCode == WebTab.REQUEST_SHOW_JS && resultCode == 1005 && data != null
                && data.getBooleanExtra("isReloadWeb", false)) {
            webTab.reload();
        }
    }

    /**
     * Posts a NetWorkEvent on the bus each time the connection comes or goes.
     */
    private void startNetMonitor() {
        // Guards against repeated calls from the config manager, so only one listener is ever
        // registered.
        if (netMonitor != null) {
            return;
        }
        netMonitor = new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {
                // Both events post with a null first argument and differ only in the connected
                // flag.
                Bus.getDefault().post(new NetWorkEvent(null, false));
            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                Bus.getDefault().post(new NetWorkEvent(null, true));
            }
        };
        NetworkUtils.registerNetworkStatusChangedListener(netMonitor);
    }

    /**
     * Shows the keyboard bar above the soft keyboard while the address input has the focus; its
     * words go in at the cursor.
     */
    private void initKeyboardBar(View view) {
        SoftKeyboardTopToolView keyboardBar = new SoftKeyboardTopToolView();
        keyboardBar.setSoftKeyboardTopInterface(word -> {
            // A selection end is -1 when there is no selection, so each end is clamped to 0, and
            // min and max order them because a selection can run backwards. Example: a cursor at 5
            // with nothing selected gives start=end=5, so the word is inserted at 5; a selection
            // dragged from 8 back to 3 replaces characters 3 to 8.
            int start = Math.max(addressInput.getSelectionStart(), 0);
            int end = Math.max(addressInput.getSelectionEnd(), 0);
            addressInput.getText().replace(Math.min(start, end), Math.max(start, end), word);
        });
        ViewGroup container = view.findViewById(R.id.keyboard_bar_container);
        container.addView(keyboardBar.createView(this));
        // The bar is shown only while the input has focus and hidden otherwise.
        addressInput.setOnFocusChangeListener((v, hasFocus) -> container.setVisibility(hasFocus ? View.VISIBLE : View.GONE));
    }

    /**
     * Lists the videos found on the page; a tap plays that one.
     */
    private void showLines() {
        // Shows a toast and stops when the tab found no videos. Otherwise the popup gets a copy of
        // the list, so later page changes do not alter it.
        if (webTab.getPageVideos().isEmpty()) {
            Toast.makeText(this, "没有发现视频", Toast.LENGTH_SHORT).show();
            return;
        }
        new VideosPopupWindow(this, new ArrayList<>(webTab.getPageVideos()), media -> {
            // Each tap builds a new player; showPlayer closes the old one and attaches this one
            // before playback starts.
            MaxVideoPlayerView player = new MaxVideoPlayerView(this);
            player.setUp(media.getSourceUrl(), false, media.getTitle());
            showPlayer(player, media.getTitle());
            player.startPlayLogic();
        }).showPopupWindow();
    }

    /**
     * Shows player above the page, in place of the one shown before.
     */
    private void showPlayer(MaxVideoPlayerView player, String title) {
        // The old player is closed only when a different one comes in, so showing the same player
        // again does not close it.
        if (videoPlayer != null && videoPlayer != player) {
            videoPlayer.close();
        }
        videoPlayer = player;
        player.setVideoTitle(title);
        player.setOnVideoActionListener(videoActionListener);
        videoContainer.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoContainer.setVisibility(View.VISIBLE);
        // Every showPlayer call adds a play record, holding the current tab address as well.
        recordPlayedMedia(player.getUrl(), title);
    }

    /**
     * Handles share, download, cast and close, each acting on the player that raised it.
     */
    private final MaxVideoPlayerView.OnVideoActionListener videoActionListener = new MaxVideoPlayerView.OnVideoActionListener() {
        @Override
        public void onShareVideo(MaxVideoPlayerView player) {
            BrowserConfigManager config = BrowserConfigManager.getInstance();
            config.showShareSdkApp(BrowserActivity.this, config::postPageNestedNotifi);
        }

        @Override
        public void onDownloadVideo(MaxVideoPlayerView player) {
            // Downloads with the tab's current address as the page the video came from.
            VideoDownloadManager.getInstance(BrowserActivity.this)
                    .downloadVideo(player.getUrl(), player.getTitle(), webTab.provideTabInfo().getUrl());
        }

        @Override
        public void onLinkDevice(MaxVideoPlayerView player) {
            castController.castVideo(player.getUrl(), player.getTitle());
        }

        @Override
        public void onCloseVideo(MaxVideoPlayerView player) {
            // A close from a player that has already been replaced is ignored, so the container
            // hides only when the player on screen closes.
            if (videoPlayer == player) {
                videoPlayer = null;
                videoContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Opens GuideActivity with url and title extras; an empty address does nothing.
     */
    private void openGuide(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        startActivity(new Intent(this, GuideActivity.class).putExtra("url", url).putExtra("title", title));
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // Clears the singleton's reference only if no other activity has taken it over since.
        if (BrowserConfigManager.getInstance().browserActivity == this) {
            BrowserConfigManager.getInstance().browserActivity = null;
        }
        // Tears down the tab, the player on screen, the multi-video manager and the cast
        // controller, then unregisters the listeners added in doBusiness.
        webTab.destroy();
        if (videoPlayer != null) {
            videoPlayer.close();
        }
        apiManager.destroy();
        castController.destroy();
        BrowserConfigManager.getInstance().removePageNestedlister(shareListener);
        if (netMonitor != null) {
            NetworkUtils.unregisterNetworkStatusChangedListener(netMonitor);
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onBackPressed() {
        // Back goes to, in order: the cast preview, screens on the fragment back stack, the tab's
        // own history while the page is shown, then the home grid; only from the home grid does it
        // leave the activity.
        if (castController.onBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        if (homeContainer.getVisibility() != View.VISIBLE && webTab.onBackPressed()) {
            return;
        }
        if (homeContainer.getVisibility() != View.VISIBLE) {
            showHome();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Loads url in the tab. A host that is neither accepted nor let through by "open all" asks
     * first through the host alert.
     */
    private void loadUrlInTab(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        // When isJump returns true, the config manager has taken the address over and the tab
        // loads nothing.
        if (BrowserConfigManager.getInstance().isJump(url)) {
            return;
        }
        String host = StringUtils.getHost(url);
        // The dialog is needed only when open-all is off, the host is non-empty and the host is in
        // neither accpetHostKey nor the config's netHostKey; an empty host skips the check and
        // loads.
        if (!isAwayOpenAll && !TextUtils.isEmpty(host) && !accpetHostKey.containsKey(host)
                && !BrowserConfigManager.getInstance().netHostKey.containsKey(host)) {
            // While a dialog is showing, another unknown address is dropped, not queued; the
            // dialog keeps its own host and address.
            if (hostAlterDialog == null || !hostAlterDialog.isShowing()) {
                hostAlterDialog = new SweetHostAlterDialog(this);
                hostAlterDialog.setContentText(host);
                hostAlterDialog.setOnSweetClickListener(new HostAlertClickListener(this, host, url));
                hostAlterDialog.show();
            }
            return;
        }
        // Loading hides the home grid and writes the normalised address, scheme included, back
        // into the input.
        homeContainer.setVisibility(View.GONE);
        addressInput.setText(url);
        webTab.loadUrl(url);
    }

    private void showHome() {
        homeContainer.setVisibility(View.VISIBLE);
        // Shows the grid and asks the tab to go to its home page.
        webTab.gotoHomePage();
    }

    /**
     * Writes the hosts answered "always" so they are accepted after a restart.
     */
    public void sycnToFile() {
        // Writes all of saveAccpetHostKey as JSON; accpetHostKey is not written.
        FileIOUtils.writeFileFromString(new File(getFilesDir(), ACCEPT_HOST_FILE), new Gson().toJson(saveAccpetHostKey));
    }

    private Map<String, String> readAccpetHostFile() {
        String json = FileIOUtils.readFile2String(new File(getFilesDir(), ACCEPT_HOST_FILE));
        // Missing or empty file content, and JSON that Gson reads as null, both end as an empty
        // HashMap, so this never returns null.
        Map<String, String> saved = TextUtils.isEmpty(json) ? null
                : new Gson().<Map<String, String>>fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
        return saved == null ? new HashMap<>() : saved;
    }

    @Override
    public void home_event_web(String url) {
        // Goes through the TabController, so addresses from the grid get the host check too.
        provideTabController().onTabLoadUrl(url);
    }

    @Override
    public void home_event_hidden() {
        homeContainer.setVisibility(View.GONE);
    }

    @Override
    public void home_event_exitApp() {
        BrowserConfigManager.getInstance().exitAppNotifi();
        TaskUtil.removeAll();
    }

    @Override
    public void home_event_video() {
        // The two home buttons pick a local video (true) or a photo (false) for casting.
        castController.pick(true);
    }

    @Override
    public void home_event_zhaopiao() {
        castController.pick(false);
    }

    @Override
    public void home_event_jilu() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"访问记录", "播放记录", "收藏", "历史", "常用网站"}, (dialog, which) -> {
                    // All five screens are built when a choice is made, and which indexes this
                    // array, so its order must follow the labels above.
                    Fragment[] screens = {new WebSiteFragment(), new MediaDataHistoryFragment(), new FavoriteFragment(),
                            new HistoryFragment(), new FrontPageFragment()};
                    openScreen(screens[which]);
                })
                .show();
    }

    @Override
    public void home_event_down() {
        openScreen(new DownloadListFragment());
    }

    /**
     * Opens a screen over the browser; back closes it.
     */
    public void openScreen(Fragment screen) {
        // Adds the screen over screen_container and pushes it on the back stack, so back pops it
        // before anything except a cast preview.
        getSupportFragmentManager().beginTransaction().add(R.id.screen_container, screen).addToBackStack(null).commit();
    }

    @BusReceiver
    public void onSaveHomeFavorite(OnSaveHomeFavoriteEvent event) {
        // Each write opens and closes its own default Realm; executeTransaction runs on this
        // thread, and insertOrUpdate replaces a stored object that has the same primary key.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.insertOrUpdate(event.getInfo()));
        }
        Toast.makeText(this, "已加入收藏", Toast.LENGTH_SHORT).show();
    }

    private void recordPlayedMedia(String url, String title) {
        MediaDataInfo info = new MediaDataInfo();
        // The same timestamp serves as both id and creation time.
        long now = System.currentTimeMillis();
        info.setId(now);
        info.setCreatedTime(now);
        info.setMediaUrl(url);
        info.setMediaName(title);
        // Records the tab's address as it is when the video starts.
        info.setMediaWebUrl(webTab.provideTabInfo().getUrl());
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.insertOrUpdate(info));
        }
    }
}
