/*
 * Shows a popup anchored at the bottom centre that lists detected media items as numbered lines
 * and passes the tapped item to a callback. The constructor attaches a click listener and an
 * adapter to the bound list view. notifyVideoInfoChanged swaps in a new list and refreshes the
 * adapter, and the click handler reads the current list by position. The cancel view dismisses the
 * popup.
 */
package ricky.easybrowser.page.browser;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivetor.guangchangwu.lib.base.BSimpleEAdapter;
import com.mivetor.guangchangwu.lib.base.SimpleAdapterHolder;
import com.mivetor.guangchangwu.lib.view.linear.LinearListView;
import com.mivetor.guangchangwu.lib.view.popup.BasicPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.chromium.chrome.maxbrowser.util.media.MaxMediaData;

import ricky.easybrowser.R;

public class VideosPopupWindow extends BasicPopupWindow {

    @BindView(R.id.listDevice)
    LinearListView listDevice;

    private VideoPopupInterface videoPopupInterface;

    private List<MaxMediaData> mediaList = new ArrayList<>();
    private DeviceListAdapter mDeviceListAdapter;

    public VideosPopupWindow(Context context, List<MaxMediaData> list, VideoPopupInterface videoPopupInterface) {
        super(context);
        // 设置window布局
        super.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The given list is stored as-is, and the same reference is handed to the adapter.
        mediaList = list;
        this.videoPopupInterface = videoPopupInterface;
        mDeviceListAdapter = new DeviceListAdapter(context, mediaList);
        // listDevice is used right after super(context), so the view binding must already have
        // filled it by then or this throws a NullPointerException.
        listDevice.setOnItemClickListener((parent, view, position, id) ->
        {
            // The item is looked up in the field at click time, so after notifyVideoInfoChanged it
            // comes from the new list.
            MaxMediaData mediaData = this.mediaList.get(position);
            this.videoPopupInterface.playMaxMediadata(mediaData);
        });

        listDevice.setAdapter(mDeviceListAdapter);

    }


    /**
     * Replaces both the list used for click lookups and the adapter's data, keeping them in step
     * so a clicked position maps to the item shown in that row.
     */
    public void notifyVideoInfoChanged(List<MaxMediaData> newdata) {
        mediaList = newdata;
        mDeviceListAdapter.refresh(mediaList);
    }

    public interface VideoPopupInterface {
        void playMaxMediadata(MaxMediaData maxMediaData);
    }

    private static class DeviceListAdapter extends BSimpleEAdapter<MaxMediaData> {

        public DeviceListAdapter(Context context, List<MaxMediaData> data) {
            super(context, data, R.layout.item_lelink_device);
        }

        @Override
        public void covertView(SimpleAdapterHolder holder, int position, List<MaxMediaData> data, MaxMediaData item) {
            TextView tvAir = holder.getView(R.id.tv_air);
            // Each row shows only its 1-based index, so position 0 becomes 线路:1; the item's own
            // data is not displayed.
            tvAir.setText("线路:" + (position + 1));
        }
    }


    @OnClick(R.id.tv_cancel)
    void cancelPopupWindow() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.videos_dialog_show_screen);
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
    }
}
