/*
 * Base for AndroidX Fragment subclasses with the same scheme as BaseFragment: the layout plus a
 * hidden loading overlay, built once per attach. Later onCreateView calls only rebind ButterKnife
 * to the cached view. Bus registration is tied to onCreateView and onDestroyView, and the
 * HandlerCreator to onAttach and onDetach, with messages going to handleMessage. It adds an
 * onNetWorkChanged default and a Slog helper that each lifecycle override uses for logging.
 */
package com.mivetor.guangchangwu.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mcxiaoke.bus.Bus;

import ricky.easybrowser.R;

public abstract class BaseFragmentV4 extends Fragment
        implements IBaseFragment, HandlerCreator.OnMessageReceivedCallback {

    /**
     * Built from the runtime class, so Slog output carries the concrete subclass name.
     */
    private final String TAG = this.getClass().getName();

    protected Activity mContext = null;
    /**
     * Cached content view, visible to subclasses; it survives onDestroyView and is cleared in
     * onDetach.
     */
    protected FrameLayout mContextView = null;
    protected FrameLayout mLoadingView;
    protected HandlerCreator baseHandler;
    protected Unbinder unbinder;
    /**
     * True from onDestroyView until the next onCreateView; subclasses can check it before touching
     * views.
     */
    protected boolean isDestroyView;

    /**
     * Writes a debug log line under TAG.
     */
    protected void Slog(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public View bindView() {
        return null;
    }

    /**
     * Default does nothing; no bus receiver in this class calls it.
     */
    @Override
    public void onNetWorkChanged(boolean isOnline) {
        // override to receive it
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, otherwise this cast throws ClassCastException
        // during attach.
        this.mContext = (Activity) context;
        // Obtained on each attach and destroyed in onDetach.
        baseHandler = HandlerCreator.get(this);
        Slog("-->onAttach()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slog("-->onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Slog("-->onCreateView()");
        isDestroyView = false;
        if (enableBusEvent()) {
            // Registered with each view; onDestroyView unregisters under the same enableBusEvent
            // check.
            Bus.getDefault().register(this);
        }
        // Full build only when no view is cached; after that the init hooks are not run again
        // while attached.
        if (mContextView == null) {
            Bundle extras = getArguments();
            if (extras == null) {
                extras = new Bundle();
            }
            if (savedInstanceState != null) {
                // Saved state is merged over the arguments, so a saved key replaces an argument
                // with the same key; initParms runs before the view is built.
                extras.putAll(savedInstanceState);
            }
            initParms(extras);
            this.mContextView = new FrameLayout(getContext());
            this.mContextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View.inflate(getContext(), bindLayout(), this.mContextView);

            // 构造loadingView
            View loadingView = getLayoutInflater().inflate(getLoadingViewRes(), this.mContextView, false);
            if (loadingView != null) {
                // new loadingView
                mLoadingView = new FrameLayout(getContext());
                mLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                loadingLayoutParams.gravity = Gravity.CENTER;
                mLoadingView.addView(loadingView, loadingLayoutParams);
            }
            // Added after the subclass layout so the overlay draws on top; it starts GONE.
            if (this.mLoadingView != null) {
                this.mLoadingView.setVisibility(View.GONE);
                this.mContextView.addView(this.mLoadingView);
            }
            unbinder = ButterKnife.bind(this, mContextView);
            initView(mContextView);
            // doBusiness gets the host activity captured in onAttach.
            doBusiness(mContext);

        } else {
            // Only the binding is redone, because onDestroyView unbound it; initParms, initView
            // and doBusiness do not run again.
            unbinder = ButterKnife.bind(this, mContextView);
        }
        return mContextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Slog("-->onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Slog("-->onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Slog("-->onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Slog("-->onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Slog("-->onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Slog("-->onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Slog("-->onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Slog("-->onDetach()");
        // The handler is destroyed before the host and cached view references are cleared.
        if (baseHandler != null) {
            baseHandler.destroy();
        }
        this.mContext = null;
        // Clearing the cache makes the next attach build a fresh view and run the init hooks
        // again.
        this.mContextView = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        this.isDestroyView = true;
        // The subclass destroy hook runs before the bus unregisters and the views are unbound.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; subclasses override it to handle results.
        super.onActivityResult(requestCode, resultCode, data);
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
