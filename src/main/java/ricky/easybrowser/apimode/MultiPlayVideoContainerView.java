/*
 * Hosts a vertical stack of video player rows, one MultiPlayVideoItemView per MultiPlayVideoItem.
 * Items come in through bindVideoItems or the add methods, and each row reports back through a
 * callback. That callback moves a row that starts playing to the top, drops a failing row, and
 * counts rows against a cap of six. Source URLs that arrive later are routed to the matching row
 * by item identity. The release and reset methods tear down only the players tagged with this
 * class's TAG.
 */
package ricky.easybrowser.apimode;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.chromium.chrome.maxbrowser.util.media.MaxMediaData;

public class MultiPlayVideoContainerView extends LinearLayout {

    /**
     * Checked by isPlayMaxVaild below: calls one to six pass and the seventh fails.
     */
    static final int mMaxValidVideos = 6; //最多播放6个视频
    /**
     * Also set as the play tag on every row's player in bindItem, which is how releaseAllVideos
     * picks out this container's players.
     */
    static String TAG = "MultiPlayVideoContainerView";

    /**
     * Holds only the data passed to the latest addOnePlayMaxMediaItem call.
     */
    private MaxMediaData maxMediaData;
    /**
     * Counts isPlayMaxVaild calls; only resetAllPlayerSource sets it back to zero.
     */
    private int mCurrentVides = 0;

    public MultiPlayVideoContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    public MultiPlayVideoContainerView(Context context) {
        this(context, null);
    }

    public MultiPlayVideoContainerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow: ");
    }

    /**
     * 绑定数据
     */
    void bindVideoItems(List<MultiPlayVideoItem> items, OnMultiVideoSelectCallback onMultiVideoSelectCallback) {
        // Old rows are removed first, so a null list leaves the container empty.
        removeAllViews();
        if (items == null)
            return;
        for (int i = 0; i < items.size(); i++) {
            addOnePlayVideoItem(i, items.get(i), onMultiVideoSelectCallback);
        }
    }

    private MultiPlayVideoItem createPlayVideoItemFrom(String url, String title, String lineName, String sourceMediaUrl, boolean isWebVideo) {
        MultiPlayVideoItem multiVideo = new MultiPlayVideoItem();
        multiVideo.setOriginFrameUrl(url);
        multiVideo.setVideoTitle(title);
        multiVideo.setPlayLineName(lineName);
        multiVideo.setIsWebNativeVideo(isWebVideo);
        multiVideo.setSourceUrl(sourceMediaUrl);
        return multiVideo;
    }


    public MaxMediaData getMaxMediaData() {
        return maxMediaData;
    }

    public  MultiPlayVideoItemView addOnePlayMaxMediaItem(final int position, MaxMediaData maxMediaData, OnMultiVideoSelectCallback onMultiVideoSelectCallback) {
        this.maxMediaData = maxMediaData;
        // Native media rows get a fixed line name and the web-native flag, which makes their row
        // skip the cap check on its first progress callback.
        MultiPlayVideoItem multiPlayVideoItem = createPlayVideoItemFrom( maxMediaData.getFrameUrl(),  maxMediaData.getTitle(),  "原生视频",  maxMediaData.getSourceUrl(),  true);
        return addOnePlayVideoItem(position, multiPlayVideoItem, onMultiVideoSelectCallback);
    }

    /**
     * 添加一个item
     */
    public MultiPlayVideoItemView addOnePlayVideoItem(final int position, MultiPlayVideoItem item, OnMultiVideoSelectCallback onMultiVideoSelectCallback) {
        MultiPlayVideoItemView itemView = new MultiPlayVideoItemView(getContext(), new MultiPlayVideoItemView.MultiPlayVideoItemViewInterface() {
            @Override
            public void playSuccessItem(MultiPlayVideoItemView multiPlayVideoItemView) {
                // Removing and re-adding at index 0 moves a row that started playing to the top of
                // the vertical stack.
                MultiPlayVideoContainerView.this.removeView(multiPlayVideoItemView);
                MultiPlayVideoContainerView.this.addView(multiPlayVideoItemView, 0);
            }

            @Override
            public void playErrorItem(MultiPlayVideoItemView multiPlayVideoItemView) {
                MultiPlayVideoContainerView.this.removeView(multiPlayVideoItemView);
                multiPlayVideoItemView.standardVideoPlayer.releaseVideos();

            }

            @Override
            public boolean isPlayMaxVaild(MultiPlayVideoItemView multiPlayVideoItemView) {
                // The counter rises on every call, passing or not. For example, with mCurrentVides
                // at 6 it becomes 7, 7 <= 6 fails, the task is dispatched and false is returned;
                // every later call fails too until resetAllPlayerSource.
                mCurrentVides++;
                if (mCurrentVides <= mMaxValidVideos) {
                    return true;
                }
                MultiTabLoadTaskManager.dispatchMultiTabLoadTask();
                return false;
            }

        });
        // The view is attached before bindItem, which starts playback.
        addView(itemView);
        itemView.bindItem(position, item, onMultiVideoSelectCallback);

        return itemView;
    }

    /**
     * 删除获取不到资源的item
     */
    void removeFaildFromItem(MultiPlayVideoItem item) {
        // Every child is cast to MultiPlayVideoItemView, so the container must hold only such
        // rows; matching is by reference and only the first matching row is removed.
        synchronized (this) {
            MultiPlayVideoItemView foundView = null;
            for (int i = 0; i < this.getChildCount(); i++) {
                MultiPlayVideoItemView childView = (MultiPlayVideoItemView) this.getChildAt(i);
                if (childView.multiPlayVideoItem == item) {
                    foundView = childView;
                    break;
                }
            }
            if (foundView != null) {
                this.removeView(foundView);
            }
        }
    }

    /**
     * 根据item找到还未拿到资源的view并交给它播放
     */
    void onReceiveSourceUrl(int position, MultiPlayVideoItem resultItem) {
        // Picks the first row holding this exact item object whose URL has not yet been received,
        // so a repeated result for the same item goes to another waiting row or is dropped.
        synchronized (this) {
            MultiPlayVideoItemView foundView = null;
            int i;
            for (i = 0; i < this.getChildCount(); i++) {
                MultiPlayVideoItemView childView = (MultiPlayVideoItemView) this.getChildAt(i);
                if (childView.multiPlayVideoItem == resultItem && !childView.testVideoUrlState()) {
                    Log.d(TAG, "find i = " + i);
                    foundView = childView;
                    break;
                }
            }
            if (foundView != null) {
                Log.d(TAG, "i = " + i);
                Log.d(TAG, "msg" + foundView);
                foundView.onReceiveSourceUrl(resultItem);
            }
        }
    }

    /**
     * 删除view 并且 销毁视频管理器
     */
    public void destroy()
    {
        releaseAllVideos();
        removeAllViews();
    }

    /**
     * 重置所有视频资源
     */
    void resetAllPlayerSource() {
        // Unlike destroy, this also zeroes the cap counter, so the next batch gets six fresh
        // slots.
        mCurrentVides = 0;
        releaseAllVideos();
        removeAllViews();
    }

    /**
     * 释放所有视频
     */
    void releaseAllVideos() {
        if (CustomManager.instance().isEmpty())
            return;
        Map<String, CustomManager> videoManagerMap = CustomManager.instance();
        // Keys are gathered here and removed after the loop, because removing from the map while
        // iterating its entrySet could break the iteration.
        List<String> removeList = new ArrayList<>();
        for (Map.Entry<String, CustomManager> customManagerEntry : videoManagerMap.entrySet()) {
            // Only managers whose play tag equals TAG are released, so players belonging to other
            // views stay in the map.
            if (customManagerEntry.getValue().getPlayTag().equals(TAG)) {
                CustomManager.releaseAllVideos(customManagerEntry.getKey());
                removeList.add(customManagerEntry.getKey());
            }
        }
        if (!removeList.isEmpty()) {
            for (String keyStr : removeList) {
                videoManagerMap.remove(keyStr);
            }
        }
    }
}
