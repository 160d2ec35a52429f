/*
 * Stand-in for the Huawei HMS ads SDK (com.huawei.hms.ads.banner): a banner ad view. No ads SDK is
 * present, so it stays empty.
 */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
    }

    public void setBannerRefresh(long seconds) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void destroy() {
    }
}
