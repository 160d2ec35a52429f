/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads.banner): a banner ad view. No ads SDK is
 * present, so it stays empty and a load is reported to its AdListener as failed
 * (AdParam.ErrorCode.NO_AD), on the main looper.
 */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private BannerAdSize bannerAdSize;
    private long bannerRefresh;
    private AdListener adListener;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }

    public void setBannerRefresh(long seconds) {
        this.bannerRefresh = seconds;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onAdFailed(AdParam.ErrorCode.NO_AD);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
