/*
 * Path helpers that check for existence, optionally create directories, and delete whole trees
 * through NPFileSizeUtil.
 */
package com.talroro.utilitys.file;

import java.io.File;

/**
 * 文件/目录工具
 */
public class NPFileUtil {

	/**
	 * 判断路径是否存在，不存在且 create 为 true 时创建目录
	 */
	public static boolean fileIsExist(String path, boolean create) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// An existing file counts too, not only a directory.
		if (file.exists()) {
			return true;
		}
		// When create is false a missing path yields false, and when mkdirs fails the result is
		// also false.
		return create && file.mkdirs();
	}

	/**
	 * 删除文件或目录（含其内容）
	 */
	public static boolean fileDelete(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		NPFileSizeUtil.recursionDeleteFile(file);
		// Success is judged by whether the path is gone afterwards, so a partly failed recursive
		// delete returns false.
		return !file.exists();
	}
}
