/*
 * Builds the screen for each subclass activity. onCreate wraps the subclass layout in a full-size
 * FrameLayout and lays a hidden loading overlay on top of it. It sets that frame as the content,
 * binds ButterKnife, then calls the subclass hooks initParms, initView and doBusiness in that
 * order. Messages from the HandlerCreator and network events from the Bus go to overridable
 * callbacks. onDestroy runs the subclass destroy hook before it releases the handler and the bus
 * registration. The class also uses reflection to force the overflow menu and its icons to show,
 * and it hides the soft keyboard on touch.
 */
package com.mivetor.guangchangwu.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.mivetor.guangchangwu.lib.service.NetWorkEvent;
import com.mcxiaoke.bus.Bus;
import com.mcxiaoke.bus.annotation.BusReceiver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ricky.easybrowser.R;

/*
 * 基类 - base activity class
 *
 */
public abstract class BaseActivity extends AppCompatActivity
        implements IBaseActivity, HandlerCreator.OnMessageReceivedCallback {

    /**
     * Built from the runtime class, so log lines carry the concrete subclass name rather than
     * BaseActivity.
     */
    private final String TAG = this.getClass().getName();

    /**
     * Root view handed to setContentView; it holds the subclass layout first and the loading
     * overlay after it.
     */
    protected FrameLayout mContextView = null;
    /**
     * Obtained in onCreate and destroyed in onDestroy; its messages arrive through
     * onMessageReceived.
     */
    protected HandlerCreator baseHandler;
    protected Toolbar toolbar;
    /**
     * Full-screen wrapper around the loading layout; it stays null if inflation gave no view, and
     * then showLoadingView and hideLoadingView do nothing.
     */
    protected FrameLayout mLoadingView;

    /**
     * Override to use another loading layout; whatever it holds is centred at wrap_content size
     * inside mLoadingView.
     */
    @LayoutRes
    protected int getLoadingViewRes() {
        return R.layout.layout_loading_progress;
    }

    /**
     * Read in both onCreate and onDestroy, so an override must return the same value each time or
     * register and unregister will not pair up.
     */
    protected boolean isEnableBusEvent() { return false;}

    protected Activity getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        baseHandler = HandlerCreator.get(this);
        // The light status bar flag needs API 23 (M) and gives dark status bar icons;
        // setSystemUiVisibility replaces the whole flag set rather than adding to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && enableLightStatusBar()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Log.d(TAG, "-->onCreate()");

        // Intent extras form the base bundle and savedInstanceState is merged over them, so on
        // recreation a saved key replaces an extra with the same key; initParms always gets a
        // non-null bundle.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        if (savedInstanceState != null) {
            extras.putAll(savedInstanceState);
        }

        // 构造视图加载器(context->container->contentView)
        mContextView = new FrameLayout(this);
        mContextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflates the subclass layout straight into mContextView as its children.
        View.inflate(this, bindLayout(), mContextView);

        // 构造loadingView
        View loadingView = getLayoutInflater().inflate(getLoadingViewRes(), mContextView, false);
        if (loadingView != null) {
            // new loadingView
            mLoadingView = new FrameLayout(this);
            mLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingLayoutParams.gravity = Gravity.CENTER;
            mLoadingView.addView(loadingView, loadingLayoutParams);
        }
        // Added after the subclass layout so the FrameLayout draws the overlay above it; it starts
        // GONE until showLoadingView.
        if (this.mLoadingView != null) {
            this.mLoadingView.setVisibility(View.GONE);
            mContextView.addView(this.mLoadingView);
        }

        // Must come before ButterKnife.bind(this), which finds views through the activity's
        // content.
        setContentView(mContextView);

        ButterKnife.bind(this);

        // The hooks run after binding, so initView and doBusiness can use bound fields; initParms
        // gets the merged bundle.
        initParms(extras);

        initView(mContextView);

        doBusiness(this);

        // 要显示toolbar的溢出菜单,就必须要强制显示物理选项键菜单
        displayOverflowMenu(this);

        // Registration comes after all setup hooks, so bus events reach the subclass only after
        // doBusiness has run.
        if (isEnableBusEvent()) {
            Bus.getDefault().register(this);
        }

        // Applied to the decor view's root at the very end, after the content has been set.
        getWindow().getDecorView().getRootView().setFitsSystemWindows(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "-->onConfigurationChanged,orientation : " + newConfig.toString());
    }


    @Override
    public void onMessageReceived(Message msg) {
        // Passes each HandlerCreator message on to the handleMessage hook that subclasses
        // implement.
        handleMessage(msg);
    }

    /**
     * 触摸时隐藏软键盘
     *
     * @param motionEvent
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Before normal dispatch, every touch event (down, move or up) asks the input method to
        // hide the keyboard if it is active; the event itself still goes on unchanged.
        if (mContextView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(mContextView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onResume() {
        // The subclass resume hook runs before super.onResume.
        resume();
        Log.d(TAG, "-->onResume()");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "-->onPause()");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "-->onRestart()");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "-->onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "-->onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Subclass cleanup runs first, while the handler and the bus registration still exist.
        destroy();
        if (baseHandler != null) {
            baseHandler.destroy();
        }

        if (isEnableBusEvent()) {
            Bus.getDefault().unregister(this);
        }
        Log.d(TAG, "-->onDestroy()");
        super.onDestroy();
    }


    /**
     * 状态栏浅色模式，默认开启
     */
    protected boolean enableLightStatusBar() {
        return true;
    }


    /**************************************
     * 概要：溢出菜单中显示图标
     *************************************/
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // The class is matched by simple name only; if the reflective call fails, the error is
            // logged and the menu opens without icons.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    Log.d(TAG, "-->onMenuOpened()" + e.getMessage());
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**************************************
     * 概要：强行显示溢出菜单
     *************************************/
    public void displayOverflowMenu(Context context) {
        try {
            // Setting sHasPermanentMenuKey to false makes ViewConfiguration report no hardware
            // menu key, so the overflow button is shown; if the field is missing, the exception is
            // logged and nothing changes.
            ViewConfiguration config = ViewConfiguration.get(context);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            Log.d(TAG, "-->displayOverflowMenu()" + e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 返回【箭头】注意和【溢出】分清楚
            case android.R.id.home:
                // The up arrow finishes the activity; super is still called afterwards and its
                // result returned.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Default does nothing; onMainNetWorkEvent calls it with the new connection state.
     */
    @Override
    public void onNetWorkChanged(boolean isOnline) {
        // override to receive it
    }


    /**
     * Delivered only while this activity is registered on the Bus, that is when isEnableBusEvent
     * returns true.
     */
    @BusReceiver
    public void onMainNetWorkEvent(NetWorkEvent event) {
        onNetWorkChanged(event.isConnected());
    }


    /**
     * 显示加载视图
     */
    protected void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载视图
     */
    protected void hideLoadingView() {
        if (this.mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

}
