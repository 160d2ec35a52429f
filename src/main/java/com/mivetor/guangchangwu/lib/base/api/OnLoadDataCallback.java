package com.mivetor.guangchangwu.lib.base.api;

/**
 * Result of a data load: either onSuccess with the data or onError with what went wrong
 * (never null, callers call toString() on it).
 */
public interface OnLoadDataCallback<T> {

    void onSuccess(T data);

    void onError(Object o);
}
