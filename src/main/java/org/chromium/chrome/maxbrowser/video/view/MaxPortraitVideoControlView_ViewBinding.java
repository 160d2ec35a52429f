/*
 * Wires a MaxPortraitVideoControlView to the views in its layout. The constructor looks up each
 * required view by id, stores typed references in the target's fields, and attaches debounced
 * click listeners that call the target's handler methods. Views that only carry a click handler
 * are kept in this object's own fields so that unbind can later detach their listeners. unbind may
 * run once: it clears the target's fields, removes every listener and drops the target, and a
 * second call throws.
 */
package org.chromium.chrome.maxbrowser.video.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ricky.easybrowser.R;

/** @noinspection ALL*/
public class MaxPortraitVideoControlView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here marks the bindings as already
     * released.
     */
    private MaxPortraitVideoControlView target;

    /**
     * Each clicked view is kept here only so unbind can reach it. tvDownVideoView duplicates
     * target.tvDownVideo because unbind nulls that field before it clears the listeners.
     */
    private View tvRetryView;
    private View layoutPlayPauseView;
    private View ivBackView;
    private View tvBackgroundView;
    private View tvSmallWindowView;
    private View layoutFullScreenView;
    private View tvDownVideoView;
    private View tvShareView;
    private View layoutProjectorView;

    /**
     * Uses the target itself as the search root, so every id must be found inside the control
     * view's own hierarchy.
     */
    @UiThread
    public MaxPortraitVideoControlView_ViewBinding(MaxPortraitVideoControlView target) {
        this(target, target);
    }

    /**
     * Any id that is missing, or whose view is not of the requested class, makes Utils throw with
     * the quoted description naming the field or method. A layout that drops one of these ids
     * therefore fails here rather than later with a null.
     */
    @UiThread
    public MaxPortraitVideoControlView_ViewBinding(final MaxPortraitVideoControlView target, View source) {
        this.target = target;

        View view;
        target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'tvCurrent'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'seekBar'", SeekBar.class);
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
        target.imgViewPlayPause = Utils.findRequiredViewAsType(source, R.id.imgView_play_pause, "field 'imgViewPlayPause'", ImageView.class);
        target.tvPlay = Utils.findRequiredViewAsType(source, R.id.tv_play, "field 'tvPlay'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // tv_down_video is both a field and a click target. It is looked up once as a plain View,
        // castView checks that it is a TextView before storing it, and the same View gets the
        // listener.
        view = Utils.findRequiredView(source, R.id.tv_down_video, "field 'tvDownVideo' and method 'onDownloadClick'");
        target.tvDownVideo = Utils.castView(view, R.id.tv_down_video, "field 'tvDownVideo'", TextView.class);
        tvDownVideoView = view;
        // The debouncing listener drops repeat clicks until it re-enables itself on the main
        // thread, so a quick double tap calls onDownloadClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDownloadClick();
            }
        });
        target.textViewSpeed = Utils.findRequiredViewAsType(source, R.id.textView_speed, "field 'textViewSpeed'", TextView.class);
        target.groupBottom = Utils.findRequiredViewAsType(source, R.id.groupBottom, "field 'groupBottom'", LinearLayout.class);
        target.groupMiddle = Utils.findRequiredViewAsType(source, R.id.groupMiddle, "field 'groupMiddle'", LinearLayout.class);
        target.groupTop = Utils.findRequiredViewAsType(source, R.id.groupTop, "field 'groupTop'", LinearLayout.class);
        target.groupLoad = Utils.findRequiredViewAsType(source, R.id.groupLoad, "field 'groupLoad'", LinearLayout.class);
        target.portraitTvError = Utils.findRequiredViewAsType(source, R.id.portrait_tv_error, "field 'portraitTvError'", TextView.class);
        // Views bound only to a method get no field on target. The layoutPlayPauseView field is the only
        // reference kept to this one.
        view = Utils.findRequiredView(source, R.id.layout_play_pause, "method 'onControlPlayStateClick'");
        layoutPlayPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onControlPlayStateClick();
            }
        });
        // Retry, back, share, background, small-window, full-screen and projector follow the same
        // pattern. Each view is found with no typed field on the target, remembered here, and
        // given a debounced listener that calls one no-argument handler.
        view = Utils.findRequiredView(source, R.id.tv_retry, "method 'onRePlayClick'");
        tvRetryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRePlayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onCloseClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "method 'onShareClick'");
        tvShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_background, "method 'onBackgroundPlayClick'");
        tvBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackgroundPlayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_small_window, "method 'onEnterSmallWindowClick'");
        tvSmallWindowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEnterSmallWindowClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_full_screen, "method 'onEnterFullScreenClick'");
        layoutFullScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEnterFullScreenClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_projector, "method 'onLinkDeviceClick'");
        layoutProjectorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLinkDeviceClick();
            }
        });
    }

    /**
     * The target is copied to a local and this.target is cleared first, so a repeated call hits
     * the null check and throws instead of touching fields that are already null.
     */
    @CallSuper
    @Override
    public void unbind() {
        MaxPortraitVideoControlView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCurrent = null;
        target.seekBar = null;
        target.tvTotal = null;
        target.imgViewPlayPause = null;
        target.tvPlay = null;
        target.tvTitle = null;
        target.tvDownVideo = null;
        target.textViewSpeed = null;
        target.groupBottom = null;
        target.groupMiddle = null;
        target.groupTop = null;
        target.groupLoad = null;
        target.portraitTvError = null;

        // Each listener holds the target through its captured parameter, so clearing it drops that
        // reference. No null checks are needed, because a constructed binding has all nine views
        // set.
        tvDownVideoView.setOnClickListener(null);
        tvDownVideoView = null;
        layoutPlayPauseView.setOnClickListener(null);
        layoutPlayPauseView = null;
        tvRetryView.setOnClickListener(null);
        tvRetryView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvShareView.setOnClickListener(null);
        tvShareView = null;
        tvBackgroundView.setOnClickListener(null);
        tvBackgroundView = null;
        tvSmallWindowView.setOnClickListener(null);
        tvSmallWindowView = null;
        layoutFullScreenView.setOnClickListener(null);
        layoutFullScreenView = null;
        layoutProjectorView.setOnClickListener(null);
        layoutProjectorView = null;
    }
}
