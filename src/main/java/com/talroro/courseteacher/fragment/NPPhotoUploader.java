/*
 * Image handling for the post and notice screens. The static helpers pick an image from the
 * gallery, add it to Bimp.tempSelectBitmap, show that shared list as removable thumbnails, and
 * clear it once a send succeeds. An instance uploads a copy of the chosen bitmaps one after
 * another, saving each as a PNG file and posting it. It collects each returned ResourceID and
 * hands the full list to the listener only when every upload has succeeded.
 */
package com.talroro.courseteacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.lidroid.xutils.util.LogUtils;
import com.talroro.config.NPResourceDefinition;
import com.talroro.control.photoalbum.Bimp;
import com.talroro.courseteacher.R;
import com.talroro.utilitys.NPScreenUtil;
import com.talroro.utilitys.file.NPFileUtil;
import com.talroro.utilitys.guid.NPRandomGUID;

import info.wangchen.simplehud.SimpleHUD;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖、发通知时的图片：从相册选图片，显示已选图片，逐张上传，得到资源id
 */
public class NPPhotoUploader {

	public interface OnUploadListener {
		void onUploaded(List<String> resourceIds);
	}

	private final Activity mActivity;
	private final OnUploadListener mListener;
	/**
	 * Doubles as the upload cursor: its size is both the count of finished uploads and the index
	 * of the next bitmap.
	 */
	private final List<String> mResourceIds = new ArrayList<String>();
	private List<Bitmap> mBitmaps;

	public NPPhotoUploader(Activity activity, OnUploadListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	/** 打开相册选一张图片，结果回到 fragment 的 onActivityResult */
	public static void pickPhoto(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		fragment.startActivityForResult(intent, requestCode);
	}

	/** 把相册选回的图片加进 Bimp.tempSelectBitmap；读不出时提示，返回 false */
	public static boolean addPickedPhoto(Activity activity, Intent data) {
		try {
			// Only an exception shows the toast. A stream that decodes to a null bitmap returns
			// false with no message.
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return false;
			}
			Bimp.tempSelectBitmap.add(bitmap);
			return true;
		} catch (Exception e) {
			Toast.makeText(activity, activity.getResources().getString(R.string.new_ask_post_photo_error), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/** 把 Bimp.tempSelectBitmap 的缩略图放进 layout，点一张去掉它 */
	public static void showPhotos(final Activity activity, final LinearLayout layout) {
		layout.removeAllViews();
		int size = NPScreenUtil.dp2px(activity, 64);
		// Each thumbnail is a 64 dp square with a 6 dp right margin, cropped to fill.
		for (final Bitmap bitmap : Bimp.tempSelectBitmap) {
			ImageView image = new ImageView(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = NPScreenUtil.dp2px(activity, 6);
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(bitmap);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes this exact bitmap from the shared list, then rebuilds every
					// thumbnail from what is left.
					Bimp.tempSelectBitmap.remove(bitmap);
					showPhotos(activity, layout);
				}
			});
			layout.addView(image);
		}
	}

	/** 发送成功：提示，广播 action 让列表重新加载，清掉已选图片，关闭页面 */
	public static void sent(Activity activity, String action) {
		SimpleHUD.showSuccessMessage(activity, activity.getResources().getString(R.string.new_ask_post_send_success));
		// The broadcast goes out before the selection is cleared and the page finished, so the
		// listening list reloads while the post screen closes.
		activity.sendBroadcast(new Intent(action));
		Bimp.tempSelectBitmap.clear();
		activity.finish();
	}

	/** 显示“请稍候”，逐张上传，都上传后交给 listener */
	public void upload(List<Bitmap> bitmaps) {
		SimpleHUD.showLoadingMessage(mActivity, mActivity.getResources().getString(R.string.pleasewait_tip), true);
		// A copy, so removals from the shared list during the upload do not shift the indices the
		// cursor relies on.
		mBitmaps = new ArrayList<Bitmap>(bitmaps);
		uploadNext();
	}

	private void uploadNext() {
		// With three bitmaps, bitmap 0 is sent at size 0, bitmap 1 at size 1, bitmap 2 at size 2,
		// and the listener runs at size 3. An empty list calls the listener at once with no ids.
		if (mResourceIds.size() == mBitmaps.size()) {
			mListener.onUploaded(mResourceIds);
			return;
		}
		File file;
		try {
			String filePath = NPResourceDefinition.getLocalImageFilePath();
			NPFileUtil.fileIsExist(filePath, true);
			// The name combines the time in milliseconds and the bitmap's index, so each upload
			// writes a file of its own.
			file = new File(filePath + System.currentTimeMillis() + "_" + mResourceIds.size() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			// The 100 quality value does not change the output, because PNG compression is
			// lossless.
			mBitmaps.get(mResourceIds.size()).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			LogUtils.e(e.toString());
			failed();
			return;
		}
		RequestParams params = new RequestParams();
		params.addHeader("ext", "png");
		params.addHeader("contentType", "image/png");
		// A fresh random GUID is sent with each upload.
		params.addHeader("hash", new NPRandomGUID().toString());
		params.setBodyEntity(new FileUploadEntity(file, "image/png"));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NPResourceDefinition.getUploadUrl(), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The response must be JSON with a ResourceID string. The next upload starts
					// only after that id is stored.
					mResourceIds.add(new JSONObject(responseInfo.result).getString("ResourceID"));
				} catch (Exception e) {
					LogUtils.e(e.toString());
					failed();
					return;
				}
				uploadNext();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e(msg);
				// Any failure shows the error message and stops the chain; the listener is not
				// called and the ids gathered so far stay in mResourceIds.
				failed();
			}
		});
	}

	private void failed() {
		SimpleHUD.showErrorMessage(mActivity, mActivity.getResources().getString(R.string.new_ask_post_upload_error));
	}
}
