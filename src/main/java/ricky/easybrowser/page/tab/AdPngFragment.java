/*
 * Shows a full-screen image loaded with Glide from the ad image URL in the shared
 * BrowserConfigManager config, and reports taps through an AdPngFragmentInstance callback.
 * onCreateView stores the image URL and the web URL in fields that the click handlers read later.
 * The close button reports a key built from the image URL. The image reports that key plus the web
 * URL, and it only gets a tap handler when a web URL is configured.
 */
package ricky.easybrowser.page.tab;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.chromium.chrome.maxbrowser.util.video.VideoUtil;

import ricky.easybrowser.R;
import ricky.easybrowser.utils.BrowserConfigManager;

public class AdPngFragment extends Fragment{

    private  String urlKey;
    private  String webUrl;

    private  AdPngFragmentInstance adPngFragmentInstance;

    /**
     * Receives the key that VideoUtil.backMD5 derives from the image URL; the close button passes
     * null as the web URL, and an image tap passes the configured web URL.
     */
    public interface  AdPngFragmentInstance{
        public void click_x(String url,String weburl);
    }
    public void  setAdPngFragmentInstance(AdPngFragmentInstance adPngFragmentInstance){
        this.adPngFragmentInstance = adPngFragmentInstance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adpng_url, container, false);

        ImageView imageView = view.findViewById(R.id.adimageview);
        // Both values are read again from the shared config on every view creation, and the click
        // handlers read these fields, so they reflect the most recent creation.
        urlKey = BrowserConfigManager.getInstance().getmTotalConfig().getAdpngurl().getUrl();
        webUrl = BrowserConfigManager.getInstance().getmTotalConfig().getAdpngurl().getWeburl();
        // Disk caching is off, so the image is fetched again instead of being served from disk;
        // the loading drawable also stands in when the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.openloading)
                .error(R.mipmap.openloading)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(getContext())
                .applyDefaultRequestOptions(options)
                .load(urlKey).into(imageView);

        Button xbutton = view.findViewById(R.id.xbutton);
        xbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adPngFragmentInstance != null){
                    adPngFragmentInstance.click_x(VideoUtil.backMD5(urlKey),null);
                }
            }
        });
        // With no web URL configured, no listener is set, so tapping the image does nothing.
        if (webUrl != null && Uri.parse(webUrl) != null){
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adPngFragmentInstance.click_x(VideoUtil.backMD5(urlKey),webUrl);
                }
            });
        }
        return view;
    }
}
