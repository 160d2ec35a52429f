/*
 * Stand-in for the ShareSDK sharing library (cn.sharesdk): a share target. No sharing SDK is
 * present, so share() never reports success: the listener hears onError with the reason.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public boolean isClientValid() {
        return false;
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
        private String imageUrl;
        private Bitmap imageData;
        private int shareType;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
