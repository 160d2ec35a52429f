/*
 * Fills the row's five @BindView fields from its view tree on construction and clears them again
 * in unbind. unbind may be called only once per binding.
 */
package ricky.easybrowser.apimode;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.chromium.chrome.maxbrowser.video.view.TmpMaxVideoPlayerView;

import ricky.easybrowser.R;

public class MultiPlayVideoItemView_ViewBinding implements Unbinder {
    private MultiPlayVideoItemView target;

    @UiThread
    public MultiPlayVideoItemView_ViewBinding(MultiPlayVideoItemView target) {
        // Using the target as the source searches the row's own inflated children.
        this(target, target);
    }

    @UiThread
    public MultiPlayVideoItemView_ViewBinding(MultiPlayVideoItemView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so the
        // layout and these fields must stay in step.
        target.standardVideoPlayer = Utils.findRequiredViewAsType(source, R.id.standardVideoPlayer, "field 'standardVideoPlayer'", TmpMaxVideoPlayerView.class);
        target.tvPlayLineName = Utils.findRequiredViewAsType(source, R.id.tvPlayLineName, "field 'tvPlayLineName'", TextView.class);
        target.tvCurrentPlayTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentPlayTime, "field 'tvCurrentPlayTime'", TextView.class);
        target.videoPixel = Utils.findRequiredViewAsType(source, R.id.videoPixel, "field 'videoPixel'", TextView.class);
        target.videoloadText = Utils.findRequiredViewAsType(source, R.id.videoloadText, "field 'videoloadText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MultiPlayVideoItemView target = this.target;
        // A second unbind throws, since target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.standardVideoPlayer = null;
        target.tvPlayLineName = null;
        target.tvCurrentPlayTime = null;
        target.videoPixel = null;
        target.videoloadText = null;
    }
}
