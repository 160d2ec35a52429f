/*
 * The fragment shows every download record and reacts to list taps. doBusiness and each VideoEvent
 * reload all records through DownInfoRepository, whose callbacks are answered at once, and refresh
 * the adapter. Row taps go to VideoDownloadManager to start, pause or delete, or to play, which
 * shows one player in the container above the list. destroy closes that player and is also called
 * before a new one starts.
 */
package org.chromium.chrome.maxbrowser.download;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mcxiaoke.bus.annotation.BusReceiver;
import com.mivetor.guangchangwu.lib.base.BSimpleEAdapter;
import com.mivetor.guangchangwu.lib.base.BaseFragmentV4;
import com.mivetor.guangchangwu.lib.base.SimpleAdapterHolder;
import com.mivetor.guangchangwu.lib.base.api.OnLoadDataCallback;
import com.mivetor.guangchangwu.lib.view.linear.LinearListView;

import java.util.List;

import org.chromium.chrome.maxbrowser.download.event.VideoEvent;
import org.chromium.chrome.maxbrowser.video.view.MaxVideoPlayerView;

import ricky.easybrowser.R;

/**
 * The downloads screen: each record with its title, status and an action that starts, pauses or
 * (once downloaded) plays it above the list; the bin deletes it. The list follows the records'
 * changes (VideoEvent on the bus). ivBack closes the screen.
 */
public class DownloadListFragment extends BaseFragmentV4 {

    /**
     * Repository calls complete on the calling thread, so each reload queries Realm synchronously.
     */
    private final DownInfoRepository mDataSource = new DownInfoRepository();
    private DownloadAdapter mAdapter;
    private TextView mEmptyView;
    private FrameLayout mPlayerContainer;
    private MaxVideoPlayerView mPlayer;

    @Override
    protected boolean enableBusEvent() {
        return true;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_download_list;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView(View view) {
        mEmptyView = view.findViewById(R.id.tv_download_empty);
        mPlayerContainer = view.findViewById(R.id.fl_download_player);
        mAdapter = new DownloadAdapter(getContext());
        ((LinearListView) view.findViewById(R.id.lv_download)).setAdapter(mAdapter);
        // Pops the parent manager's back stack, so the fragment is expected to be added through a
        // back-stack transaction.
        view.findViewById(R.id.ivBack).setOnClickListener(v -> getParentFragmentManager().popBackStack());
    }

    @Override
    public void doBusiness(Context mContext) {
        loadRecords();
    }

    @Override
    public void destroy() {
        // Clearing the field makes a second call do nothing, since play calls this before every
        // new player.
        if (mPlayer != null) {
            mPlayer.close();
            mPlayer = null;
        }
    }

    @BusReceiver
    public void onVideoEvent(VideoEvent event) {
        // Any event reloads every record, whichever record it concerns.
        loadRecords();
    }

    private void loadRecords() {
        // The adapter exists only after initView, so an event arriving earlier is ignored.
        if (mAdapter == null) {
            return;
        }
        mDataSource.queryAllDownInfoList(new OnLoadDataCallback<List<DownloadVideoBean>>() {
            @Override
            public void onSuccess(List<DownloadVideoBean> data) {
                mAdapter.refresh(data);
                // The empty text shows only for zero records. On error the list and the empty text
                // keep their previous state.
                mEmptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Object o) {
            }
        });
    }

    private void onActionClick(DownloadVideoBean bean) {
        VideoDownloadManager manager = VideoDownloadManager.getInstance(mContext);
        // Completion is checked before download status, so a finished record always plays.
        // Anything neither complete nor downloading starts a download.
        if (bean.isComplete()) {
            play(bean);
        } else if (bean.isDownloading(bean.getDownloadStatus())) {
            manager.pauseDownload(bean);
        } else {
            manager.startDownload(bean);
        }
    }

    /**
     * Plays the downloaded file above the list; its watched part is kept in the record.
     */
    private void play(DownloadVideoBean bean) {
        // Closes a player left from an earlier tap before the new one is made.
        destroy();
        mPlayer = new MaxVideoPlayerView(mContext);
        mPlayer.setPlayTag("download");
        mPlayer.setUp(bean.getLocalPath(), false, bean.getVideoName());
        // Each progress report is written into the record by id with no callback, which modify
        // accepts.
        mPlayer.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) ->
                mDataSource.modifyPlayProgress(bean.getId(), progress, null));
        mPlayerContainer.addView(mPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.download_player_height)));
        mPlayer.startPlayLogic();
    }

    private class DownloadAdapter extends BSimpleEAdapter<DownloadVideoBean> {

        DownloadAdapter(Context context) {
            // Starts with no rows; loadRecords fills it through refresh.
            super(context, null, R.layout.item_download_video);
        }

        @Override
        public void covertView(SimpleAdapterHolder holder, int position, List<DownloadVideoBean> data, final DownloadVideoBean item) {
            TextView title = holder.getView(R.id.tv_download_title);
            TextView status = holder.getView(R.id.tv_download_status);
            TextView action = holder.getView(R.id.tv_download_action);
            title.setText(item.getTitle());
            // The progress text is appended only while the record is downloading.
            status.setText(item.isDownloading(item.getDownloadStatus())
                    ? item.getStatusText() + " " + item.getDownloadProgressStr() : item.getStatusText());
            action.setText(item.getActionText());
            action.setTextColor(ContextCompat.getColor(mContext, item.getActionTextColor()));
            // Listeners are set on every bind because LinearListView rebuilds rows. Each captures
            // the row's record at build time.
            action.setOnClickListener(v -> onActionClick(item));
            holder.getView(R.id.iv_download_delete).setOnClickListener(v -> {
                VideoDownloadManager.getInstance(mContext).deleteDownload(item);
                // Reloads at once so the row goes away without waiting for a VideoEvent.
                loadRecords();
            });
        }
    }
}
