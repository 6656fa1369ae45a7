/*
 * Computes picture sizes from the screen width, for a three-column thumbnail row and a
 * two-thirds-width grid, through one shared lazily created instance.
 */
package com.talroro.utils.proportion;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 按屏幕宽度计算图片缩略图和九宫格的尺寸
 */
public class NPProportion {

	private static NPProportion _instance = null;

	private NPProportion() {
	}

	public static NPProportion sharedInstance() {
		if (_instance == null) {
			_instance = new NPProportion();
		}
		return _instance;
	}

	/**
	 * 三列显示时每张图片的宽度：屏幕宽度减去两侧边距后三等分
	 */
	public int getPictureWidth(Context context, int marginDp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The margin in dp is converted to pixels with rounding.
		int margin = (int) (marginDp * metrics.density + 0.5f);
		// For example, width 1080px with a 20dp margin at density 3 gives margin 60, and (1080 −
		// 60) / 3 = 340. A margin wider than the screen yields 0, not a negative size.
		return Math.max(0, (metrics.widthPixels - margin) / 3);
	}

	/**
	 * 图片为正方形
	 */
	public int getPictureHeight(int width) {
		return width;
	}

	/**
	 * 四张图片两列显示时网格的宽度：占屏幕宽度的三分之二
	 */
	public int getGridViewWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, 1080px gives 720px.
		return metrics.widthPixels * 2 / 3;
	}
}
