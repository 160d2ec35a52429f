/*
 * Shows one selected asset: an image loaded by Glide, or a video played in a looping MediaPlayer
 * on a SurfaceView scaled to keep its aspect ratio. The path and video flag come from arguments
 * set by newInstance and are saved again on state save. Every time the view is created, and on
 * each tap of the search button, the asset goes to all SelectBridgeManager nodes. The back button
 * informs the host through PreviewAssetFragmentInstance. A player exists only from surfaceCreated
 * to surfaceDestroyed.
 */
package com.donkingliang.imageselector.fragment;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.imageselector.R;
import com.donkingliang.imageselector.utils.SelectBridgeManager;

import java.io.File;
import java.io.IOException;

public class PreviewAssetFragment extends Fragment implements SurfaceHolder.Callback{

    /**
     * Surface size recorded in surfaceCreated, with width and height swapped in landscape;
     * changeVideoSize reverses the swap to match.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * Not null only while the surface exists, and set back to null in surfaceDestroyed.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceHolder holder;
    private ImageView showImageView;
    private String mOriginUrl;

    private static final String KEY_PATH = "path";
    private static final String KEY_IS_VIDEO = "isVideo";
    private String filePath;
    private boolean isVideo;
    private String desPath;
    private SurfaceView surfaceView;

    public interface PreviewAssetFragmentInstance {
        void clickRemoveAssetFrament();
    }

    /**
     * Optional host callback; the back button checks it for null before use.
     */
    private PreviewAssetFragmentInstance previewAssetFragmentInstance;

    public void setPreviewAssetFragmentInstance(PreviewAssetFragmentInstance previewAssetFragmentInstance) {
        this.previewAssetFragmentInstance = previewAssetFragmentInstance;
    }

    public PreviewAssetFragment() {

    }

    /**
     * The path and flag go into the arguments bundle so that a recreated fragment can read them
     * back; a null isVideo throws NullPointerException while being unboxed.
     */
    public static PreviewAssetFragment newInstance(String fileUri, Boolean isVideo) {
        PreviewAssetFragment fragment = new PreviewAssetFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, fileUri);
        args.putBoolean(KEY_IS_VIDEO, isVideo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When restoring, the arguments are rebuilt from the saved state so both sources hold the
        // same path and flag.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString(KEY_PATH);
            isVideo = savedInstanceState.getBoolean(KEY_IS_VIDEO);

            Bundle args = new Bundle();
            args.putString(KEY_PATH, filePath);
            args.putBoolean(KEY_IS_VIDEO, isVideo);
            setArguments(args);
        } else {
            if (getArguments() != null) {
                filePath = getArguments().getString(KEY_PATH);
                isVideo = getArguments().getBoolean(KEY_IS_VIDEO);
            }
        }
        // filePath must be set by now through arguments or saved state, because a null path makes
        // new File throw NullPointerException.
        File file = new File(filePath);
        String fileName = file.getName();
        getContext();
        // Both fields hold the same path: desPath is used to load the image, and mOriginUrl is
        // used for playback and dispatch.
        desPath = filePath;
        mOriginUrl = desPath;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PATH, filePath);
        outState.putBoolean(KEY_IS_VIDEO, isVideo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preview_asset, container, false);
        showImageView = rootView.findViewById(R.id.selectImageView);
        surfaceView = rootView.findViewById(R.id.surfaceview);

        Button btn = rootView.findViewById(R.id.searchdevice);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLinkDeviceClick();
            }
        });
        btn = rootView.findViewById(R.id.btnback);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewAssetFragmentInstance != null) {
                    previewAssetFragmentInstance.clickRemoveAssetFrament();
                }
            }
        });

        // For an image, the surface is hidden and the disk cache is skipped; the placeholder also
        // serves as the error image.
        if (!isVideo) {
            surfaceView.setVisibility(View.GONE);
            RequestOptions requestOptions = new RequestOptions().
                    placeholder(R.mipmap.icon_play_record_placeholder).
                    error(R.mipmap.icon_play_record_placeholder).
                    diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this.getContext()).applyDefaultRequestOptions(requestOptions).load(desPath).into(showImageView);
        } else {
            // For a video, playback cannot start yet; it starts in surfaceCreated once the holder
            // reports that its surface exists.
            showImageView.setVisibility(View.GONE);
            holder = surfaceView.getHolder();
            holder.addCallback(this);
        }

        // Dispatches to the bridge nodes on each view creation, so they receive the asset without
        // a tap.
        onLinkDeviceClick();
        return rootView;
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // A new player is made for each surface, since surfaceDestroyed releases the previous one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                changeVideoSize();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                changeVideoSize();
                mp.start();
            }
        });
        mediaPlayer.setDisplay(holder);
        // In landscape the view's height goes into surfaceWidth, so the pair always uses portrait
        // order.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            surfaceWidth = surfaceView.getWidth();
            surfaceHeight = surfaceView.getHeight();
        } else {
            surfaceWidth = surfaceView.getHeight();
            surfaceHeight = surfaceView.getWidth();
        }
        playVideo(mOriginUrl);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    /**
     * After release, changeVideoSize returns early, because it checks for a null player.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if(null != mediaPlayer){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeVideoSize();
    }

    /**
     * Fits the video inside the surface at its own aspect ratio. Example: a 1080x1920 portrait
     * surface and a 1920x1080 video give max(1920/1080, 1080/1920) ≈ 1.778, so the view becomes
     * 1080x608 (1080/1.778 rounded up) and is centred.
     */
    public void changeVideoSize() {
        if (mediaPlayer == null) {
            return;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        float max;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // If the video size is still 0 and a surface side is also 0, the division gives NaN,
            // and the cast below yields a 0x0 view until onVideoSizeChanged runs again.
            max = Math.max((float) videoWidth / (float) surfaceWidth, (float) videoHeight / (float) surfaceHeight);
        } else {
            max = Math.max(((float) videoWidth / (float) surfaceHeight),
                    (float) videoHeight / (float) surfaceWidth);
        }
        // Dividing by the larger ratio makes one side fill the surface exactly; a video smaller
        // than the surface is scaled up.
        videoWidth = (int) Math.ceil(videoWidth / max);
        videoHeight = (int) Math.ceil(videoHeight / max);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(params);
    }

    /**
     * prepare() runs synchronously on the surface-callback thread and blocks until the media is
     * ready; on IOException the trace is printed and the player stays unprepared, so nothing
     * plays.
     */
    private void playVideo(String videoURL) {
        try {
            //设置数据源
            mediaPlayer.setDataSource(videoURL);
            mediaPlayer.prepare();//--同步
            //设置是否循环播放
            mediaPlayer.setLooping(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends mOriginUrl and the video flag to every registered bridge node.
     */
    private void onLinkDeviceClick() {
        SelectBridgeManager.dispatchSelectBridgeNode(getContext(), getActivity(), mOriginUrl, isVideo);
    }

}
