/*
 * Connects a VideosPopupWindow to views found under a source view. It fills the window's
 * listDevice field and routes taps on the cancel view to cancelPopupWindow through a debouncing
 * listener. unbind undoes both and clears the target, so a second call throws
 * IllegalStateException.
 */
package ricky.easybrowser.page.browser;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivetor.guangchangwu.lib.view.linear.LinearListView;

import ricky.easybrowser.R;

public class VideosPopupWindow_ViewBinding implements Unbinder {

    private VideosPopupWindow target;

    private View tvCancel;

    @UiThread
    public VideosPopupWindow_ViewBinding(final VideosPopupWindow target, View source) {
        this.target = target;

        target.listDevice = Utils.findRequiredViewAsType(source, R.id.listDevice, "field 'listDevice'", LinearListView.class);
        // Both lookups fail if the id is absent from source, and the description string names the
        // field or method in the error.
        tvCancel = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancelPopupWindow'");

        tvCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelPopupWindow();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        VideosPopupWindow target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.listDevice = null;

        tvCancel.setOnClickListener(null);
        tvCancel = null;
    }
}
