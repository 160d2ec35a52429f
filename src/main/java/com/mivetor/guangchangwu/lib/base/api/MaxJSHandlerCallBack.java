package com.mivetor.guangchangwu.lib.base.api;

/**
 * Answer of the page script to a url change request made through the JS handler.
 */
public interface MaxJSHandlerCallBack<T> {

    void maxJsHandlerChangeUrl(T url);
}
