package com.talroro.utilitys.font;

import android.util.DisplayMetrics;

/**
 * 按屏幕密度换算字号
 */
public class NPFontSize {

	/** 由入口配置写入的屏幕参数 */
	public static DisplayMetrics mScreenMetric;
}
