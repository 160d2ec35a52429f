/*
 * Base for android.app.Fragment subclasses that builds the same content as BaseActivity: the
 * layout plus a hidden loading overlay. The content view is built once and kept when the
 * fragment's view is destroyed. A later onCreateView only rebinds ButterKnife to it, so initParms,
 * initView and doBusiness run once per attach, until onDetach drops the cached view. Bus
 * registration follows the view lifecycle from onCreateView to onDestroyView. The HandlerCreator
 * follows attachment from onAttach to onDetach, and its messages go to handleMessage.
 */
package com.mivetor.guangchangwu.lib.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mcxiaoke.bus.Bus;

import ricky.easybrowser.R;

/*
 * 基类
 *
 */
@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment
        implements IBaseFragment, HandlerCreator.OnMessageReceivedCallback {

    private final String TAG = this.getClass().getName();

    /**
     * Host activity saved in onAttach, passed to doBusiness and cleared in onDetach.
     */
    protected Activity mContext = null;
    /**
     * Cached content view; it survives onDestroyView and is cleared only in onDetach.
     */
    private FrameLayout mContextView = null;
    protected FrameLayout mLoadingView;
    protected HandlerCreator baseHandler;
    protected Unbinder unbinder;
    /**
     * True from onDestroyView until the next onCreateView, so subclasses can check it before
     * touching views.
     */
    protected boolean isDestroyView;

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void onMessageReceived(Message msg) {
        handleMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // override (default do nothing) to receive it
    }


    protected Activity getAttachActivity() {
        return getActivity();
    }

    /**
     * Checked in both onCreateView and onDestroyView, so an override must return the same value
     * each time.
     */
    protected boolean enableBusEvent() {
        return false;
    }

    @LayoutRes
    protected int getLoadingViewRes() {
        return R.layout.layout_loading_progress;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        // Obtained on each attach and destroyed in onDetach.
        baseHandler = HandlerCreator.get(this);
        Log.d(TAG, "-->onAttach()");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "-->onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "-->onCreateView()");
        isDestroyView = false;
        // 重要，开启才能接受发布消息
        if (enableBusEvent()) {
            Bus.getDefault().register(this);
        }
        if (mContextView == null) {
            // Runs only when the view is first built; saved state replaces arguments with the same
            // key, and unlike BaseActivity, initParms runs before the view exists.
            Bundle extras = getArguments();
            if (extras == null) {
                extras = new Bundle();
            }
            if (savedInstanceState != null) {
                extras.putAll(savedInstanceState);
            }
            initParms(extras);

            // 构造视图加载器(context->container->contentView)
            mContextView = new FrameLayout(getContext());
            mContextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View.inflate(getContext(), bindLayout(), mContextView);

            // 构造loadingView
            View loadingView = getLayoutInflater().inflate(getLoadingViewRes(), mContextView, false);
            if (loadingView != null) {
                // new loadingView
                mLoadingView = new FrameLayout(getContext());
                mLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                loadingLayoutParams.gravity = Gravity.CENTER;
                mLoadingView.addView(loadingView, loadingLayoutParams);
            }
            if (this.mLoadingView != null) {
                this.mLoadingView.setVisibility(View.GONE);
                // Added after the subclass layout so the overlay draws on top; it starts GONE.
                mContextView.addView(this.mLoadingView);
            }
            // The Unbinder is kept so onDestroyView can release the bindings before the view is
            // reused.
            unbinder = ButterKnife.bind(this, mContextView);
            initView(mContextView);
            // doBusiness gets the host activity captured in onAttach.
            doBusiness(mContext);

        } else {
            // 复用缓存的视图，重新绑定
            unbinder = ButterKnife.bind(this, mContextView);
        }
        return mContextView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "-->onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "-->onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "-->onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "-->onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "-->onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "-->onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "-->onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "-->onDetach()");
        // Dropping the cache means a later attach builds a fresh view and runs the init hooks
        // again.
        mContext = null;
        mContextView = null;
        if (baseHandler != null) {
            baseHandler.destroy();
        }

        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        this.isDestroyView = true;
        // The subclass destroy hook runs before the bus unregisters and the views are unbound, so
        // bound fields are still set while it runs.
        destroy();

        if (enableBusEvent()) {
            Bus.getDefault().unregister(this);
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        // Detaching the cached view from its old container lets the next onCreateView hand it to a
        // new one; a view that still has a parent cannot be added elsewhere.
        if (mContextView != null && mContextView.getParent() != null) {
            ((ViewGroup) mContextView.getParent()).removeView(mContextView);
        }
        super.onDestroyView();
    }

    /**
     * 显示加载视图
     */
    protected void showLoadingView() {
        // Does nothing when no overlay was built.
        if (this.mLoadingView != null) {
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
