/*
 * Control overlay for the floating small video window. It gives the base controller its layout,
 * loading view and error view. It shows itself only in small-screen mode and hides itself in full
 * and normal mode. Taps on the close icon go to the click callback when one is set.
 */
package org.chromium.chrome.maxbrowser.video.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import ricky.easybrowser.R;

/** @noinspection FieldCanBeLocal*/
public class MaxSmallVideoControlView extends BaseMaxVideoControllerView {
    /**
     * Filled in by the binding class and set back to null by its unbind.
     */
    @BindView(R.id.textView_speed)
    TextView textViewSpeed;
    @BindView(R.id.groupLoad)
    LinearLayout groupLoad;
    @BindView(R.id.small_tv_error)
    TextView smallTvError;

    public MaxSmallVideoControlView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_max_browser_floating_video_control;
    }

    @Override
    protected View getLoadingView() {
        return groupLoad;
    }

    @Override
    protected View getErrorView() {
        return smallTvError;
    }

    @Override
    protected void onLoadingViewUpdate(String speed) {
        super.onLoadingViewUpdate(speed);
        // textViewSpeed is null before binding and after unbind; in that case a speed update runs
        // only the base class's handling.
        if (textViewSpeed == null) {
            return;
        }
        textViewSpeed.setText(speed);
    }

    @Override
    public void onEnterFullScreen() {
        super.onEnterFullScreen();
        setViewShowState(MaxSmallVideoControlView.this, GONE);
    }

    @Override
    public void onEnterNormalScreen() {
        super.onEnterNormalScreen();
        setViewShowState(MaxSmallVideoControlView.this, GONE);
    }

    @Override
    public void onEnterSmallScreen() {
        super.onEnterSmallScreen();
        setViewShowState(MaxSmallVideoControlView.this, VISIBLE);
    }

    @OnClick(R.id.ivCloseFloatingView)
    public void onCloseClick() {
        if (controlClickCallback != null) {
            controlClickCallback.onCloseClick();
        }
    }
}
