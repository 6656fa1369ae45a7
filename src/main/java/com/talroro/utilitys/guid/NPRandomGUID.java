/*
 * Wraps one random UUID, upper-cased and fixed at construction, so toString returns the same value
 * on every call.
 */
package com.talroro.utilitys.guid;

import java.util.UUID;

/**
 * 随机 GUID，每个实例生成一个新的值
 */
public class NPRandomGUID {

	private final String mValue;

	public NPRandomGUID() {
		mValue = UUID.randomUUID().toString().toUpperCase();
	}

	@Override
	public String toString() {
		return mValue;
	}
}
