/*
 * Drives JavaScript in one WebView for ad removal and per-site settings. The constructor registers
 * a bridge object as window.maxBrowser, so page scripts can call back into Java. A URL-change call
 * from the page is posted to the main thread and delivered once to the callback stored by
 * testChangeUrl. Ad removal first evaluates the selector script, then finds and removes the
 * element at the tapped point and records its selector per host. exchangeWebConfig picks the site
 * configuration whose host matches the URL, and getWebUserConfig returns it. After destroy, the
 * script-running methods do nothing because they check for a null view.
 */
package ricky.easybrowser.web.webkit;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.mivetor.guangchangwu.lib.base.HandlerCreator;
import com.mivetor.guangchangwu.lib.base.api.MaxJSHandlerCallBack;

import java.util.List;

import org.chromium.chrome.maxbrowser.clickAdBlock.data.WebAdCssDomManager;
import org.chromium.chrome.maxbrowser.main.web.NotConfigBean;
import org.json.JSONObject;

import ricky.easybrowser.utils.BrowserConfigManager;
import ricky.easybrowser.utils.StringUtils;

/***
 * 为单个 WebView 注入 js 脚本，屏蔽点击的广告，并按 host 匹配网站配置
 */
public class MaxJSHandler {

    private final String TAG = "MaxJSHandler";
    /**
     * Starts as an empty config, so callers get an object rather than null until exchangeWebConfig
     * finds a match.
     */
    private NotConfigBean.ConifgBean webUserConfig = new NotConfigBean.ConifgBean();

    /**
     * Host whose config is loaded. It is set to "" when no entry matched, which lets the next
     * exchangeWebConfig search again, even for the same host.
     */
    private String currentHost;
    /**
     * Last URL passed to exchangeWebConfig. It is stored even when empty.
     */
    private String currentRequestUrl;

    private String injectBasicJsContent ;// 注入js 内容
    private String selctCssFromPointJsConten; // js 劫持获取点击的css,



    private final String JAVASCRIPT_INJECT_NATIVE_INTERFACE = "maxBrowser"; //js 劫持来使用和H5交互
    private WebView webView ;

    /**
     * One-shot receiver for URL changes. testChangeUrl sets it only when none is pending, and
     * onReviceNewUrl clears it after it fires.
     */
    private MaxJSHandlerCallBack<String> jsHandlerCallBack;


    private MaxJSHandler(WebView webView,String injectBasicJsContent,String selctCssFromPointJsConten ) {
        this.webView = webView;
        this.injectBasicJsContent = injectBasicJsContent;
        this.selctCssFromPointJsConten = selctCssFromPointJsConten;
        // The bridge is registered once per handler. The page reaches its methods only through
        // their @JavascriptInterface annotation, and the bridge applies to pages loaded
        // afterwards.
        webView.addJavascriptInterface(new MaxJavaScriptInterface(), JAVASCRIPT_INJECT_NATIVE_INTERFACE);
    }


    public static MaxJSHandler createForTab(WebView webView,String injectBasicJsContent,String selctCssFromPointJsConten) {
        return new MaxJSHandler(webView,injectBasicJsContent,selctCssFromPointJsConten);
    }

    public void destroy() {
       // Only the reference is dropped. From then on, the null checks in the script methods make
       // them return early.
       webView = null;

    }

    /**
     * js 劫持调用 onJsChangeUrlCall(url)
     */
    private final class MaxJavaScriptInterface {
        @JavascriptInterface
        public void onJsCall(String url) {
            Log.d(TAG, "onJsCall ="+url);

        }

        // 切换到主线程处理
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void onJsChangeUrlCall(final String url) {
            // JavascriptInterface methods run on a WebView background thread, so the call is
            // posted to the main looper before the callback is touched.
            HandlerCreator.get(Looper.getMainLooper()).post(() -> {
                onReviceNewUrl(url);
            });
        }
    }

    // for 跳转
    private void onReviceNewUrl(String url) {
        // Clearing after use makes only the first URL change reach the callback. Later changes are
        // dropped until testChangeUrl stores a new one.
        if(jsHandlerCallBack != null){
            jsHandlerCallBack.maxJsHandlerChangeUrl(url);
            jsHandlerCallBack = null;
        }
    }

    // js 劫持，屏蔽点击的广告
    public void onBlockCSSFromPoint( float x, float y){
        getCSSAndAdBlock(webView,x,y);
    }
    public void removeDomsFromCssArray( List<String> urls){
       // The view is captured once, so the chained callbacks keep using it even if destroy clears
       // the field meanwhile.
       final  WebView view = webView;
        if(view == null) return;
        // The selector script is evaluated first, so that removeDomFromCss is defined by the time
        // the second evaluation, started from the first one's result callback, calls it.
        view.evaluateJavascript(selctCssFromPointJsConten, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String removeScript = "removeDomFromCss("+urls +")";
                view.evaluateJavascript(removeScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.w(TAG, "removeDomsFromCssArray  : "+value);
                    }
                });
            }
        });
    }


    //***********************************************************************************  js 注入方法
    // 功能： 测试Url 跳转测试
    public void testChangeUrl(String url, MaxJSHandlerCallBack<String> jsHandlerCallBack){
        // A pending callback is never replaced: a second call made before the first URL change
        // keeps the original receiver.
        if(jsHandlerCallBack != null && this.jsHandlerCallBack == null){
            this.jsHandlerCallBack = jsHandlerCallBack;
        }
        // JSONObject.quote turns the URL into a quoted, escaped JavaScript string literal. Passing
        // false makes the call run after injectBasicJsContent has been evaluated.
        evaluateJavascript("window.__webjsNodePlug__.testChangeUrl("+JSONObject.quote(url)+")",false);
    }

    public void evaluateJavascript(String jsContent) {
    }

    public void evaluateJavascript(String jsContent,boolean asJsUrl) {
        evaluateJavascript(webView,jsContent,asJsUrl);
    }


    // 功能： selctCssFromPointJsConten +  GetDomByPosition 注入 js ---> 使用： 与removeDomFromCss(doms) 配合使用
    private void getCSSAndAdBlock(final  WebView view,float x,float y) {
        if(view == null)return;
        view.evaluateJavascript(selctCssFromPointJsConten, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String removeScript = "GetDomByPosition("+x +","+y+")";
                view.evaluateJavascript(removeScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String jsonResult) {
                        String removeScript = "document.querySelector("+jsonResult +").remove()";
                        view.evaluateJavascript(removeScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // The host is read from the view's URL when this callback runs,
                                // not when the tap happened.
                                WebAdCssDomManager.getInstance().addCssDom(StringUtils.getHost(view.getUrl()),jsonResult);
                            }
                        });
                    }
                });
            }
        });
    }



    /**
     * When asJavascriptUrl is true, the content runs with a "javascript:" prefix in a single
     * evaluation. When it is false, injectBasicJsContent is evaluated first, and the content runs
     * only from that evaluation's result callback. Both results are ignored.
     */
    private void evaluateJavascript(WebView view, String jsContent, boolean asJavascriptUrl) {

        if(view == null)return;
        final String jsUrl = "javascript:" + jsContent;
        if(!asJavascriptUrl){ // 当前的jsContent 需要运行在 injectBasicJsContent 之上
            view.evaluateJavascript(injectBasicJsContent, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    view.evaluateJavascript(jsContent, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            });
        }else{
            view.evaluateJavascript(jsUrl, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });

        }
    }


    //***********************************************************************************  Webview 配置



    public void exchangeWebConfig(String webUrl) {
        // The URL is stored before the empty check, so an empty URL still replaces the previous
        // request URL.
        currentRequestUrl = webUrl;

       if(TextUtils.isEmpty(currentRequestUrl))return;

        String curHost = StringUtils.getHost(webUrl);
        // 相同host 不操作， 同时避免host被清空
        if(!TextUtils.isEmpty(currentHost) && TextUtils.equals(curHost,currentHost))return;

        try{
        List<NotConfigBean> notConfig = null;
                // Without a loaded total config, the list stays null and the current host and
                // config are left unchanged.
                if( BrowserConfigManager.getInstance().getmTotalConfig()!= null ){
                    notConfig = BrowserConfigManager.getInstance().getmTotalConfig().getNotConfig();
                }

        if(notConfig != null && !notConfig.isEmpty()){
            boolean foundHost = false;
            for (NotConfigBean item:notConfig ) {
                String host = item.getHost();
                // Matching is a substring test of the entry's host against the page host. For
                // example, an entry host "m.example.com" matches the page host "example.com". The
                // loop does not break, so when several entries match, the last one wins.
                if(!TextUtils.isEmpty(host) && host.contains(curHost)){
                    webUserConfig = item.getConifg();
                    webUserConfig.setUrl(webUrl);
                    currentHost = curHost;
                    foundHost= true;
                }
            }
            // 如果没有找到 直接赋值为空，不去干扰原有 网站的显示
            if(!foundHost){
                currentHost = "";
                webUserConfig = new NotConfigBean.ConifgBean();
            }
        }
        }catch (Exception e){
               // Any exception while reading the config is only logged, and whatever fields were
               // set before it stay set.
               Log.d(TAG, e.getLocalizedMessage());

        }

    }

    // host 根据  . 分割以后查看是否有相同部分（忽略 m、www、com、cn、net）
    private boolean isWebConfig(){
        boolean needAdjustUA = false ;
        if(!TextUtils.isEmpty( webUserConfig.getUrl()) && !TextUtils.isEmpty(currentRequestUrl)){
            if(!UserApiUtil.isHttpOrHttps(currentRequestUrl)){
                return needAdjustUA;
            }
            String currentHost = StringUtils.getHost(currentRequestUrl);
            String userConfigHost = StringUtils.getHost(webUserConfig.getUrl());
            String[] split = currentHost.split("\\.");
            if(split != null && split.length > 0){
                for (String item : split) {
                    if(TextUtils.equals(item,"m") ||TextUtils.equals(item,"www")
                            || TextUtils.equals(item,"com") || TextUtils.equals(item,"cn")
                            || TextUtils.equals(item,"net")){
                        continue;
                    }
                    if(userConfigHost.contains(item)){
                        needAdjustUA = true;
                        break;
                    }
                }
            }

        }
        return  needAdjustUA;
    }
    /**
     * Returns the current field, which exchangeWebConfig replaces when the host changes.
     */
    public NotConfigBean.ConifgBean getWebUserConfig(){
        return  webUserConfig;
    }


}
