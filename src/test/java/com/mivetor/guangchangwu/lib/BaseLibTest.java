/*
 * Robolectric tests for the shared base library. They cover the activity stack reached through
 * TaskUtil and the floating view manager moving its view between activities. They also check the
 * order of BaseActivity's setup hooks, its loading view and its network callback, plus bus
 * delivery and view reuse in both base fragment types and the expandable adapter's out-of-range
 * answers. The nested classes at the end are minimal subclasses that record which hooks ran and
 * how often, so the tests can assert on lists and counters.
 */
package com.mivetor.guangchangwu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mivetor.guangchangwu.lib.base.BaseActivity;
import com.mcxiaoke.bus.Bus;
import com.mcxiaoke.bus.annotation.BusReceiver;
import com.mivetor.guangchangwu.lib.base.BaseExpandableAdapter;
import com.mivetor.guangchangwu.lib.base.BaseFragment;
import com.mivetor.guangchangwu.lib.base.BaseFragmentV4;
import com.mivetor.guangchangwu.lib.base.SimpleAdapterHolder;
import com.mivetor.guangchangwu.lib.floatUtil.TaskUtil;
import com.mivetor.guangchangwu.lib.floatUtil.Util;

import org.chromium.chrome.maxbrowser.browser.floatview.FloatingViewManager;
import org.chromium.chrome.maxbrowser.browser.floatview.IFloatingViewManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import ricky.easybrowser.R;
import ricky.easybrowser.page.browser.BrowserActivity;
import ricky.easybrowser.page.browser.FixWebBugActivity;
import ricky.easybrowser.page.browser.GuideActivity;
import ricky.easybrowser.utils.BrowserConfigManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity stack, the floating view and the base classes' setup order. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibTest {

    /**
     * Activities from earlier tests can still be on the stack reached through TaskUtil, so it is
     * emptied before each test.
     */
    @Before
    public void clearStack() {
        TaskUtil.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        // Tears down the shared config manager instance so its state does not carry into the next
        // test.
        BrowserConfigManager.getInstance().destroy();
    }

    @Test
    public void activityStackFollowsCreateDestroyAndRemovals() {
        // create() alone puts an activity on the stack, so a, b and c are pushed in that order and
        // c ends up on top.
        ActivityController<GuideActivity> a = Robolectric.buildActivity(GuideActivity.class).create();
        ActivityController<FixWebBugActivity> b = Robolectric.buildActivity(FixWebBugActivity.class).create();
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).create();
        assertSame(c.get(), TaskUtil.getTop());
        // findActivity matches by class, and b is the only FixWebBugActivity on the stack.
        assertSame(b.get(), TaskUtil.findActivity(FixWebBugActivity.class));

        // Destroying the top activity takes it off the stack, so b becomes the top.
        c.destroy();
        assertSame(b.get(), TaskUtil.getTop());

        // removeTask finishes b and also takes it off the stack, leaving only a.
        TaskUtil.removeTask(b.get());
        assertTrue(b.get().isFinishing());
        assertSame(a.get(), TaskUtil.getTop());
        assertEquals(1, TaskUtil.getActivityStack().size());

        ActivityController<FixWebBugActivity> d = Robolectric.buildActivity(FixWebBugActivity.class).create();
        ActivityController<GuideActivity> e = Robolectric.buildActivity(GuideActivity.class).create();
        // removeToTop finishes d and e but not a, and a stays as the single entry.
        TaskUtil.removeToTop();
        assertTrue(d.get().isFinishing());
        assertTrue(e.get().isFinishing());
        assertFalse(a.get().isFinishing());
        assertEquals(1, TaskUtil.getActivityStack().size());
        assertSame(a.get(), TaskUtil.getTop());
    }

    @Test
    public void topCutoutIsNoneWithNoActivityOrBeforeItsWindowIsAttached() {
        assertNull(TaskUtil.getTop());
        // With nothing on the stack, the cutout reads 0.
        assertEquals(0f, Util.getDeviceTopCutout(), 0f);
        Robolectric.buildActivity(GuideActivity.class).create();
        // create() without setup() still gives a cutout of 0.
        assertEquals(0f, Util.getDeviceTopCutout(), 0f);
    }

    @Test
    public void floatingViewMovesBetweenActivitiesAndSkipsExcludedNames() {
        // setup() runs each activity through to resumed, so each has a content frame to host the
        // floating view.
        Activity first = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(FixWebBugActivity.class).setup().get();
        Activity splash = Robolectric.buildActivity(SplashLikeActivity.class).setup().get();
        IFloatingViewManager manager = FloatingViewManager.getInstance();
        View floating = new View(first);
        manager.setView(floating);

        manager.attach(first);
        manager.add();
        // attach followed by add places the view directly inside the attached activity's
        // android.R.id.content frame.
        assertSame(first.findViewById(android.R.id.content), floating.getParent());

        manager.attach(second);
        manager.add();
        // Attaching the second activity moves the same view out of the first.
        assertSame(second.findViewById(android.R.id.content), floating.getParent());

        manager.attach(splash);
        manager.add();
        // Attaching SplashLikeActivity and calling add leaves the view where it was, in the second
        // activity.
        assertSame(second.findViewById(android.R.id.content), floating.getParent());

        manager.detach(second);
        // Detaching the activity that holds the view takes it out of the hierarchy, and remove
        // then clears the manager's view.
        assertNull(floating.getParent());
        manager.remove();
        assertNull(manager.getView());
    }

    @Test
    public void baseActivityRunsItsStepsInOrderWithLoadingViewAndBus() throws Exception {
        // The library's receiver is static but each test has a new application: forget earlier
        // tests' listeners so the receiver registers with this one.
        Class<?> receiver = Class.forName("com.blankj.utilcode.util.NetworkUtils$NetworkChangedReceiver");
        // The receiver's getInstance method and mListeners field are private, hence the reflection
        // and the setAccessible calls.
        Method instance = receiver.getDeclaredMethod("getInstance");
        Field listeners = receiver.getDeclaredField("mListeners");
        instance.setAccessible(true);
        listeners.setAccessible(true);
        ((Set<?>) listeners.get(instance.invoke(null))).clear();
        // BrowserActivity is set up first because its registered monitor is what hears the
        // connectivity broadcast sent by changeNetwork.
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        ActivityController<StepsActivity> controller = Robolectric.buildActivity(StepsActivity.class).setup();
        StepsActivity activity = controller.get();
        // During setup() the base class calls the hooks in this fixed order, ending with resume.
        assertEquals(Arrays.asList("bindLayout", "initParms", "initView", "doBusiness", "resume"), activity.steps);
        // The loading view starts hidden, and showLoadingView is what makes it visible.
        assertEquals(View.GONE, activity.loadingView().getVisibility());
        activity.showLoading();
        assertEquals(View.VISIBLE, activity.loadingView().getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the callback report offline, so online changes from
        // null to false.
        changeNetwork(connectivity, null);
        assertEquals(Boolean.FALSE, activity.online);
        // Destroying the activity runs its destroy hook last.
        controller.pause().stop().destroy();
        assertEquals("destroy", activity.steps.get(activity.steps.size() - 1));
        // online is reset so the next check can show whether a destroyed activity still hears
        // network changes. It stays null, so it does not.
        activity.online = null;
        changeNetwork(connectivity, network);
        assertNull(activity.online);
        browser.pause().stop().destroy();
    }

    /** A real connectivity change: the monitor BrowserActivity registers hears it a second later. */
    private static void changeNetwork(ConnectivityManager connectivity, NetworkInfo network) {
        // null as the active network means offline. Idling the main looper for one second lets the
        // delayed monitor run before the caller checks.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void baseFragmentsReuseTheirViewWithoutASecondSetupAndHearTheBusWithIt() {
        // The support fragment is hosted through this FragmentActivity. The platform
        // FragmentManager of the same activity later hosts the BaseFragment subclass.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StepsFragment fragment = new StepsFragment();
        // commitNow runs each transaction at once, so the fragment's view exists right after this
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View first = fragment.getView();
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Posted while the fragment is detached. Two pings are posted in total, but only one is
        // counted in the assertion below.
        Bus.getDefault().post(new Ping());
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertSame(first, fragment.getView());
        // After the detach and attach, the same View object returns and initView has run only
        // once.
        assertEquals(1, fragment.setups);
        Bus.getDefault().post(new Ping());
        assertEquals(1, fragment.pings);

        PlatformStepsFragment platform = new PlatformStepsFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, platform).commitNow();
        activity.getFragmentManager().beginTransaction().detach(platform).commitNow();
        activity.getFragmentManager().beginTransaction().attach(platform).commitNow();
        // A single post after the detach-and-attach cycle must be counted exactly once.
        Bus.getDefault().post(new Ping());
        assertEquals(1, platform.pings);
    }

    @Test
    public void expandableAdapterRefreshesAndAnswersNullOutOfRange() {
        Context context = RuntimeEnvironment.getApplication();
        NamesAdapter adapter = new NamesAdapter(context, Arrays.asList("a", "b"));
        assertEquals(2, adapter.getGroupCount());
        // refresh replaces the list rather than appending to it: two groups become one.
        adapter.refresh(Arrays.asList("c"));
        assertEquals(1, adapter.getGroupCount());
        assertEquals("c", adapter.getGroup(0));
        // Positions past either end return null instead of throwing.
        assertNull(adapter.getGroup(1));
        assertNull(adapter.getGroup(-1));
        // Position 5 has no data, so convertGroupView receives null and the row shows the text
        // null.
        TextView row = (TextView) adapter.getGroupView(5, false, null, new FrameLayout(context));
        assertEquals("null", row.getText().toString());
        // A null list counts as empty.
        adapter.refresh(null);
        assertEquals(0, adapter.getGroupCount());
    }

    /**
     * A plain activity, used as the host that the floating view manager passes over.
     */
    public static class SplashLikeActivity extends Activity {
    }

    /**
     * Records each base-class hook in steps and the latest network state in online. online is null
     * until the callback first fires.
     */
    public static class StepsActivity extends BaseActivity {
        final List<String> steps = new ArrayList<>();
        Boolean online;

        @Override
        protected boolean isEnableBusEvent() {
            return true;
        }

        @Override
        public int bindLayout() {
            steps.add("bindLayout");
            return R.layout.fixweb_main;
        }

        @Override
        public void initParms(Bundle parms) {
            steps.add("initParms");
        }

        @Override
        public void initView(View view) {
            steps.add("initView");
        }

        @Override
        public void doBusiness(Context mContext) {
            steps.add("doBusiness");
        }

        @Override
        public void resume() {
            steps.add("resume");
        }

        @Override
        public void destroy() {
            steps.add("destroy");
        }

        @Override
        public void handleMessage(Message msg) {
        }

        @Override
        public void onNetWorkChanged(boolean isOnline) {
            online = isOnline;
        }

        /**
         * Exposes the base class's loading view to the test.
         */
        View loadingView() {
            return mLoadingView;
        }

        void showLoading() {
            showLoadingView();
        }
    }

    /**
     * An empty event type, posted on the bus.
     */
    static class Ping {
    }

    /**
     * setups counts initView runs, which shows the view is built once; pings counts bus
     * deliveries.
     */
    public static class StepsFragment extends BaseFragmentV4 {
        int setups;
        int pings;

        @Override
        protected boolean enableBusEvent() {
            return true;
        }

        @BusReceiver
        public void onPing(Ping ping) {
            pings++;
        }

        @Override
        public int bindLayout() {
            return R.layout.fixweb_main;
        }

        @Override
        public void initParms(Bundle parms) {
        }

        @Override
        public void initView(View view) {
            setups++;
        }

        @Override
        public void doBusiness(Context mContext) {
        }

        @Override
        public void destroy() {
        }
    }

    /**
     * The same bus check, on the platform Fragment base class added through getFragmentManager.
     */
    public static class PlatformStepsFragment extends BaseFragment {
        int pings;

        @Override
        protected boolean enableBusEvent() {
            return true;
        }

        @BusReceiver
        public void onPing(Ping ping) {
            pings++;
        }

        @Override
        public int bindLayout() {
            return R.layout.fixweb_main;
        }

        @Override
        public void initParms(Bundle parms) {
        }

        @Override
        public void initView(View view) {
        }

        @Override
        public void doBusiness(Context mContext) {
        }

        @Override
        public void destroy() {
        }
    }

    /**
     * The groups are the names themselves, with no children: getChildrenCount returns 0 and
     * getChild returns null.
     */
    static class NamesAdapter extends BaseExpandableAdapter<String, String> {
        NamesAdapter(Context context, List<String> names) {
            super(context, names);
        }

        @Override
        public int getGroupLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }

        /**
         * String.valueOf turns a null group into the text null, as the range test expects.
         */
        @Override
        public void convertGroupView(SimpleAdapterHolder holder, int groupPosition, String data) {
            ((TextView) holder.getmConvertView()).setText(String.valueOf(data));
        }

        @Override
        public int getChildLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void convertChildView(SimpleAdapterHolder holder, int groupPosition, int childPosition, String data) {
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }
    }
}
