/*
 * Displays an image in an ImageView, choosing the source from the url string. Each loadingImage
 * overload first replaces a non-positive placeholder with the default from setmDefaultImage. A
 * null or empty url puts that placeholder straight onto the view. Otherwise the loader gets either
 * the url as given, when it starts with "http", or the address NPResourceDefinition builds from
 * it, along with getOptions for the placeholder. The overloads differ only in which listeners they
 * forward, and all state is static.
 */
package com.talroro.utils.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talroro.config.NPResourceDefinition;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.HashMap;

/**
 * Static helper that shows images through its own ImageLoader (getImageLoader). It keeps one
 * option set per placeholder resource.
 */
public class HexCacheImageLoader {

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}
	
	/**
	 * Made by the first getImageLoader call and reused for every display afterwards.
	 */
	private static ImageLoader mImageLoader;
	
	/**
	 * Keyed by placeholder resource id; it gains one entry per distinct id, and nothing here
	 * removes entries.
	 */
	private static HashMap<Integer, DisplayImageOptions> mOptions = new HashMap<Integer, DisplayImageOptions>();
	
	/**
	 * Used whenever a caller passes defImg <= 0; it stays 0 until setmDefaultImage runs.
	 */
	private static int mDefaultImage;
	
	private HexCacheImageLoader(){};
	
	/**
	 * The same defImg always returns the same options object, so every view with that placeholder
	 * gets memory and disk caching, RGB_565 decoding and a 100 ms fade-in. defImg is used as given
	 * here; the <= 0 substitution happens only in loadingImage.
	 */
	public static DisplayImageOptions getOptions(int defImg) {
		DisplayImageOptions options = mOptions.get(defImg);
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(defImg)
					.showImageForEmptyUri(defImg)
					.showImageOnFail(defImg)
					.cacheInMemory(true) // 設置下載的圖片是否緩存在內存中
					.cacheOnDisc(true) // 設置下載的圖片是否緩存在SD卡中
					.considerExifParams(true) 
					.bitmapConfig(Bitmap.Config.RGB_565) // 設置圖片的解碼類型
					.resetViewBeforeLoading(true)
					.displayer(new FadeInBitmapDisplayer(100)) // 淡入顯示的視效
					.build(); // 构建完成
			mOptions.put(defImg, options);
		}
		return options;
	}
	
	public static void setmDefaultImage(int mDefaultImage) {
		HexCacheImageLoader.mDefaultImage = mDefaultImage;
	}

	public static ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// This helper's own ImageLoader, made once; not the shared ImageLoader.getInstance()
			mImageLoader = new ImageLoader() {};
		}
		return mImageLoader;
	}
	
	/**
	 * 加載圖片，如果圖片不使用NPResourceDefinition進行拼裝，則url必須為http圖片
	 */
	public static void loadingImage(String url, ImageView imageView, int defImg) {
		// Example: defImg 0 or -3 becomes mDefaultImage, which then serves as the loading,
		// empty-url and failure image.
		if (defImg <= 0)
			defImg = mDefaultImage;
		if (url == null || url.length() == 0) {
			imageView.setImageResource(defImg);
			return;
		}
		if (url.startsWith("http")) {
			getImageLoader().displayImage(url, imageView, getOptions(defImg));
		} else {
			getImageLoader().displayImage(getResourceUrl(url), imageView, getOptions(defImg));
		}
	}

	/**
	 * 加載圖片，如果圖片不使用NPResourceDefinition進行拼裝，則url必須為http圖片
	 */
	public static void loadingImage(String url, ImageView imageView, int defImg, ImageLoadingListener listener) {
		if (defImg <= 0)
			defImg = mDefaultImage;
		// An empty url returns before the loader is reached, so the listener is never called in
		// that case.
		if (url == null || url.length() == 0) {
			imageView.setImageResource(defImg);
			return;
		}
		if (url.startsWith("http")) {
			getImageLoader().displayImage(url, imageView, getOptions(defImg),
				listener);
		} else {
			getImageLoader().displayImage(getResourceUrl(url), imageView, getOptions(defImg),
				listener);
		}
	}

	/**
	 * 加載圖片，如果圖片不使用NPResourceDefinition進行拼裝，則url必須為http圖片
	 */
	public static void loadingImage(String url, ImageView imageView, int defImg, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener) {
		if (defImg <= 0)
			defImg = mDefaultImage;
		if (url == null || url.length() == 0) {
			imageView.setImageResource(defImg);
			return;
		}
		if (url.startsWith("http")) {
			getImageLoader().displayImage(url, imageView, getOptions(defImg),
				listener, progressListener);
		} else {
			getImageLoader().displayImage(getResourceUrl(url), imageView, getOptions(defImg),
				listener, progressListener);
		}
	}

	private static String getResourceUrl(String resId){
		return NPResourceDefinition.getResourceUrl(resId);
	}
}
