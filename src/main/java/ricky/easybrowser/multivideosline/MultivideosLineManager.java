/*
 * Gathers video sources into one popup that plays them side by side, and reports the user's pick.
 * startApiTask creates the popup lazily, shows it again if hidden, skips any source whose URL was
 * already loaded during the current showing, and loads each new one into the next slot. The popup
 * reports back through an action callback: 3 forwards a selected item and its player to the select
 * callback, 4 (dismissal) stops the popup timer, and 5 reports a play error. The seen-URL map and
 * the slot counter are reset whenever the popup is shown again. destroy dismisses the popup and
 * drops the activity and parent references.
 */
package ricky.easybrowser.multivideosline;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.huawei.hms.ads.banner.BannerView;
import com.mivetor.guangchangwu.lib.base.HandlerCreator;
import com.mivetor.guangchangwu.lib.view.popup.BasicPopupWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.chromium.chrome.maxbrowser.util.media.MaxMediaData;
import org.chromium.chrome.maxbrowser.util.video.VideoUtil;
import org.chromium.chrome.maxbrowser.video.view.MaxVideoPlayerView;

import ricky.easybrowser.R;
import ricky.easybrowser.apimode.CustomManager;
import ricky.easybrowser.apimode.MultiPlayVideoContainerView;
import ricky.easybrowser.apimode.MultiPlayVideoItem;
import ricky.easybrowser.apimode.OnMultiPlayVideoPopupWindowActionCallback;
import ricky.easybrowser.apimode.OnMultiVideoSelectCallback;

/**
 * 线路管理类
 * 收集线路, 在多视频弹窗中展示
 */
public class MultivideosLineManager  {
    /**
     * Used as the popup's context; destroy sets it to null.
     */
    private Activity mContext;
    // 属性动画父view
    private ViewGroup parentView;
    /**
     * Created on the first startApiTask and reused after that; destroy sets it back to null.
     */
    private MultiPlayVideoPopupWindow mMultiPlayVideoPopupWindow;
    public final static String multivideosLineManagerKey = "MultiVideosLineManager";
    public static MultivideosLineManager create(Activity context, ViewGroup parentView){
        return new MultivideosLineManager(context, parentView);
    }
    private MultivideosLineManager(Activity context, ViewGroup parentView){
        mContext = context;
        this.parentView = parentView;
    }

    private OnMultiVideoSelectCallback mOnMultiVideoSelectCallback;

    public void setOnMultiVideoSelectCallback(OnMultiVideoSelectCallback onMultiVideoSelectCallback) {
        mOnMultiVideoSelectCallback = onMultiVideoSelectCallback;
    }



    /**
     * 重新启动弹窗计时器
     */
    private void startLoadTabTasksIfNeed(){
        // Stops before starting, so calling this acts as a restart.
        stopLoadTabTasks();
        if(mMultiPlayVideoPopupWindow != null){
            mMultiPlayVideoPopupWindow.startTimer();
        }
    }


    /**
     * 停止弹窗计时器
     */
    private void stopLoadTabTasks(){
        if(mMultiPlayVideoPopupWindow != null){
            mMultiPlayVideoPopupWindow.stopTimer();
        }
    }

    /**
     * 销毁时停止弹窗计时器
     */
    private void destroyTabLoadTasks(){
        if(mMultiPlayVideoPopupWindow != null){
            mMultiPlayVideoPopupWindow.stopTimer();
        }
    }


    /**
     * 取消切换计时
     */
    private void clearTabLoadTaskList(){
        cancelChangeTimer();
    }

    /**
     * skipTime is not used; any change simply restarts the timer.
     */
    private void onTabLoadSkipTimeChanged(int skipTime){
        startLoadTabTasksIfNeed();
    }


    /******************** lifecycle ********************/
    public void destroy() {
        // The timer is stopped before dismiss. dismiss also sends action 4 synchronously while the
        // field is still set, so stopTimer runs a second time.
        destroyTabLoadTasks();
        mContext = null;
        parentView = null;
        if(mMultiPlayVideoPopupWindow != null){
            mMultiPlayVideoPopupWindow.dismiss();
        }
        mMultiPlayVideoPopupWindow = null;
    }


    // 弹窗动作: 3 选中, 4 关闭, 5 播放出错
    private OnMultiPlayVideoPopupWindowActionCallback mMultiPlayVideoPopupWindowActionCallback
            = new OnMultiPlayVideoPopupWindowActionCallback() {
        @Override
        public void onMultiPlayVideoPopupWindowAction(int actionCode, Object... params) {
            // Codes other than 3, 4 and 5 are ignored. The params are cast by position: code 3
            // expects an item and a player view, and code 5 expects an item.
            switch (actionCode){
                case 3:
                    // Without a select callback the pick is dropped, but the popup still closes,
                    // because onMultiVideoSelect always dismisses.
                    if(mOnMultiVideoSelectCallback != null){
                        mOnMultiVideoSelectCallback.onMultiVideoSelect((MultiPlayVideoItem) params[0],
                                (MaxVideoPlayerView)params[1]);
                    }
                    break;
                case 4:
                    destroyTabLoadTasks();
                    break;
                case 5:
                    playErrorAndTryToLoadUrl((MultiPlayVideoItem)params[0]);
                    break;
            }
        }
    };



    private void playErrorAndTryToLoadUrl(MultiPlayVideoItem multiPlayVideoItem) {

    }


    /**
     * Slot index for the next new source; startApiTask resets it to 0 each time the popup is shown
     * again.
     */
    int videoIndex = 0;
    /**
     * 显示多视频弹窗, 并加入一个未出现过的视频
     *
     * @param multiMaxMediaData 视频数据
     */
    public void startApiTask(String searchTitle, MaxMediaData multiMaxMediaData ){
        // The popup and the switch to IJK happen once per popup instance. Later calls reuse it,
        // and each new showing starts the timer that its dismiss stopped.
        if(mMultiPlayVideoPopupWindow == null){
            mMultiPlayVideoPopupWindow = new MultiPlayVideoPopupWindow(mContext, mMultiPlayVideoPopupWindowActionCallback, searchTitle);
            mMultiPlayVideoPopupWindow.startTimer();
            // 多视频 使用 IJK
            VideoUtil.switchPlayerManagerToIjk();
        }

        // 保证只弹出一个 多视频
        if(!mMultiPlayVideoPopupWindow.isShowing()){
            // Resetting the index and the seen map together means a source shown in an earlier
            // session can load again into slot 0.
            videoIndex = 0;
            urlKeyInfo.clear();
            mMultiPlayVideoPopupWindow.showPopupWindow();
            mMultiPlayVideoPopupWindow.startTimer();
        }

        // Sources are deduplicated by the MD5 of their source URL, so two items with the same URL
        // but different titles count as one.
        String currentKey = VideoUtil.backMD5(multiMaxMediaData.getSourceUrl());


        // Example: A loads into slot 0 and B into slot 1; A again is skipped, and videoIndex stays
        // at 2.
        if (urlKeyInfo.get(currentKey) == null){

            urlKeyInfo.put(currentKey, "1");
            // Post-increment passes the current slot to loadUi and then advances the counter.
            mMultiPlayVideoPopupWindow.loadUi(videoIndex++, multiMaxMediaData);

        }

    }

    private MultiPlayVideoItem createPlayVideoItemFrom(String originFrameUrl, String videoTitle,
                                                       String playLineName, String sourceUrl, boolean isWebNativeVideo){
        MultiPlayVideoItem multiPlayVideoItem = new MultiPlayVideoItem();
        multiPlayVideoItem.setOriginFrameUrl(originFrameUrl);
        multiPlayVideoItem.setVideoTitle(videoTitle);
        multiPlayVideoItem.setPlayLineName(playLineName);
        multiPlayVideoItem.setIsWebNativeVideo(isWebNativeVideo);
        multiPlayVideoItem.setSourceUrl(sourceUrl);
        return multiPlayVideoItem;
    }


    /**
     * Used as a set of seen URL keys; the stored "1" is only a marker.
     */
    private Map<String, String> urlKeyInfo = new HashMap<>();

    /**
     * 多视频选择弹窗
     */
    class MultiPlayVideoPopupWindow extends BasicPopupWindow implements OnMultiVideoSelectCallback {
        @BindView(R.id.tvSearchMultiPlayVideoTitle)
        TextView tvSearchMultiPlayVideoTitle;
        Timer timer = null;  //定时器
        private int currentTime = 0;
        private final int totalTime;
        @BindView(R.id.listMultiPlay)
        FrameLayout listMultiPlay;
        @BindView(R.id.radioMultiPlayVideoPeriod)
        RadioGroup radioMultiPlayVideoPeriod;
        @BindView(R.id.multiViewAdBannerContainer)
        ViewGroup multiViewAdBannerContainer;
        @BindView(R.id.api_search_des)
        TextView api_search_des;
        @BindView(R.id.btnSearchExit)
        Button btnSearchExit;
        private String searchTitle;

        // 多视频
        private MultiPlayVideoContainerView multiPlayVideoContainerView;

        private MultiPlayVideoPopupWindow(Context context, OnMultiPlayVideoPopupWindowActionCallback multiPlayVideoPopupWindowActionCallback, String searchTitle) {
            super(context);
            // Fixed at 50 for every popup.
            totalTime = 50;
            this.setPopupWindowFullScreen(false);
            this.multiPlayVideoPopupWindowActionCallback = multiPlayVideoPopupWindowActionCallback;
            this.searchTitle = searchTitle;
        }

        @Override
        public View onCreateContentView() {
            // The layout's views are later bound into the @BindView fields by the view-binding
            // class.
            return createPopupById(R.layout.layout_multi_video_play_popup);
        }

        private OnMultiPlayVideoPopupWindowActionCallback multiPlayVideoPopupWindowActionCallback;

        private BannerView bv;
        @OnClick(R.id.btnReSearch)
        void onClickResearch(){
        }

        @OnClick(R.id.btnSearchExit)
        public void exitSearch(){
            MultiPlayVideoPopupWindow.this.dismiss();
        }


        public void loadUi(int index, MaxMediaData multiMaxMediaData) {
            tvSearchMultiPlayVideoTitle.setText("请点击其中一个视频播放\n点击分辨率高，时间长，流畅的播放");
            // The container is built once per popup and fills listMultiPlay.
            // dismiss() destroys it and clears the field, so the next loadUi builds a fresh one.
            if (multiPlayVideoContainerView == null)  {
                multiPlayVideoContainerView = new MultiPlayVideoContainerView(getContext());
                listMultiPlay.addView(multiPlayVideoContainerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            // Every item is labelled as a native web video with the fixed line name; frame URL,
            // title and source URL come from the media data.
            MultiPlayVideoItem item = createPlayVideoItemFrom(multiMaxMediaData.getFrameUrl(),
                    multiMaxMediaData.getTitle(), "原生视频", multiMaxMediaData.getSourceUrl(),true);
            // Passes this window as the callback, so select and error events from the container
            // come back to onMultiVideoSelect and onMultiVideoPlayError.
            multiPlayVideoContainerView.addOnePlayMaxMediaItem(index, multiMaxMediaData, this).playVideoItem(item);
        }


        @Override
        public boolean onBackPressed() {
            return super.onBackPressed();
        }

        @Override
        public void dismiss() {
            // The container is destroyed first and the field cleared, so the next loadUi builds a
            // new one.
            if(multiPlayVideoContainerView != null){
                multiPlayVideoContainerView.destroy();
                multiPlayVideoContainerView = null;
            }
            if(multiPlayVideoPopupWindowActionCallback != null){
                multiPlayVideoPopupWindowActionCallback.onMultiPlayVideoPopupWindowAction(4);
            }
            // The real dismissal runs 200 ms later; the qualified super call reaches
            // BasicPopupWindow's dismiss rather than this override, which would otherwise call
            // itself.
            HandlerCreator.get().postDelayed(() -> {
                MultiPlayVideoPopupWindow.super.dismiss();
            }, 200);
        }

        @Override
        public void onMultiVideoPlayError(MultiPlayVideoItem multiPlayVideoItem) {
            if(multiPlayVideoPopupWindowActionCallback != null){
                multiPlayVideoPopupWindowActionCallback.onMultiPlayVideoPopupWindowAction(5, multiPlayVideoItem);
            }

        }

        @Override
        public void onMultiVideoSelect(MultiPlayVideoItem multiPlayVideoItem, MaxVideoPlayerView mv) {

            // 复制选中的视频信息
            MultiPlayVideoItem copy = new MultiPlayVideoItem();
            copy.setSourceUrl(multiPlayVideoItem.getSourceUrl());
            copy.setOriginSearchUrl(multiPlayVideoItem.getOriginSearchUrl());
            copy.setVideoTitle(multiPlayVideoItem.getVideoTitle());
            copy.setOriginFrameUrl(multiPlayVideoItem.getOriginFrameUrl());
            if(multiPlayVideoPopupWindowActionCallback != null){
                // The player is detached from its RelativeLayout parent and removed from
                // CustomManager before dismiss destroys the container, so it survives the
                // hand-off. A parent of any other type fails the cast.
                mv.setGSYVideoProgressListener(null);
                // 从弹窗中移除播放器
                ((RelativeLayout)mv.getParent()).removeView(mv);
                CustomManager.instance().remove(mv.getKey());

                // The player is detached and handed off only when a callback exists; otherwise it
                // stays in the container that dismiss destroys.
                multiPlayVideoPopupWindowActionCallback.onMultiPlayVideoPopupWindowAction(3, copy, mv);
            }
            MultiPlayVideoPopupWindow.this.dismiss();
        }

        private void notifyReceiveSourceUrl(){

        }
    }

    private void addTabLoadTask(MultiPlayVideoItem multiPlayVideoItem, int period){

    }


    private void cancelChangeTimer(){

    }
}
