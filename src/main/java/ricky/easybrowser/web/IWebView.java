package ricky.easybrowser.web;

import ricky.easybrowser.entity.bo.ClickInfo;

/**
 * A page view that reports user interaction to a listener. {@link ricky.easybrowser.web.webkit.WebViewClickHandler}
 * hands long clicks to it.
 */
public interface IWebView {

    OnWebInteractListener getOnWebInteractListener();

    interface OnWebInteractListener {
        void onLongClick(ClickInfo clickInfo);
    }
}
