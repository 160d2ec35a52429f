/*
 * Binds a WriteInfoPopupWindow to views under a root that the caller supplies. The title and
 * content views are stored as typed fields. The cancel and confirm views are stored and given
 * debounced listeners that pass the tapped view to onCancelClick or onConfirmClick. unbind may run
 * only once: it nulls the four fields, removes both listeners and drops the target.
 */
package org.chromium.chrome.maxbrowser.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ricky.easybrowser.R;

/** @noinspection ALL*/
public class WriteInfoPopupWindow_ViewBinding implements Unbinder {
    private WriteInfoPopupWindow target;

    private View tvCancelView;
    private View tvSureView;

    /**
     * Only this two-argument form exists, so the caller must pass the root that contains all four
     * ids. tv_content must be an EditText, and a missing or mistyped view throws.
     */
    @UiThread
    public WriteInfoPopupWindow_ViewBinding(final WriteInfoPopupWindow target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancelClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        // Kept apart from target.tvCancel because unbind nulls that field before it removes the
        // listener.
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onConfirmClick'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
        tvSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Nulling this.target first makes a second call throw instead of running again.
        WriteInfoPopupWindow target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvContent = null;
        target.tvCancel = null;
        target.tvSure = null;

        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        tvSureView.setOnClickListener(null);
        tvSureView = null;
    }
}
