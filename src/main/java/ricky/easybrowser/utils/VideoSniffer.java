/*
 * Decides which resource addresses are videos, using its own worker threads, and reports each hit
 * to a listener on the main thread. Addresses enter a caller-owned queue through
 * putUrlTestIntoQueueu. Each thread runs workLoop, which takes an item and passes it to
 * testDetectedVideoInfo to be filtered and deduplicated. detectVideo then tries a HEAD request
 * and, when the answer is unclear, a ranged GET of the first bytes. Hits go into the caller-owned
 * map, and reportVideoInfo posts them to the main thread. Nothing is checked until startSniffer
 * runs; stopSniffer ends the threads, cancels requests in flight and silences pending callbacks,
 * and the next start rechecks every address.
 */
package ricky.easybrowser.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 视频嗅探器
 * 网页加载的资源地址放进队列后，由嗅探器自己的线程逐个请求(先 HEAD，必要时 GET 开头一段)，
 * 按 Content-Type(video/*、m3u8 类型)或内容(#EXTM3U、mp4/flv 文件头)判断是否为视频。
 * 找到的视频放入共享的 foundVideoInfoMap(以地址为键)，每次启动后每个地址只在主线程通过
 * {@link VideoSnifferInterface} 回调一次。
 */
public class VideoSniffer {
    private static final String TAG = "VideoSniffer";
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.138 Mobile Safari/537.36";
    /**
     * GET 检测时最多读取的字节数
     */
    private static final int PEEK_BYTES = 1024;
    /**
     * 队列取数据的等待时间，到时间后检查是否已停止
     */
    private static final long POLL_TIMEOUT_MS = 500;

    /**
     * 明显不是视频的资源(脚本、样式、字体、图片、网页)以及流媒体分片，不做网络检测
     */
    private static final String[] SKIP_EXTENSIONS = {
            ".js", ".css", ".woff", ".woff2", ".ttf", ".otf", ".eot",
            ".png", ".jpg", ".jpeg", ".gif", ".webp", ".ico", ".svg", ".bmp",
            ".html", ".htm", ".ts", ".m4s"
    };

    /**
     * One client is shared by every sniffer instance. Redirects are followed, so the Content-Type
     * being judged belongs to the final response. The 10 second connect and read timeouts limit
     * how long one try can stall before it counts as a failure.
     */
    private static final OkHttpClient sHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /**
     * The caller supplies this queue, and other sniffers may share it. An item taken just as the
     * sniffer stops is put back into it rather than dropped.
     */
    private final LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue;
    /**
     * Worker threads fill this map, and this class never reads from it. The caller owns it and
     * decides how it is shared between threads.
     */
    private final SortedMap<String, VideoInfo> foundVideoInfoMap;
    /**
     * The constructor clamps this to at least 1, so a started sniffer always has a thread.
     */
    private final int threadPoolSize;
    /**
     * Clamped to at least 0. Each address gets this many tries plus one; for example, 2 gives 3
     * tries.
     */
    private final int retryCountOnFail;

    /**
     * 本嗅探器已检测(或正在检测)的地址，同一地址不重复请求
     */
    private final Set<String> testedUrlSet = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * 进行中的请求，停止时全部取消
     */
    private final Set<Call> runningCalls = Collections.newSetFromMap(new ConcurrentHashMap<Call, Boolean>());
    /**
     * Only the synchronized start and stop methods touch this list, so it needs no locking of its
     * own.
     */
    private final List<Thread> workerThreads = new ArrayList<>();
    /**
     * Callbacks are posted through this handler so listener code never runs on a worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because worker threads and main-thread callbacks read it while start and stop write
     * it under the lock.
     */
    private volatile boolean running = false;
    /**
     * 每次启动加一，旧线程发现不是自己那一代就退出
     */
    private volatile int generation = 0;
    /**
     * Volatile so a listener set from any thread is seen by the next posted callback.
     */
    private volatile VideoSnifferInterface videoSnifferInterface;

    /**
     * @param detectedTaskUrlQueue 待检测的资源地址队列
     * @param foundVideoInfoMap    已找到的视频，地址为键
     * @param threadPoolSize       检测线程数
     * @param retryCountOnFail     网络失败时重试次数
     */
    public VideoSniffer(LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue, SortedMap<String, VideoInfo> foundVideoInfoMap, int threadPoolSize, int retryCountOnFail) {
        this.detectedTaskUrlQueue = detectedTaskUrlQueue;
        this.foundVideoInfoMap = foundVideoInfoMap;
        this.threadPoolSize = Math.max(1, threadPoolSize);
        this.retryCountOnFail = Math.max(0, retryCountOnFail);
    }

    public void setVideoSnifferInterface(VideoSnifferInterface videoSnifferInterface) {
        this.videoSnifferInterface = videoSnifferInterface;
    }

    /**
     * 启动检测线程，已启动时不重复启动；每次启动重新检测所有地址
     */
    public synchronized void startSniffer() {
        // A second start while already running is ignored, so the worker threads are never
        // doubled.
        if (running) {
            return;
        }
        running = true;
        // Clearing the set makes every address eligible again, which is why each found video is
        // reported once per start.
        testedUrlSet.clear();
        // Each thread captures this value. Example: after a stop and a new start, generation goes
        // from 1 to 2. A generation-1 thread still waiting in poll then sees the mismatch and
        // exits, even though running is true again.
        final int currentGeneration = ++generation;
        for (int i = 0; i < threadPoolSize; i++) {
            Thread thread = new Thread(() -> workLoop(currentGeneration), TAG + "-" + i);
            // Daemon threads do not keep the process alive if stop is never called.
            thread.setDaemon(true);
            workerThreads.add(thread);
            thread.start();
        }
    }

    /**
     * 停止检测：线程退出，进行中的请求取消，还没回调的结果不再回调
     */
    public synchronized void stopSniffer() {
        if (!running) {
            return;
        }
        // The flag is cleared first so that threads and posted callbacks see the stop before the
        // cancels below make in-flight calls fail.
        running = false;
        for (Thread thread : workerThreads) {
            // The interrupt wakes threads blocked in poll, so they exit at once rather than after
            // the 500 ms timeout.
            thread.interrupt();
        }
        workerThreads.clear();
        for (Call call : runningCalls) {
            // A cancelled call makes execute throw an IOException. detectVideo passes it up
            // because running is now false, and the retry loop ends.
            call.cancel();
        }
        runningCalls.clear();
    }

    /**
     * 放入一个待检测的地址
     */
    public void putUrlTestIntoQueueu(DetectedVideoInfo detectedVideoInfo) {
        // Only null items and empty addresses are dropped here. Non-http addresses and skipped
        // extensions are filtered later, on a worker thread.
        if (detectedVideoInfo == null || TextUtils.isEmpty(detectedVideoInfo.getUrl())) {
            return;
        }
        // offer never blocks; if the caller's queue is bounded and full, the item is dropped.
        // While the sniffer is stopped, items simply wait in the queue for the next start.
        detectedTaskUrlQueue.offer(detectedVideoInfo);
    }

    private void workLoop(int workGeneration) {
        while (running && workGeneration == generation) {
            DetectedVideoInfo detectedVideoInfo;
            try {
                // The timed poll lets the loop recheck running and generation at least every 500
                // ms.
                detectedVideoInfo = detectedTaskUrlQueue.poll(POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupt from stopSniffer ends the thread.
                break;
            }
            if (detectedVideoInfo == null) {
                continue;
            }
            // Checked again after the wait, because a stop or a restart may have happened while
            // this thread was blocked.
            if (!running || workGeneration != generation) {
                // 停止时取到的地址放回队列，留给下一个嗅探器
                detectedTaskUrlQueue.offer(detectedVideoInfo);
                break;
            }
            testDetectedVideoInfo(detectedVideoInfo);
        }
    }

    private void testDetectedVideoInfo(DetectedVideoInfo detectedVideoInfo) {
        String url = detectedVideoInfo.getUrl();
        // Non-http addresses and obvious non-video files are skipped without being added to
        // testedUrlSet.
        if (!isHttpUrl(url) || isSkipResource(url)) {
            return;
        }
        // add is atomic on the concurrent set. If two threads take the same address, only one of
        // them goes on to make requests.
        if (!testedUrlSet.add(url)) {
            return;
        }
        // Up to retryCountOnFail + 1 tries, while the sniffer is running. Any check that
        // completes, whether it finds a video or not, returns here and leaves the address marked
        // as tested.
        for (int attempt = 0; attempt <= retryCountOnFail && running; attempt++) {
            try {
                VideoInfo videoInfo = detectVideo(detectedVideoInfo);
                if (videoInfo != null) {
                    reportVideoInfo(videoInfo);
                }
                return;
            } catch (IOException e) {
                Log.d(TAG, "test failed (" + attempt + ") " + url + " : " + e);
            }
        }
        // 网络一直失败，允许网页再次请求它时重新检测
        testedUrlSet.remove(url);
    }

    /**
     * 检测一个地址
     *
     * @return 是视频时返回视频信息，否则 null
     * @throws IOException GET 请求失败
     */
    private VideoInfo detectVideo(DetectedVideoInfo detectedVideoInfo) throws IOException {
        String url = detectedVideoInfo.getUrl();
        boolean needGet;
        try {
            // The HEAD request judges by headers alone, without downloading. Any IOException from
            // it, other than one caused by a stop, falls through to the GET below.
            Request headRequest = newRequestBuilder(detectedVideoInfo).head().build();
            Call call = sHttpClient.newCall(headRequest);
            // The call is registered before execute so stopSniffer can cancel it. The finally
            // removes it whether the call succeeds or fails.
            runningCalls.add(call);
            try (Response response = call.execute()) {
                if (response.isSuccessful()) {
                    String contentType = response.header("Content-Type");
                    if (isVideoContentType(contentType)) {
                        return createVideoInfo(detectedVideoInfo);
                    }
                    // A successful HEAD with a definite non-video type, such as text/html, ends
                    // the check without a GET. Generic or missing types need a look at the body.
                    needGet = mayBeVideoContentType(contentType);
                } else {
                    // 有的服务器不支持 HEAD
                    needGet = true;
                }
            } finally {
                runningCalls.remove(call);
            }
        } catch (IOException e) {
            // A failure after a stop comes from stopSniffer's cancel. It is passed up to end the
            // retries instead of starting a GET.
            if (!running) {
                throw e;
            }
            Log.d(TAG, "HEAD failed " + url + " : " + e);
            needGet = true;
        }
        // This also stops the check between the two requests when the stop arrived during the
        // HEAD.
        if (!needGet || !running) {
            return null;
        }

        // Range asks for bytes 0 to 1023, the same 1024 bytes readHead reads. If the server
        // ignores Range, readHead still stops after 1024 bytes.
        Request getRequest = newRequestBuilder(detectedVideoInfo)
                .header("Range", "bytes=0-" + (PEEK_BYTES - 1))
                .get()
                .build();
        Call call = sHttpClient.newCall(getRequest);
        runningCalls.add(call);
        // An IOException from this GET is not caught here. testDetectedVideoInfo counts it as a
        // failed try and retries.
        try (Response response = call.execute()) {
            // An error status is a definite answer, not a failure. null is returned and the
            // address stays marked as tested.
            if (!response.isSuccessful()) {
                return null;
            }
            String contentType = response.header("Content-Type");
            // The header is checked again because the HEAD may have failed or been refused before
            // any header was seen.
            if (isVideoContentType(contentType)) {
                return createVideoInfo(detectedVideoInfo);
            }
            if (!mayBeVideoContentType(contentType)) {
                return null;
            }
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            // Only generic or missing types reach this point, and the first bytes decide. For
            // example, an octet-stream whose bytes 4 to 7 read ftyp counts as a video.
            if (isVideoContent(readHead(body.byteStream()))) {
                return createVideoInfo(detectedVideoInfo);
            }
            return null;
        } finally {
            runningCalls.remove(call);
        }
    }

    /**
     * 找到视频：记入共享表，再到主线程回调
     */
    private void reportVideoInfo(final VideoInfo videoInfo) {
        // The map is filled on the worker thread right away. It keeps the video even if a stop
        // later drops the callback below.
        foundVideoInfoMap.put(videoInfo.getUrl(), videoInfo);
        Log.d(TAG, "found video " + videoInfo.getUrl());
        mainHandler.post(() -> {
            // Checked when the posted task runs, not when it was posted, so a hit found just
            // before a stop is not delivered after it.
            if (!running) {
                // 停止后不再回调
                return;
            }
            // Read into a local once, so the null check and the call see the same listener even if
            // it is changed concurrently.
            VideoSnifferInterface callback = videoSnifferInterface;
            if (callback != null) {
                callback.reviceVideoInfo(videoInfo);
            }
        });
    }

    /**
     * The detected item's address becomes the map key in reportVideoInfo.
     */
    private VideoInfo createVideoInfo(DetectedVideoInfo detectedVideoInfo) {
        return new VideoInfo(detectedVideoInfo.getUrl(),
                detectedVideoInfo.getSourcePageUrl(), detectedVideoInfo.getSourcePageTitle());
    }

    private Request.Builder newRequestBuilder(DetectedVideoInfo detectedVideoInfo) {
        Request.Builder builder = new Request.Builder()
                .url(detectedVideoInfo.getUrl())
                .header("User-Agent", USER_AGENT)
                .header("Accept", "*/*");
        // The source page is sent as Referer only when it is an http or https address; otherwise
        // the header is left off.
        String referer = detectedVideoInfo.getSourcePageUrl();
        if (isHttpUrl(referer)) {
            builder.header("Referer", referer);
        }
        return builder;
    }

    private static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private static boolean isSkipResource(String url) {
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        path = path.toLowerCase(Locale.US);
        for (String extension : SKIP_EXTENSIONS) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops any parameters after ';', then trims and lowercases. For example, ' Video/MP4;
     * codecs=x' becomes video/mp4, and a missing header becomes the empty string.
     */
    private static String mimeOf(String contentType) {
        if (contentType == null) {
            return "";
        }
        int cut = contentType.indexOf(';');
        String mime = cut >= 0 ? contentType.substring(0, cut) : contentType;
        return mime.trim().toLowerCase(Locale.US);
    }

    /**
     * 由 Content-Type 判断是不是视频(含 m3u8 列表)。HLS/DASH 的分片不算视频。
     */
    private static boolean isVideoContentType(String contentType) {
        String mime = mimeOf(contentType);
        switch (mime) {
            case "application/vnd.apple.mpegurl":
            case "application/x-mpegurl":
            case "audio/mpegurl":
            case "audio/x-mpegurl":
                return true;
            case "video/mp2t":
            case "video/iso.segment":
                return false;
            default:
                return mime.startsWith("video/");
        }
    }

    /**
     * 这些类型可能藏着视频或 m3u8 列表，要读内容确认
     */
    private static boolean mayBeVideoContentType(String contentType) {
        // An empty string here means the server sent no Content-Type.
        String mime = mimeOf(contentType);
        return mime.isEmpty()
                || mime.equals("text/plain")
                || mime.equals("application/octet-stream")
                || mime.equals("binary/octet-stream")
                || mime.equals("application/force-download")
                || mime.equals("application/x-download");
    }

    /**
     * 由内容开头判断: m3u8 列表、mp4(ftyp)、flv
     */
    private static boolean isVideoContent(byte[] head) {
        // Bytes 4 to 7 hold the ftyp box of an MP4 file, so at least 8 bytes are needed to check
        // them.
        if (head.length >= 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
            return true;
        }
        // The FLV signature, followed by version byte 1.
        if (head.length >= 4 && head[0] == 'F' && head[1] == 'L' && head[2] == 'V' && head[3] == 1) {
            return true;
        }
        // The playlist check is done on text: a leading UTF-8 byte order mark and surrounding
        // whitespace are ignored before looking for #EXTM3U.
        String text = new String(head, StandardCharsets.UTF_8);
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        return text.trim().startsWith("#EXTM3U");
    }

    /**
     * A single read may return fewer bytes than asked, so this loops until it has 1024 bytes or
     * reaches the end of the stream. The result is trimmed to what was read and may be empty,
     * which isVideoContent rejects.
     */
    private static byte[] readHead(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[PEEK_BYTES];
        int total = 0;
        while (total < buffer.length) {
            int read = inputStream.read(buffer, total, buffer.length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        byte[] result = new byte[total];
        System.arraycopy(buffer, 0, result, 0, total);
        return result;
    }
}
