/*
 * Tests casting under Robolectric. Home grid tiles open the system picker; the picked video or
 * photo is copied into the cache and shown in a PreviewAssetFragment, and a local HTTP service
 * serves that file to the devices LelinkServiceManager reports. The player's projector control
 * offers a sniffed video the same way. Rule tests cover the preview's listener hand-off, its
 * MediaPlayer life cycle, LeLinkUtil.intToIpAddress and AnimateFirstDisplayListener. Because the
 * servers run on their own threads, the helpers poll with waitFor and drain the main looper
 * between tries.
 */
package ricky.easybrowser.cast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.donkingliang.imageselector.entry.AssetSelectorInterface;
import com.donkingliang.imageselector.fragment.PreviewAssetFragment;
import com.donkingliang.imageselector.utils.AnimateFirstDisplayListener;
import com.donkingliang.imageselector.utils.SelectBridgeManager;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;

import org.chromium.chrome.maxbrowser.util.lelink.LeLinkUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import fi.iki.elonen.NanoHTTPD;
import ricky.easybrowser.R;
import ricky.easybrowser.page.browser.BrowserActivity;
import ricky.easybrowser.utils.BrowserConfigManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Casting a picked video or photo, or the video playing; the preview, the local services and the device list. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    /**
     * Used both as the one device offered and as the prefix chooseOnlyDevice expects in the cast
     * toast.
     */
    private static final String TV = "客厅电视";

    @After
    public void tearDown() {
        // Clears the device list so later tests start with no devices; the photo test depends on
        // that when it expects no device dialog before it adds one.
        LelinkServiceManager.setStandInDevices(null);
        // Stops the create listener from collecting players created in later tests.
        ShadowMediaPlayer.setCreateListener(null);
        BrowserConfigManager.getInstance().destroy();
    }

    // ---- from the app ----

    @Test
    public void videoTilePreviewsPickedVideoAndServesItToTheDeviceChosen() throws Exception {
        useLoopbackWifi();
        LelinkServiceManager.setStandInDevices(Collections.singletonList(new LelinkServiceInfo(TV)));
        BrowserActivity activity = start();
        byte[] video = "fake mp4 bytes".getBytes(StandardCharsets.UTF_8);
        Uri picked = Uri.parse("content://cast.test.picker/media/movie.mp4");
        // Makes the content URI readable, so the app's copy step gets exactly these bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(video));

        PreviewAssetFragment preview = pickFromTile(activity, 1, "video/*", picked);
        File copy = new File(activity.getCacheDir(), "video_cache/movie.mp4");
        assertArrayEquals(video, readAll(copy.toURI().toURL()));
        // A video preview shows the surface and hides the image view.
        assertEquals(View.VISIBLE, preview.getView().findViewById(R.id.surfaceview).getVisibility());
        assertEquals(View.GONE, preview.getView().findViewById(R.id.selectImageView).getVisibility());

        // served on the address the service reports
        assertArrayEquals(video, fetch(() -> "http://" + LeLinkUtil.getLocalHttpServerAddress(activity) + "movie.mp4"));
        // The reported address ends with a separator, since the file name is appended to it
        // directly; its loopback start confirms that the wifi address was used.
        String reported = "http://" + LeLinkUtil.getLocalHttpServerAddress(activity);
        assertTrue(reported, reported.startsWith("http://127.0.0.1:"));
        // started again, the running service keeps the address it serves on
        LeLinkUtil.initLocalLinkService(activity.getApplicationContext());
        // Gives a second start time to change the address if it were going to; the address must
        // stay the same.
        Thread.sleep(1000);
        assertEquals(reported, "http://" + LeLinkUtil.getLocalHttpServerAddress(activity));
        // the preview handed its file to the program's listener, which lists the devices found
        assertEquals(reported + "movie.mp4", chooseOnlyDevice());

        // Back pops the preview from screen_container but does not finish the activity.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.screen_container));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void photoTilePreviewsPickedPhotoServedOnAFreePort() throws Exception {
        useLoopbackWifi();
        BrowserActivity activity = start();
        // The photo service's current port plus one; holding that port makes the service skip past
        // it when the photo is served.
        int firstPort = portOf(LeLinkUtil.getLocalPhototHttpServerAddress(activity)) + 1;
        // May return null if something else already holds the port, in which case the port is
        // still unavailable to the service.
        ServerSocket taken = takePort(firstPort);
        try {
            File source = new File(activity.getFilesDir(), "dcim/photo.png");
            source.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(source)) {
                // A real 4x4 PNG, so the copy can be compared byte for byte.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            PreviewAssetFragment preview = pickFromTile(activity, 2, "image/*", Uri.fromFile(source));
            assertEquals(View.GONE, preview.getView().findViewById(R.id.surfaceview).getVisibility());
            assertEquals(View.VISIBLE, preview.getView().findViewById(R.id.selectImageView).getVisibility());
            File copy = new File(activity.getCacheDir(), "photo_throw_cache/photo.png");
            assertArrayEquals(readAll(source.toURI().toURL()), readAll(copy.toURI().toURL()));

            // no device found: nothing is listed
            shadowOf(getMainLooper()).idle();
            // No dialog appears, because the device list is empty at this point.
            assertNull(ShadowDialog.getLatestDialog());

            // Unlike the video address, the photo address already includes its scheme.
            assertArrayEquals(readAll(copy.toURI().toURL()), fetch(() -> LeLinkUtil.getLocalPhototHttpServerAddress(activity) + "photo.png"));
            String reported = LeLinkUtil.getLocalPhototHttpServerAddress(activity);
            // The service ended up on a port above the held one.
            assertTrue(reported, portOf(reported) > firstPort);
            LeLinkUtil.initLocalPhotoService(activity.getApplicationContext());
            Thread.sleep(1000);
            assertEquals(reported, LeLinkUtil.getLocalPhototHttpServerAddress(activity));
            // A device is added only now, so the search button's list finds one.
            LelinkServiceManager.setStandInDevices(Collections.singletonList(new LelinkServiceInfo(TV)));
            preview.getView().findViewById(R.id.searchdevice).performClick();
            assertEquals(reported + "photo.png", chooseOnlyDevice());

            preview.getView().findViewById(R.id.btnback).performClick();
            shadowOf(getMainLooper()).idle();
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.screen_container));
        } finally {
            // null means the port was taken elsewhere and there is nothing to close.
            if (taken != null) {
                taken.close();
            }
        }
    }

    @Test
    public void playerCastControlBrowsesDevicesForThePlayingVideo() throws Exception {
        LelinkServiceManager.setStandInDevices(Collections.singletonList(new LelinkServiceInfo(TV)));
        // Port 0 lets the system pick a free port; the server answers every path with the same
        // small mp4 body.
        NanoHTTPD site = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "video/mp4", "video");
            }
        };
        // Daemon threads, so a server left running cannot keep the test JVM alive.
        site.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            BrowserActivity activity = start();
            activity.isAwayOpenAll = true;
            String base = "http://127.0.0.1:" + site.getListeningPort();
            // Loads a page from the local site, then simulates its start and a request for
            // clip.mp4, so the player's video URL points at this server.
            activity.provideTabController().onTabLoadUrl(base + "/page.html");
            WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.tab_container)).getChildAt(0);
            WebViewClient client = shadowOf(webView).getWebViewClient();
            client.onPageStarted(webView, base + "/page.html", null);
            client.onLoadResource(webView, base + "/clip.mp4");
            // the sniffed video shows the native lines popup; then the lines button lists it
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            // The lines button opens a popup whose device list holds the sniffed video; clicking
            // its first row plays it in video_container.
            activity.findViewById(R.id.btn_lines).performClick();
            shadowOf(getMainLooper()).idle();
            View lines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((ViewGroup) lines.findViewById(R.id.listDevice)).getChildAt(0).performClick();
            shadowOf(getMainLooper()).idle();

            // The projector control inside the player offers the playing URL to the device list.
            activity.findViewById(R.id.video_container).findViewById(R.id.layout_projector).performClick();
            assertEquals(base + "/clip.mp4", chooseOnlyDevice());
        } finally {
            site.stop();
        }
    }

    // ---- rules ----

    @Test
    public void photoPreviewHandsItsPathToTheListenerOncePerViewCreation() throws Exception {
        final List<String> handed = new ArrayList<>();
        // Records each hand-off as the path plus "photo" or "video", so the counts and the kind
        // can be checked.
        AssetSelectorInterface listener = (context, activity, path, isVideo) -> handed.add(path + (isVideo ? " video" : " photo"));
        // Registered for this test only; removed in finally so that later previews do not report
        // to it.
        SelectBridgeManager.addSelectBridgeNode(listener);
        try {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            File photo = new File(host.get().getCacheDir(), "p.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A 4:1 bitmap, whose shape differs from the placeholder's, so the wait below can
                // tell when the real photo is shown.
                Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // false marks the file as a photo.
            PreviewAssetFragment preview = PreviewAssetFragment.newInstance(photo.getPath(), false);
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview, "p").commitNow();
            // Adding the fragment creates its view and hands the path over exactly once.
            assertEquals(Collections.singletonList(photo.getPath() + " photo"), handed);
            ImageView image = preview.getView().findViewById(R.id.selectImageView);
            // Glide shows the photo (4:1, unlike the placeholder) fitted to the view
            waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 4 * ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

            // Detach then attach destroys and recreates the view, which hands the path over a
            // second time.
            host.get().getSupportFragmentManager().beginTransaction().detach(preview).commitNow();
            host.get().getSupportFragmentManager().beginTransaction().attach(preview).commitNow();
            assertEquals(2, handed.size());

            // recreated with its activity, it still knows its file
            host.recreate();
            // Recreating the host builds a new fragment whose view hands over the same path, a
            // third time, showing that the path survives recreation.
            shadowOf(getMainLooper()).idle();
            assertEquals(Arrays.asList(photo.getPath() + " photo", photo.getPath() + " photo", photo.getPath() + " photo"), handed);
        } finally {
            SelectBridgeManager.removeSelectBridgeNode(listener);
        }
    }

    @Test
    public void videoPreviewPlaysOnItsSurfaceWithAFreshPlayerEachTime() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created, so the test can count players across surface
        // lifetimes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String path = new File(host.getCacheDir(), "v.mp4").getPath();
        // Media info with a 1000 ms duration and no preparation delay, so the player can prepare
        // and start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PreviewAssetFragment preview = PreviewAssetFragment.newInstance(path, true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();

        SurfaceView surface = preview.getView().findViewById(R.id.surfaceview);
        assertEquals(View.GONE, preview.getView().findViewById(R.id.selectImageView).getVisibility());
        SurfaceHolder holder = surface.getHolder();
        // The fragment itself is the surface callback, so calling surfaceCreated and
        // surfaceDestroyed directly drives its player.
        assertTrue(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().contains(preview));
        preview.surfaceCreated(holder);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(path), shadowOf(players.get(0)).getDataSource());
        // The player has started and loops the clip.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(players.get(0).isLooping());

        preview.surfaceDestroyed(holder);
        // Destroying the surface ends that player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        preview.surfaceCreated(holder);
        shadowOf(getMainLooper()).idle();
        // A second surface creation builds a new player instead of reusing the ended one.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
    }

    @Test
    public void intToIpAddressReadsTheLowByteFirst() {
        assertEquals("127.0.0.1", LeLinkUtil.intToIpAddress(0x0100007F));
        // a last byte above 127 makes the int negative
        assertEquals("10.0.0.200", LeLinkUtil.intToIpAddress(0xC800000A));
    }

    @Test
    public void animateFirstDisplayFadesInOnceUntilCleared() {
        AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        // A null bitmap means nothing was loaded, so there is no fade.
        listener.onLoadingComplete("a", view, null);
        assertNull(view.getAnimation());
        // The first bitmap for URI "a" fades in.
        listener.onLoadingComplete("a", view, bitmap);
        assertTrue(view.getAnimation() instanceof AlphaAnimation);
        view.clearAnimation();
        // The same URI again is already known, so there is no fade.
        listener.onLoadingComplete("a", view, bitmap);
        assertNull(view.getAnimation());

        // Clearing the remembered URIs makes "a" fade in again.
        listener.clearDisplayedImages();
        listener.onLoadingComplete("a", view, bitmap);
        assertNotNull(view.getAnimation());
    }

    // ---- helpers ----

    private static BrowserActivity start() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Drains the work posted during startup before a test touches the activity.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Taps the home tile, answers the system picker with picked and waits for the preview. */
    private static PreviewAssetFragment pickFromTile(BrowserActivity activity, int tile, String type, Uri picked) throws Exception {
        GridView grid = activity.findViewById(R.id.gridview);
        // Clicks the image inside the tile, which starts the picker with a result request.
        grid.getChildAt(tile).findViewById(R.id.ItemImage).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(type, request.intent.getType());
        // Feeds the picked URI back as an OK result, which starts the copy and then shows the
        // preview.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.screen_container) != null);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.screen_container);
        assertTrue(shown instanceof PreviewAssetFragment);
        return (PreviewAssetFragment) shown;
    }

    /** Picks the one device listed and returns the address the toast says it is cast. */
    private static String chooseOnlyDevice() throws Exception {
        // Waits until an AlertDialog is showing, since the device list may appear after the
        // service finds its devices.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView devices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals(TV, devices.getAdapter().getItem(0));
        shadowOf(devices).performItemClick(0);
        shadowOf(getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast reads TV, then a fixed label, then the address; everything after the label is
        // returned.
        assertTrue(toast, toast.startsWith(TV + " 投屏地址: "));
        return toast.substring((TV + " 投屏地址: ").length());
    }

    private static void useLoopbackWifi() throws IOException {
        // A WifiInfo whose address is loopback, set as the current connection, so the services
        // report 127.0.0.1.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * Holds the port until closed; the backlog of 1 is enough, since nothing connects to it.
     */
    private static ServerSocket takePort(int port) {
        try {
            return new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
        } catch (IOException alreadyTaken) {
            return null;
        }
    }

    private static int portOf(String address) {
        // Uri.getPort gives -1 when the address has no port.
        return Uri.parse(address).getPort();
    }

    /** GETs the address, read again on each try while the service is still finding its port. */
    private static byte[] fetch(Callable<String> address) throws Exception {
        // A one-element array lets the lambda hand its result back out.
        byte[][] body = new byte[1][];
        waitFor(() -> {
            try {
                // The address is read again on each try, because the service may still change its
                // port.
                URL url = new URL(address.call());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Short timeouts make each try fail fast, so many tries fit into waitFor's ten
                // seconds.
                connection.setConnectTimeout(500);
                connection.setReadTimeout(500);
                // A non-200 answer counts as not ready yet and is retried.
                if (connection.getResponseCode() != 200) {
                    return false;
                }
                // The body comes from a second request to the same URL once the first has returned
                // 200.
                body[0] = readAll(url);
                return true;
            } catch (IOException notYet) {
                return false;
            }
        });
        return body[0];
    }

    private static byte[] readAll(URL url) throws IOException {
        try (InputStream in = url.openStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails the test with "timed out" after ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the main-thread work that callbacks post, then sleeps briefly so server threads
            // can progress between tries.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
