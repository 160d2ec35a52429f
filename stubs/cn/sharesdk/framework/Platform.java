/*
 * Stand-in for the ShareSDK sharing library (cn.sharesdk): a share target. No sharing SDK is
 * present, so share() never reports success: the listener hears onError with the reason.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * A share target whose share() never reads the ShareParams it is given, and whose ShareParams
 * fields are set but never read, whereas in ShareSDK the params carry the content sent to the
 * chosen target.
 */
public abstract class Platform {

    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the share as failed, on the main looper.
     */
    public void share(final ShareParams params) {
        final PlatformActionListener current = listener;
        if (current == null) {
            return;
        }
        final Throwable reason = new UnsupportedOperationException(
                "分享不可用: " + getName() + " client is not available in this build");
        Runnable report = new Runnable() {
            @Override
            public void run() {
                current.onError(Platform.this, ACTION_SHARE, reason);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            new Handler(Looper.getMainLooper()).post(report);
        }
    }

    public static class ShareParams {

        private String url;
        private String title;
        private String text;
        private Bitmap imageData;
        private int shareType;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
