/*
 * Screen-casting helper. It starts and stops Lelink device discovery, serves the video and photo
 * cache directories over local HTTP, and builds those servers' addresses. Each init method posts a
 * task that finds a free port by trying to bind successive port numbers on the Wi‑Fi address. The
 * task then starts a SimpleWebServer with that port and cache directory, unless a server already
 * exists. The port fields and server fields are shared static state. The address getters return
 * whatever port the probe has reached, so their result names the running server only after the
 * matching init task has finished.
 */
package org.chromium.chrome.maxbrowser.util.lelink;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.ILelinkServiceManager;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;
import com.mivetor.guangchangwu.lib.base.HandlerCreator;
import com.mivetor.guangchangwu.lib.config.Constant;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.nanohttpd.webserver.SimpleWebServer;

import ricky.easybrowser.utils.FileUtil;

/**
 * 视频/画面投屏控制
 */
public final class LeLinkUtil {

    private static final String TAG = "LeLinkUtil";

    /**
     * Incremented before each probe, so the first port tried is 9090; after a start it holds the
     * server's port.
     */
    private static int LOCAL_HTTP_SERVER_PORT = 9089;// 本地视频HTTP服务监听的端口号

    /**
     * Same scheme as the video port: probing begins at 8090.
     */
    private static int LOCAL_PHOTO_HTTP_SERVER_PORT = 8089;//存储图片静态服务器

    /**
     * Stays null until the first start; once set, later init calls skip both probing and starting.
     */
    private static SimpleWebServer photoWebServer;

    private static SimpleWebServer videoWebServer;

    /**
     * 搜索当前可用设备
     *
     * @param context
     */
    public static void startBrowserDevice(Context context, IBrowseListener browseListener) {
        // Stopping first clears any earlier listener, so only this call's browseListener gets
        // results.
        stopBrowserDevice(context);//先停止之前的，在重启
        ILelinkServiceManager serviceManager = LelinkServiceManager.getInstance(context);
        serviceManager.setOnBrowseListener((resultCode, list) -> {
            // Null or empty device lists are dropped, so browseListener sees only non-empty
            // results.
            if (null != list && !list.isEmpty()) {
                browseListener.onBrowse(resultCode, list);
            }
        });
        serviceManager.browse(0);
    }

    /**
     * 停止搜索设备
     *
     * @param context
     */
    public static void stopBrowserDevice(Context context) {
        ILelinkServiceManager serviceManager = LelinkServiceManager.getInstance(context);
        serviceManager.setOnBrowseListener(null);//清空回调，不在监听连接结果，防止内存泄露
        serviceManager.stopBrowse();//停止搜索查询
    }

    /**
     * 判断端口能否被系统使用，能使用则返回true
     *
     * @param strIp   本机ip地址
     * @param intPort 端口号
     * @return
     */
    public static Boolean bindPort(String strIp, int intPort) throws Exception {
        // Any bind failure is caught and yields false; try-with-resources closes the socket, so
        // the probe does not keep holding the port.
        Boolean result = false;
        try (Socket socket = new Socket()) {
            socket.bind(new InetSocketAddress(strIp, intPort));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return result;
        }
    }

    /**
     * 开启本地视频转投服务,但是有可能端口会被使用到
     * 自动探测可用端口,从而使启动服务成功
     */
    public static void initLocalLinkService(Context context) {
        try {
            PipedOutputStream pipedOutputStream = new PipedOutputStream();
            // Standard input is redirected to a pipe that nothing here writes to, so a read of
            // System.in by the server's main waits there instead of using the process's own input.
            System.setIn(new PipedInputStream(pipedOutputStream));
            // Probing sleeps between attempts, so it runs inside the posted task and the caller is
            // not held up.
            HandlerCreator.getWitChildThread().post(() -> {
                String ipAddress = getLocalIpStr(context);
                boolean flag = false;
                // a started server keeps its port
                while (null == videoWebServer && !flag) {
                    // Example: with the port at 9089, the first pass tries 9090; if that bind
                    // fails, 9091 is tried half a second later, and so on.
                    LOCAL_HTTP_SERVER_PORT++;
                    try {
                        flag = bindPort(ipAddress, LOCAL_HTTP_SERVER_PORT);//多次试错
                    } catch (Exception e) {
                    }
                    try {//给系统0.5秒的探测时间
                        // The pause also follows a successful probe, so every start waits at least
                        // half a second.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // This cache directory becomes the server's document root.
                String localVideoRootPath = FileUtil.getOwnInnerCacheDirectory(context, Constant.VALUE.VIDEO_CACHE).getAbsolutePath();

                // The options are passed in command-line form because the server is configured
                // through main.
                String[] args = new String[]{"--host", ipAddress, "--port", Integer.toString(LOCAL_HTTP_SERVER_PORT),
                        "--dir", localVideoRootPath};
                if (null == videoWebServer) {
                    // The field is set before main runs, so later calls skip the probe and this
                    // start.
                    videoWebServer = new SimpleWebServer();
                    videoWebServer.main(args);//启动本地服务
                }

                // Logged on every call, including calls where the server already existed.
                Log.w(TAG, "initLocalLinkService success,localIpAddress : " + ipAddress + "," + "localVideoRootPath : " + localVideoRootPath);

            });

        } catch (IOException e) {
            // Only the pipe setup can land here; failures inside the posted task are not caught by
            // this block.
            e.printStackTrace();
            Log.w(TAG, "initLocalLinkService failure");
        }
    }

    /**
     * 开启本地图片静态服务,自动探测可用端口
     *
     * @param context
     */
    public static void initLocalPhotoService(Context context) {
        try {
            PipedOutputStream pipedOutputStream = new PipedOutputStream();
            System.setIn(new PipedInputStream(pipedOutputStream));
            HandlerCreator.getWitChildThread().post(() -> {
                String ipAddress = getLocalIpStr(context);
                boolean flag = false;
                // a started server keeps its port
                while (null == photoWebServer && !flag) {
                    // Mirrors the video probe, starting at 8090 and trying one port higher on each
                    // failed bind.
                    LOCAL_PHOTO_HTTP_SERVER_PORT++;
                    try {
                        flag = bindPort(ipAddress, LOCAL_PHOTO_HTTP_SERVER_PORT);//多次试错

                    } catch (Exception e) {
                    }

                    try {//给系统0.5秒的探测时间
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The photo server's document root, separate from the video cache directory.
                String localPhotoRootPath = FileUtil.getOwnInnerCacheDirectory(context, Constant.VALUE.PHOTO_THROW_CACHE).getAbsolutePath();

                String[] args = new String[]{"--host", ipAddress, "--port", Integer.toString(LOCAL_PHOTO_HTTP_SERVER_PORT),
                        "--dir", localPhotoRootPath};
                if (null == photoWebServer) {
                    photoWebServer = new SimpleWebServer();
                    photoWebServer.main(args);//启动本地服务
                }

                Log.w(TAG, "initLocalPhotoService success,localIpAddress : " + ipAddress + "," + "localPhotoRootPath : " + localPhotoRootPath);
            });
        } catch (IOException e) {
            e.printStackTrace();
            Log.w(TAG, "initLocalPhotoService failure");
        }
    }

    /**
     * 获取本地IP
     *
     * @param context
     * @return
     */
    public static String getLocalIpStr(Context context) {
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // With no connection info the host is empty, and the address getters embed that empty
        // string as-is.
        if (wifiInfo == null) {
            return "";
        }

        // Android packs the address with the first octet in the lowest byte, which is why
        // intToIpAddress reads from the low byte upward.
        int ipAddress = wifiInfo.getIpAddress();

        return intToIpAddress(ipAddress);
    }

    /**
     * 把整型IP转成字符串形式IP地址
     *
     * @param ipAddress
     * @return
     */
    public static String intToIpAddress(int ipAddress) {
        // Example: 0x0101A8C0 gives 0xC0=192, 0xA8=168, 0x01=1, 0x01=1, so the result is
        // 192.168.1.1.
        return ((ipAddress & 0xFF)
                + "." + ((ipAddress >> 8) & 0xFF)
                + "." + ((ipAddress >> 16) & 0xFF)
                + "." + (ipAddress >> 24 & 0xFF));
    }

    /**
     * 获取本地图片静态服务器地址
     *
     * @param context
     * @return
     */
    public static String getLocalPhototHttpServerAddress(Context context) {
        // This address includes the http scheme and a trailing slash, built with the photo port.
        return "http://" + getLocalIpStr(context) + ":" + LOCAL_PHOTO_HTTP_SERVER_PORT + "/";
    }

    /**
     * 获取本地地址
     *
     * @param context
     * @return
     */
    public static String getLocalHttpServerAddress(Context context) {
        // Unlike the photo address, this one has no scheme, only host, video port and a trailing
        // slash.
        return getLocalIpStr(context) + ":" + LOCAL_HTTP_SERVER_PORT + "/";
    }

}
