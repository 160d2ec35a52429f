/*
 * Binds a MaxSmallVideoControlView: three typed fields are looked up by id on the target, and the
 * close icon gets a debounced listener that calls onCloseClick. unbind may run only once: it nulls
 * those fields, removes the listener and drops the target, and a second call throws
 * IllegalStateException.
 */
package org.chromium.chrome.maxbrowser.video.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ricky.easybrowser.R;

/** @noinspection ALL*/
public class MaxSmallVideoControlView_ViewBinding implements Unbinder {
    private MaxSmallVideoControlView target;

    /**
     * Kept only so unbind can remove the listener, since the close icon has no field on the
     * target.
     */
    private View ivCloseFloatingView;

    /**
     * Searches the target's own hierarchy; a missing id or a view of the wrong class throws with
     * the quoted description.
     */
    @UiThread
    public MaxSmallVideoControlView_ViewBinding(MaxSmallVideoControlView target) {
        this(target, target);
    }

    @UiThread
    public MaxSmallVideoControlView_ViewBinding(final MaxSmallVideoControlView target, View source) {
        this.target = target;

        View view;
        target.textViewSpeed = Utils.findRequiredViewAsType(source, R.id.textView_speed, "field 'textViewSpeed'", TextView.class);
        target.groupLoad = Utils.findRequiredViewAsType(source, R.id.groupLoad, "field 'groupLoad'", LinearLayout.class);
        target.smallTvError = Utils.findRequiredViewAsType(source, R.id.small_tv_error, "field 'smallTvError'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivCloseFloatingView, "method 'onCloseClick'");
        ivCloseFloatingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Clearing this.target before the rest makes a repeated call fail at the null check.
        MaxSmallVideoControlView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewSpeed = null;
        target.groupLoad = null;
        target.smallTvError = null;

        ivCloseFloatingView.setOnClickListener(null);
        ivCloseFloatingView = null;
    }
}
