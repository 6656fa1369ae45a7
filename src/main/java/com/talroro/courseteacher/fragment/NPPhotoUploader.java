package com.talroro.courseteacher.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.talroro.utilitys.NPScreenUtil;
import com.talroro.utilitys.file.NPFileUtil;
import com.talroro.utilitys.guid.NPRandomGUID;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖、发通知时的图片：显示已选图片，逐张上传，得到资源id
 */
public class NPPhotoUploader {

	public interface OnUploadListener {
		void onUploaded(List<String> resourceIds);

		void onUploadFailed();
	}

	private final Activity mActivity;
	private final OnUploadListener mListener;
	private final List<String> mResourceIds = new ArrayList<String>();
	private List<Bitmap> mBitmaps;

	public NPPhotoUploader(Activity activity, OnUploadListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	/** 把 Bimp.tempSelectBitmap 的缩略图放进 layout，点一张去掉它 */
	public static void showPhotos(Activity activity, LinearLayout layout, final Runnable onChanged) {
		layout.removeAllViews();
		int size = NPScreenUtil.dp2px(activity, 64);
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
					Bimp.tempSelectBitmap.remove(bitmap);
					onChanged.run();
				}
			});
			layout.addView(image);
		}
	}

	public void upload(List<Bitmap> bitmaps) {
		mBitmaps = new ArrayList<Bitmap>(bitmaps);
		uploadNext();
	}

	private void uploadNext() {
		if (mResourceIds.size() == mBitmaps.size()) {
			mListener.onUploaded(mResourceIds);
			return;
		}
		File file;
		try {
			String filePath = NPResourceDefinition.getLocalImageFilePath();
			NPFileUtil.fileIsExist(filePath, true);
			file = new File(filePath + System.currentTimeMillis() + "_" + mResourceIds.size() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			mBitmaps.get(mResourceIds.size()).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			LogUtils.e(e.toString());
			mListener.onUploadFailed();
			return;
		}
		RequestParams params = new RequestParams();
		params.addHeader("ext", "png");
		params.addHeader("contentType", "image/png");
		params.addHeader("hash", new NPRandomGUID().toString());
		params.setBodyEntity(new FileUploadEntity(file, "image/png"));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NPResourceDefinition.getUploadUrl(), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					mResourceIds.add(new JSONObject(responseInfo.result).getString("ResourceID"));
				} catch (Exception e) {
					LogUtils.e(e.toString());
					mListener.onUploadFailed();
					return;
				}
				uploadNext();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e(msg);
				mListener.onUploadFailed();
			}
		});
	}
}
