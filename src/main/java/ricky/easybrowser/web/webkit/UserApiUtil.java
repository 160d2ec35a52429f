/*
 * Static helpers that read the shared total config from BrowserConfigManager. They find the site
 * entry for a URL, decide from that entry whether the site plays through the API, and build API
 * URL lists by appending a suffix to each configured base URL. A missing total config makes these
 * lookups return null, false or an empty list respectively.
 */
package ricky.easybrowser.web.webkit;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.chromium.chrome.maxbrowser.main.web.ApiUrlArrayBean;
import org.chromium.chrome.maxbrowser.main.web.NotConfigBean;

import ricky.easybrowser.utils.BrowserConfigManager;
import ricky.easybrowser.utils.StringUtils;

public class UserApiUtil {

    public static final String ABOUT_BLANK_DISPLAY_URL = "about:blank";

    // 空页面
    public static boolean isEmptyPage(String url) {
        // Null, "" and "about:blank" all count as empty.
        return (TextUtils.isEmpty(url) || url.equals(ABOUT_BLANK_DISPLAY_URL));
    }

    // 必须是 domain才能作为 检查host的依据 unknown 无效
    public static NotConfigBean findNetFromConfig(String url){
        NotConfigBean findNet = null;
        if(!isEmptyPage(url)){
            String host = StringUtils.getHost(url);
            // A URL whose host is empty is never looked up, so it yields null.
            if(!TextUtils.isEmpty(host)){
                List<NotConfigBean> notConfig = null;
                if(BrowserConfigManager.getInstance().getmTotalConfig() != null){
                    notConfig = BrowserConfigManager.getInstance().getmTotalConfig().getNotConfig();
                }
                if(notConfig != null && notConfig.size()>0){
                    // 这里使用 contain 操作
                    for(NotConfigBean item:notConfig){
                        // Takes the first entry whose host equals or contains the page host. For
                        // example, the entry "m.example.com" matches the page host "example.com".
                        if(item.getHost().equals(host) || item.getHost().contains(host)){
                            findNet = item;
                            break;
                        }
                    }
                }
            }
        }
        return findNet;
    }
    // 空页面，host "" 都会为false
    public static boolean isUseApiPlay(String url){
        NotConfigBean  configBean = findNetFromConfig(url);
        // Empty pages, hosts with no entry and entries without a config all give false.
        return (configBean != null && configBean.getConifg() != null)
         ?  configBean.getConifg().isNeedUseApi()
         :  false;
    }

    public static List<ApiUrlArrayBean> getAllModifyUrl(String otherUrl){
        List<ApiUrlArrayBean> mAllArray = new ArrayList<>();

        List<ApiUrlArrayBean> oldArray = null;
        if(BrowserConfigManager.getInstance().getmTotalConfig()!= null){
            oldArray = BrowserConfigManager.getInstance().getmTotalConfig().getApiUrlArray();
        }
        if(oldArray != null && oldArray.size()>0){
            for (ApiUrlArrayBean item: oldArray) {
                // Entries with an empty base URL are skipped. Each kept entry becomes a new object
                // with the same title and url = base + otherUrl, so the configured list itself is
                // not changed by this method.
                if(!TextUtils.isEmpty(item.getUrl())){
                    ApiUrlArrayBean newApi = new ApiUrlArrayBean();
                    newApi.setTitle(item.getTitle());
                    newApi.setUrl(item.getUrl()+otherUrl);
                    mAllArray.add(newApi);
                }
            }
        }
        return mAllArray;
    }


    public static  boolean isHttpOrHttps(String url){
        // A case-sensitive prefix check: any string starting with "http" passes.
        return  !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https") );
     }

}
