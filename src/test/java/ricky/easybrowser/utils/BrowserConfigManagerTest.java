/*
 * Tests the BrowserConfigManager singleton: loading the config from assets and telling listeners,
 * the network-reconnect listener, URL-to-line lookup, jump and time-window rules, the membership
 * flag, background and foreground handling, and a form post to a configurable server. Each test
 * starts from cleared shared preferences and an empty activity stack, and destroys the singleton
 * afterwards so the next getInstance returns a new one. Several checks depend on the fixed content
 * of the assets config, such as nine home tiles and the line titles for each host.
 */
package ricky.easybrowser.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.mivetor.guangchangwu.lib.config.Constant;
import com.mivetor.guangchangwu.lib.floatUtil.TaskUtil;

import org.chromium.chrome.maxbrowser.main.web.ApiUrlArrayBean;
import org.chromium.chrome.maxbrowser.main.web.NotConfigBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import fi.iki.elonen.NanoHTTPD;
import ricky.easybrowser.PlayerMusicService;
import ricky.easybrowser.page.browser.GuideActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The config manager's start, its rules and what it sends to the config server. */
@RunWith(RobolectricTestRunner.class)
public class BrowserConfigManagerTest {

    /**
     * Both fields are set for each test instance, so manager is whatever instance getInstance
     * returned when the test began.
     */
    private final BrowserConfigManager manager = BrowserConfigManager.getInstance();
    private final SPUtils sp = SPUtils.getInstance(Constant.VALUE.COMMON_SP_FILE_NAME);

    @Before
    public void clearState() {
        // clear(true) writes at once, so no flag or play count stored by an earlier test can be
        // read.
        sp.clear(true);
        TaskUtil.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        BrowserConfigManager.getInstance().destroy();
    }

    @Test
    public void initLoadsAssetsConfigAndTellsListeners() {
        Application app = RuntimeEnvironment.getApplication();
        // EasyApplication already ran init: the assets config is loaded (no downloaded one exists).
        assertEquals(9, manager.getmTotalConfig().getHomeNative().size());
        // netHostKey maps a host to a value; only one entry is checked.
        assertEquals("1", manager.netHostKey.get("m.baidu.com"));

        // After destroy, getInstance gives a fresh manager, so the listener is added before init
        // and is sure to hear the load.
        manager.destroy();
        List<Integer> homeTilesSeen = new ArrayList<>();
        BrowserConfigManager.BrowserConfigManagerUpdateLister lister = new BrowserConfigManager.BrowserConfigManagerUpdateLister() {
            @Override
            public void readConfigUpdate(boolean isLoacl) {
                homeTilesSeen.add(BrowserConfigManager.getInstance().getmTotalConfig().getHomeNative().size());
            }

            @Override
            public void exitAppNotifi() {
            }
        };
        BrowserConfigManager fresh = BrowserConfigManager.getInstance();
        fresh.addUpdateLister(lister);
        try {
            fresh.init(app);
            // The listener is told exactly once, and by then the config already has its nine
            // tiles.
            assertEquals(Arrays.asList(9), homeTilesSeen);
            assertEquals("百度", fresh.getmTotalConfig().getHomeNative().get(0).getTitle());
            assertTrue(fresh.getInjectJsConfigContent().length() > 0);
        } finally {
            // Removed in finally so a failed assert does not leave the listener on the singleton.
            fresh.removeUpdateLister(lister);
        }
    }

    @Test
    public void reconnectFetchesTheConfigOnceAndDestroyStopsListening() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The library's receiver is static: it may be registered with an earlier test's application.
        Class<?> receiverClass = Class.forName("com.blankj.utilcode.util.NetworkUtils$NetworkChangedReceiver");
        // Reflection reaches the library's private singleton receiver and its listener set, so the
        // manager's registrations can be counted directly.
        Method instance = receiverClass.getDeclaredMethod("getInstance");
        Field field = receiverClass.getDeclaredField("mListeners");
        instance.setAccessible(true);
        field.setAccessible(true);
        BroadcastReceiver receiver = (BroadcastReceiver) instance.invoke(null);
        Set<?> listeners = (Set<?>) field.get(receiver);
        // Registering the receiver with this test's application makes the broadcasts sent here
        // reach it.
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The start-up init left exactly one manager listener registered.
        assertEquals(1, managerListeners(listeners));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Going offline and then back online delivers a reconnect; after it the manager has
        // fetched the config and removed its listener.
        changeNetwork(connectivity, null);
        changeNetwork(connectivity, network);
        assertEquals("the first reconnect fetches the config and stops listening", 0, managerListeners(listeners));

        // nothing is idled after a destroy: the destroyed manager's config retries would still run
        manager.destroy();
        // A later init registers one listener again and destroy removes it, so listening follows
        // the manager's lifetime and not only the first reconnect.
        BrowserConfigManager.getInstance().init(app);
        assertEquals(1, managerListeners(listeners));
        BrowserConfigManager.getInstance().destroy();
        assertEquals(0, managerListeners(listeners));
        BrowserConfigManager.getInstance().init(app);
    }

    private static long managerListeners(Set<?> listeners) {
        // Counts only listeners whose class is nested in BrowserConfigManager (name starting with
        // "BrowserConfigManager$"), so listeners from other code are ignored.
        return listeners.stream().filter(l -> l.getClass().getName().startsWith(BrowserConfigManager.class.getName() + "$")).count();
    }

    /** A real connectivity change: the library's receiver tells its listeners a second later. */
    private static void changeNetwork(ConnectivityManager connectivity, NetworkInfo network) {
        // A null active network makes the device look offline to the receiver.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void apiArraysFollowHostAndIndex() {
        // Each known video host maps to its own list of lines, and a host the config does not list
        // gets the default list of two entries.
        assertEquals("腾讯线路", first(manager.getApiArrayFromUrl("https://v.qq.com/x/cover/a.html")));
        assertEquals("哔哩线路", first(manager.getApiArrayFromUrl("https://m.bilibili.com/video/1")));
        assertEquals("搜狐线路", first(manager.getApiArrayFromUrl("https://tv.sohu.com/v/1.html")));
        assertEquals("芒果线路", first(manager.getApiArrayFromUrl("https://www.mgtv.com/b/1.html")));
        assertEquals("爱奇艺线路", first(manager.getApiArrayFromUrl("https://www.iqiyi.com/v_1.html")));
        List<ApiUrlArrayBean> other = manager.getApiArrayFromUrl("https://m.youku.com/video/1");
        assertEquals(2, other.size());
        assertEquals("线路一", first(other));

        // Lookup by index covers 0 to 3; both 4 and -1 return null rather than throwing.
        String[] titles = {"线路一", "线路二", "线路三", "线路四"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], first(manager.getApiArrayFromUrlIndex(i)));
        }
        assertNull(manager.getApiArrayFromUrlIndex(4));
        assertNull(manager.getApiArrayFromUrlIndex(-1));
    }

    @Test
    public void jumpAddressesAndTimeWindows() {
        // A .apk path still counts as a jump when a query follows it, as does the hap scheme; an
        // ordinary search page does not.
        assertTrue(manager.isJump("https://dl.example/app-release.apk?x=1"));
        assertTrue(manager.isJump("hap://fastappjump/x"));
        assertFalse(manager.isJump("https://m.baidu.com/s?wd=video"));

        // Bounds around the current hour h; across midnight a window is [up, 24) plus [0, down).
        int h = Calendar.getInstance(TimeZone.getDefault(), Locale.CHINA).get(Calendar.HOUR_OF_DAY);
        // With h = 10: ("10","9") is [10,24) plus [0,9) and holds 10; ("11","10") and ("11","9")
        // miss it; ("10","11") is [10,11) and holds it; ("9","10") is [9,10) and misses it, so the
        // end hour is exclusive; an empty start hour is rejected.
        assertTrue(BrowserConfigManager.verifyTime("" + h, "" + (h - 1)));
        assertFalse(BrowserConfigManager.verifyTime("" + (h + 1), "" + h));
        assertFalse(BrowserConfigManager.verifyTime("" + (h + 1), "" + (h - 1)));
        assertTrue(BrowserConfigManager.verifyTime("" + h, "" + (h + 1)));
        assertFalse(BrowserConfigManager.verifyTime("" + (h - 1), "" + h));
        assertFalse(BrowserConfigManager.verifyTime("", "5"));

        // The assets config's m.v.qq.com entry: api on, 0-24; debug skips the hours, "0" is off.
        NotConfigBean.ConifgBean qq = manager.getmTotalConfig().getNotConfig().get(0).getConifg();
        // The assets entry passes without debug because its window covers the whole day.
        assertTrue(BrowserConfigManager.checkTimeVaild(false, qq));
        // The window runs from the next hour to 24, so the current hour is always outside it.
        String later = "{\"isUseApi\":\"%s\",\"beginTime\":\"" + (h + 1) + "\",\"endTime\":\"24\"}";
        qq = new Gson().fromJson(String.format(later, "1"), NotConfigBean.ConifgBean.class);
        assertFalse(BrowserConfigManager.checkTimeVaild(false, qq));
        // Debug skips the hour check, but an isUseApi of "0" fails even in debug.
        assertTrue(BrowserConfigManager.checkTimeVaild(true, qq));
        qq = new Gson().fromJson(String.format(later, "0"), NotConfigBean.ConifgBean.class);
        assertFalse(BrowserConfigManager.checkTimeVaild(true, qq));
    }

    @Test
    public void superComesFromAcceptedCodeConfigOrPlayCount() {
        // The assets config has the API closed, so in this test membership depends only on the
        // code and the play count.
        assertEquals("close", manager.getmTotalConfig().getIsapiopen());
        for (String wrong : new String[]{"1234", ""}) {
            // A wrong code and an empty code both toast the error and grant nothing.
            manager.saveSuper(wrong);
            assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
            assertFalse(manager.haveSuperVaile());
        }
        // The play count has a threshold: 4 grants nothing and 5 grants membership; it is reset to
        // 0 so that only the code grants it next.
        sp.put(Constant.VALUE.COMMON_PLAY_DOWNLOAD_VIDEO_NUMBER, 4);
        assertFalse(manager.haveSuperVaile());
        sp.put(Constant.VALUE.COMMON_PLAY_DOWNLOAD_VIDEO_NUMBER, 5);
        assertTrue(manager.haveSuperVaile());
        sp.put(Constant.VALUE.COMMON_PLAY_DOWNLOAD_VIDEO_NUMBER, 0);

        manager.saveSuper("8888");
        assertEquals("恭喜开通会员", ShadowToast.getTextOfLatestToast());
        assertTrue(manager.haveSuperVaile());

        // With the stored flag cleared again, an isapiopen of "open" still makes haveSuperVaile
        // true.
        sp.put(Constant.VALUE.COMMON_HAVE_SUPER_VAILD, false);
        manager.getmTotalConfig().setIsapiopen("open");
        assertTrue(manager.haveSuperVaile());
    }

    @Test
    public void backgroundStartsAndForegroundStopsPlayerService() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // GuideActivity serves only as a screen whose stop and restart move the app between
        // background and foreground.
        ActivityController<GuideActivity> screen = Robolectric.buildActivity(GuideActivity.class).setup();
        // The service's intent is kept statically: one left running by an earlier test stops here.
        ApplicationStatus.ApplicationStateListener reset = state -> { };
        manager.registerApplicationStateListener(reset);
        // Dispatching state 1 to a no-op listener stops a service left over from before; the
        // started list is then cleared and the stopped queue drained, so later asserts see only
        // this test's services.
        manager.dispatchOnApplicationStateChange(1);
        manager.unregisterApplicationStateListener(reset);
        app.clearStartedServices();
        while (app.getNextStoppedService() != null) {
            // drained
        }
        screen.pause().stop(); // background with nobody playing: no service
        assertNull(app.getNextStartedService());
        screen.restart().resume();

        List<Integer> heard = new ArrayList<>();
        ApplicationStatus.ApplicationStateListener player = heard::add;
        int[] netStarts = {0};
        // The start-net lister counts its calls; returning to the foreground must call it exactly
        // once.
        manager.setBrowserConfigManagerStartNetLister(() -> netStarts[0]++);
        manager.registerApplicationStateListener(player);
        // With a listener registered, going to the background starts PlayerMusicService and clears
        // isAppFront.
        screen.pause().stop();
        assertEquals(PlayerMusicService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertFalse(manager.isAppFront);
        // Dispatching state 3 by hand is heard by the listener but starts no second service.
        manager.dispatchOnApplicationStateChange(3);
        assertNull(app.getNextStartedService());

        screen.restart().resume();
        // Returning to the foreground stops the service and sets isAppFront again.
        assertEquals(PlayerMusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertTrue(manager.isAppFront);
        assertEquals(1, netStarts[0]);
        // The listener hears every state in order: 2 and 3 from going to the background, the
        // manual 3, then 2 and 1 from returning to the foreground.
        assertEquals(Arrays.asList(2, 3, 3, 2, 1), heard);
        manager.unregisterApplicationStateListener(player);
    }

    @Test
    public void sumbitAdWebPostsTheFormToTheConfigServer() throws Exception {
        Map<String, String> received = new HashMap<>();
        // Port 0 lets the system pick a free port. serve parses the body so the POST form fields
        // appear in getParms, and it records the method and path; a parse failure answers 400.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    session.parseBody(new HashMap<String, String>());
                } catch (Exception e) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "bad");
                }
                received.putAll(session.getParms());
                received.put("request", session.getMethod() + " " + session.getUri());
                return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "recorded");
            }
        };
        // The second argument makes the server's threads daemons, so they cannot keep the test JVM
        // alive.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        // The manager is pointed at the local server through this system property; its earlier
        // value is saved and restored in finally so later tests are not affected.
        String before = System.getProperty(BrowserConfigManager.CONFIG_SERVER_SETTING);
        System.setProperty(BrowserConfigManager.CONFIG_SERVER_SETTING, "http://127.0.0.1:" + server.getListeningPort());
        try {
            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<String> answer = new AtomicReference<>();
            // The callback may run on another thread; the latch and AtomicReference carry its
            // result back, and the 10 s await keeps the test from hanging.
            manager.sumbitAdWeb("ads.example.com", "广告页", result -> {
                answer.set(result);
                done.countDown();
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals("recorded", answer.get());
            // The form is posted to /record/ads, with the host in the name field and the label in
            // the nickname field.
            assertEquals("POST /record/ads", received.get("request"));
            assertEquals("ads.example.com", received.get("name"));
            assertEquals("广告页", received.get("nickname"));
        } finally {
            if (before == null) {
                System.clearProperty(BrowserConfigManager.CONFIG_SERVER_SETTING);
            } else {
                System.setProperty(BrowserConfigManager.CONFIG_SERVER_SETTING, before);
            }
            server.stop();
        }
    }

    private static String first(List<ApiUrlArrayBean> list) {
        // Returns the title of the first entry; an empty list throws.
        return list.get(0).getTitle();
    }
}
