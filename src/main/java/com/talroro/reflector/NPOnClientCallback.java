/*
 * Callback contract for asynchronous requests: one success path carrying data, one failure path
 * carrying an NPError.
 */
package com.talroro.reflector;

import com.talroro.error.NPError;

/**
 * 异步请求回调，结果在主线程回调
 */
public interface NPOnClientCallback<T> {

	void onSuccess(T data);

	void onError(NPError error);
}
