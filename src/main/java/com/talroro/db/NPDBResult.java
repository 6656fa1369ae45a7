/*
 * Shared helpers of the local database readers. success and error post the callback to the main
 * looper, and page and pageInfo turn a 1-based page number into a limit and offset and into a page
 * summary.
 */
package com.talroro.db;

import android.os.Handler;
import android.os.Looper;

import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.lidroid.xutils.db.sqlite.Selector;
import com.valnelio.service.type.NPPageInfo;


/**
 * 本地数据库查询的分页和回调（回调在主线程执行）
 */
class NPDBResult {

	/** 本地数据库错误 */
	static final String DB_ERROR_CODE = "99999996";

	static <T> void success(final NPOnClientCallback<T> callback, final T data) {
		// Posting always runs the callback later on the main thread, even when the caller is
		// already on it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(data);
			}
		});
	}

	static <T> void error(final NPOnClientCallback<T> callback, Exception e) {
		// The exception text goes into errorMessage and a fixed tip into userTipMessage;
		// DB_ERROR_CODE marks local read failures.
		final NPError error = new NPError(DB_ERROR_CODE, e.toString(), "读取本地数据失败");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(error);
			}
		});
	}

	/** 第 pageIndex 页（从 1 开始） */
	static Selector page(Selector selector, int pageIndex, int pageRows) {
		// For example, page 3 with 20 rows gives limit 20 and offset 40; a pageIndex of 0 or below
		// clamps the offset to 0.
		return selector.limit(pageRows).offset(Math.max(0, (pageIndex - 1) * pageRows));
	}

	static NPPageInfo pageInfo(long totalRows, int pageIndex, int pageRows) {
		NPPageInfo info = new NPPageInfo();
		info.pageIndex = pageIndex;
		info.pageRows = pageRows;
		info.totalRowsCount = totalRows;
		// Ceiling division: 45 rows at 20 per page gives (45 + 19) / 20 = 3 pages. A pageRows of
		// zero or less gives 0 pages instead of dividing by zero.
		info.totalPagesCount = pageRows > 0 ? (totalRows + pageRows - 1) / pageRows : 0;
		return info;
	}
}
