/*
 * Composes a notification for one or more classes. The class row opens ChooseClassActivity with
 * the current ids and stores the returned "classIds" and "classNames". The photo button adds
 * picked images to the shared Bimp.tempSelectBitmap list, and send checks class, title and content
 * before uploading those photos. onUploaded then sends the trimmed title and content with the
 * class ids and resource ids. Leaving by the back button clears the shared photo list.
 */
package com.talroro.courseteacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talroro.api.NPAPINotification;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.control.photoalbum.Bimp;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.ChooseClassActivity;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.notification.NPNotification;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送通知：标题、内容、图片和接收的班级
 */
public class SendNotificationFragment extends NPBaseFragment implements NPPhotoUploader.OnUploadListener {

	/** 选择班级 */
	public static final int CHOOSE_CLASS = 401;
	/** 从相册选图片 */
	public static final int PICK_PHOTO = 402;

	@ViewInject(R.id.send_notification_class_layout)
	private View mClassLayout;
	@ViewInject(R.id.send_notification_class)
	private TextView mClassText;
	@ViewInject(R.id.send_notification_title)
	private EditText mTitle;
	@ViewInject(R.id.send_notification_content)
	private EditText mContent;
	@ViewInject(R.id.send_notification_photos)
	private LinearLayout mPhotos;
	@ViewInject(R.id.send_notification_add_photo)
	private View mAddPhoto;

	/**
	 * Stays null until the chooser returns a result; send refuses while it is null or empty.
	 */
	private long[] mClassIds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_send_notification, container, false);
		ViewUtils.inject(this, view);
		mAnalyticsPageName = getClass().getName();
		setNavitationBar(view, getResources().getString(R.string.send_notification_title), R.drawable.back_gray, -1,
				null, getResources().getString(R.string.new_ask_post_send));
		mClassLayout.setOnClickListener(this);
		mAddPhoto.setOnClickListener(this);
		NPPhotoUploader.showPhotos(getActivity(), mPhotos);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navitationLeftBut:
				// Cleared before leaving, or these photos would appear in the next screen that
				// reads the shared list.
				Bimp.tempSelectBitmap.clear();
				backClick(v);
				break;
			case R.id.navitationRightTextBut:
				send();
				break;
			case R.id.send_notification_class_layout:
				Intent chooseIntent = new Intent(getActivity(), ChooseClassActivity.class);
				// The current selection goes to the chooser; it is null before the first choice.
				chooseIntent.putExtra("classIds", mClassIds);
				startActivityForResult(chooseIntent, CHOOSE_CLASS);
				break;
			case R.id.send_notification_add_photo:
				NPPhotoUploader.pickPhoto(this, PICK_PHOTO);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result or missing data leaves both the class choice and the photos
		// unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == CHOOSE_CLASS) {
			// The whole selection and its label are replaced by what the chooser returned.
			mClassIds = data.getLongArrayExtra("classIds");
			mClassText.setText(data.getStringExtra("classNames"));
		} else if (requestCode == PICK_PHOTO && data.getData() != null && NPPhotoUploader.addPickedPhoto(getActivity(), data)) {
			NPPhotoUploader.showPhotos(getActivity(), mPhotos);
		}
	}

	private void send() {
		String tip = null;
		// Checks run in order and only the first problem is shown; with no class and an empty
		// title, only the class tip appears.
		if (mClassIds == null || mClassIds.length == 0) {
			tip = getResources().getString(R.string.send_notification_class_null);
		} else if (TextUtils.isEmpty(mTitle.getText().toString().trim())) {
			tip = getResources().getString(R.string.send_notification_title_null);
		} else if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
			tip = getResources().getString(R.string.send_notification_content_null);
		}
		if (tip != null) {
			Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
			return;
		}
		new NPPhotoUploader(getActivity(), this).upload(Bimp.tempSelectBitmap);
	}

	/** 图片都上传后发送通知 */
	@Override
	public void onUploaded(List<String> resourceIds) {
		List<Long> classIds = new ArrayList<Long>();
		// The mClassIds array is copied into a List<Long> for sendNotification; send has already
		// ensured it is non-null and non-empty.
		for (long classId : mClassIds) {
			classIds.add(classId);
		}
		// Title and content are read again at upload completion, so edits made during the upload
		// are sent.
		NPAPINotification.sharedInstance().sendNotification(mTitle.getText().toString().trim(),
				mContent.getText().toString().trim(), classIds, false, 0, resourceIds, new NPOnClientCallback<NPNotification>() {
					@Override
					public void onSuccess(NPNotification data) {
						// 通知列表收到后重新加载
						NPPhotoUploader.sent(getActivity(), "com.talroro.reply.succeed");
					}

					@Override
					public void onError(NPError error) {
						// On failure only the server's user tip is shown; the form and photos
						// stay, so sending again repeats the upload.
						SimpleHUD.showErrorMessage(getActivity(), error.userTipMessage);
					}
				});
	}

}
