/*
 * Measures, formats and deletes file trees. getDirSize and recursionDeleteFile each walk a
 * directory depth-first, visiting every child before finishing with the directory itself.
 */
package com.talroro.utilitys.file;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件夹大小计算、格式化与删除
 */
public class NPFileSizeUtil {

	public static long getDirSize(File file) {
		// A null or missing path counts as zero bytes.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles returns null when the directory can't be read, and such a directory then adds
		// nothing to the total.
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	public static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		// Zero and negative sizes give "0M", and below 1024 the byte count is shown without
		// decimals.
		if (size <= 0) {
			return "0M";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// One decimal place, so 1536 bytes becomes "1.5K".
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	public static void recursionDeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					recursionDeleteFile(child);
				}
			}
		}
		// Children go first because a directory can only be deleted once it is empty. Failed
		// deletes are not reported.
		file.delete();
	}
}
