/*
 * Builds local cache paths and CMS resource URLs. The two image-loader paths are relative to
 * external storage, while getLocalCacheFilePath and getLocalImageFilePath are absolute under it.
 * The URL methods join NPServiceConfig's scheme and CMS host with a fixed path, so they follow
 * whatever host that class resolves.
 */
package com.talroro.config;

import android.os.Environment;

/**
 * 本地缓存路径和服务器资源地址。
 * 资源在 CMS 服务器上：上传为 POST {CMS}/FileManage/Upload（返回 JSON，含 "ResourceID"），
 * 下载为 {CMS}/FileManage/DownLoad?resourceID=ID（可加 &width=W&height=H 取缩略图）。
 */
public class NPResourceDefinition {

	/** 外部存储下的缓存根目录（相对路径） */
	private static final String CACHE_DIR = "talroro/cache";

	private static final String DOWNLOAD_PATH = "/FileManage/DownLoad?resourceID=";

	private static final String UPLOAD_PATH = "/FileManage/Upload";

	/** 图片加载器的磁盘缓存目录（相对外部存储） */
	public static String getLocalImgLoaderFilePath() {
		return CACHE_DIR + "/imageloader";
	}

	/** 第二个图片加载器的磁盘缓存目录（相对外部存储） */
	public static String getLocalCacheImgLoaderFilePath() {
		return CACHE_DIR + "/imagecache";
	}

	/** 拍照、裁剪图片的目录，以分隔符结尾 */
	public static String getLocalImageFilePath() {
		return getLocalCacheFilePath() + "/image/";
	}

	/** 缓存根目录（设置中显示大小和清除） */
	public static String getLocalCacheFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CACHE_DIR;
	}

	public static String getUploadUrl() {
		return NPServiceConfig.getHttpHead() + NPServiceConfig.getCmsHost() + UPLOAD_PATH;
	}

	public static String getResourceUrl(String resourceId) {
		return NPServiceConfig.getHttpHead() + NPServiceConfig.getCmsHost() + DOWNLOAD_PATH + resourceId;
	}

	public static String getResourceUrl(String resourceId, int width, int height) {
		// The resource id is appended as given; for example, id 42 at 200x200 ends in
		// DownLoad?resourceID=42&width=200&height=200.
		return getResourceUrl(resourceId) + "&width=" + width + "&height=" + height;
	}
}
