package ricky.easybrowser.page.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.donkingliang.imageselector.entry.AssetSelectorInterface;
import com.donkingliang.imageselector.fragment.PreviewAssetFragment;
import com.donkingliang.imageselector.utils.SelectBridgeManager;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.mivetor.guangchangwu.lib.base.HandlerCreator;
import com.mivetor.guangchangwu.lib.config.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.chromium.chrome.maxbrowser.util.lelink.LeLinkUtil;

import ricky.easybrowser.utils.FileUtil;

/**
 * Casting a local video or photo, or the video playing.
 * <p>
 * A picked file is copied into the folder that LeLinkUtil's local HTTP service serves (the video
 * cache folder for videos, the photo folder for photos) and previewed with PreviewAssetFragment;
 * the preview hands its path to the listener registered here, which searches casting devices and
 * lists the ones found.
 */
public class CastController implements PreviewAssetFragment.PreviewAssetFragmentInstance {

    private static final String TAG = "CastController";
    private static final String PREVIEW_TAG = "cast_preview";
    static final int REQUEST_PICK_VIDEO = 0x4c01;
    static final int REQUEST_PICK_PHOTO = 0x4c02;

    /**
     * LeLinkUtil's services and their ports are process-wide: each one is started once.
     */
    private static boolean sVideoServiceStarted;
    private static boolean sPhotoServiceStarted;

    private final FragmentActivity activity;
    private final int previewContainerId;
    private AlertDialog deviceDialog;
    /**
     * What the device chosen next should play: a local file (served over HTTP) or a web address.
     */
    private String castPath;
    private boolean castIsLocal;
    private boolean castIsVideo;
    private boolean destroyed;

    private final AssetSelectorInterface assetSelector = new AssetSelectorInterface() {
        @Override
        public void selectAssetPath(Context context, Activity from, String assetPath, boolean isVideo) {
            if (from != activity) {
                return;
            }
            startLocalService(activity.getApplicationContext(), isVideo);
            castPath = assetPath;
            castIsLocal = true;
            castIsVideo = isVideo;
            browseDevices();
        }
    };

    public CastController(FragmentActivity activity, int previewContainerId) {
        this.activity = activity;
        this.previewContainerId = previewContainerId;
        SelectBridgeManager.addSelectBridgeNode(assetSelector);
    }

    /**
     * Lets the user pick a local video or photo with the system picker.
     */
    public void pick(boolean isVideo) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(isVideo ? "video/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, isVideo ? REQUEST_PICK_VIDEO : REQUEST_PICK_PHOTO);
    }

    /**
     * The picker's answer: the picked file is copied on a background thread, then previewed.
     *
     * @return true when the result was the picker's
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_VIDEO && requestCode != REQUEST_PICK_PHOTO) {
            return false;
        }
        final Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return true;
        }
        final boolean isVideo = requestCode == REQUEST_PICK_VIDEO;
        closePreview();
        HandlerCreator.getWitChildThread().post(() -> {
            File copied = copyToServedFolder(uri, isVideo);
            HandlerCreator.get().post(() -> {
                if (copied == null) {
                    Toast.makeText(activity, "无法读取所选文件", Toast.LENGTH_SHORT).show();
                } else {
                    showPreview(copied.getAbsolutePath(), isVideo);
                }
            });
        });
        return true;
    }

    /**
     * Searches devices to cast the web video playing to.
     */
    public void castVideo(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, "没有可投屏的视频", Toast.LENGTH_SHORT).show();
            return;
        }
        castPath = url;
        castIsLocal = false;
        castIsVideo = true;
        browseDevices();
    }

    /**
     * @return true when it closed the preview
     */
    public boolean onBackPressed() {
        if (findPreview() == null) {
            return false;
        }
        closePreview();
        return true;
    }

    @Override
    public void clickRemoveAssetFrament() {
        closePreview();
    }

    public void destroy() {
        destroyed = true;
        SelectBridgeManager.removeSelectBridgeNode(assetSelector);
        LeLinkUtil.stopBrowserDevice(activity);
        dismissDeviceDialog();
    }

    private PreviewAssetFragment findPreview() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(PREVIEW_TAG);
        return fragment instanceof PreviewAssetFragment ? (PreviewAssetFragment) fragment : null;
    }

    private void showPreview(String path, boolean isVideo) {
        if (destroyed || activity.isFinishing()) {
            return;
        }
        closePreview();
        PreviewAssetFragment preview = PreviewAssetFragment.newInstance(path, isVideo);
        preview.setPreviewAssetFragmentInstance(this);
        activity.getSupportFragmentManager().beginTransaction()
                .add(previewContainerId, preview, PREVIEW_TAG).commitAllowingStateLoss();
    }

    private void closePreview() {
        LeLinkUtil.stopBrowserDevice(activity);
        dismissDeviceDialog();
        PreviewAssetFragment preview = findPreview();
        if (preview != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(preview).commitAllowingStateLoss();
        }
    }

    private static synchronized void startLocalService(Context app, boolean isVideo) {
        if (isVideo && !sVideoServiceStarted) {
            sVideoServiceStarted = true;
            LeLinkUtil.initLocalLinkService(app);
        } else if (!isVideo && !sPhotoServiceStarted) {
            sPhotoServiceStarted = true;
            LeLinkUtil.initLocalPhotoService(app);
        }
    }

    /**
     * Copies the picked content into the folder the local HTTP service serves, keeping its name.
     *
     * @return the copy, or null when it could not be read
     */
    private File copyToServedFolder(Uri uri, boolean isVideo) {
        File dir = FileUtil.getOwnInnerCacheDirectory(activity,
                isVideo ? Constant.VALUE.VIDEO_CACHE : Constant.VALUE.PHOTO_THROW_CACHE);
        File target = new File(dir, fileNameOf(uri, isVideo));
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return target;
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "copy failed " + uri, e);
            target.delete();
            return null;
        }
    }

    private String fileNameOf(Uri uri, boolean isVideo) {
        String name = null;
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = (isVideo ? "video_" : "photo_") + System.currentTimeMillis();
        }
        if (!name.contains(".")) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
            if (!TextUtils.isEmpty(extension)) {
                name += "." + extension;
            }
        }
        return name;
    }

    private void browseDevices() {
        Toast.makeText(activity, "正在搜索投屏设备…", Toast.LENGTH_SHORT).show();
        LeLinkUtil.startBrowserDevice(activity, (resultCode, list) ->
                HandlerCreator.get().post(() -> showDevices(list)));
    }

    private void showDevices(List<LelinkServiceInfo> devices) {
        if (destroyed || activity.isFinishing()) {
            return;
        }
        dismissDeviceDialog();
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getName();
        }
        deviceDialog = new AlertDialog.Builder(activity)
                .setTitle("选择投屏设备")
                .setItems(names, (dialog, which) -> castTo(devices.get(which)))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The casting SDK stand-in can only search devices: it has no connection or player to hand the
     * address to, so nothing is really cast. Choosing a device stops the search and shows the
     * address it would be told to play (the local file as served by LeLinkUtil's HTTP service).
     */
    private void castTo(LelinkServiceInfo device) {
        LeLinkUtil.stopBrowserDevice(activity);
        String address = castAddress();
        Log.i(TAG, "cast " + address + " to " + device.getName());
        Toast.makeText(activity, device.getName() + " 投屏地址: " + address, Toast.LENGTH_LONG).show();
    }

    /**
     * The address a device would play: a local file through the service that serves its folder.
     */
    private String castAddress() {
        if (!castIsLocal) {
            return castPath;
        }
        String name = Uri.encode(new File(castPath).getName());
        return castIsVideo ? "http://" + LeLinkUtil.getLocalHttpServerAddress(activity) + name
                : LeLinkUtil.getLocalPhototHttpServerAddress(activity) + name;
    }

    private void dismissDeviceDialog() {
        if (deviceDialog != null && deviceDialog.isShowing()) {
            deviceDialog.dismiss();
        }
        deviceDialog = null;
    }
}
