/*
 * Shows the signed-in user's profile (avatar, email, nickname, birthday, sex and introduction) and
 * lets the user edit each field, sending every change to the server. Data flows from the local
 * user record into the views through loadingData. With loadingApi true it also asks the server to
 * sync, then redraws from the local record once more. Every edit changes the shared mUserInfo and
 * calls updataUser, which syncs and redraws the same way. A new avatar comes from the camera or
 * gallery, goes through a square crop, then a POST upload whose returned resource ID becomes
 * avatarUrl before the sync. Activity results arrive through the broadcast receiver, which passes
 * them to activityResult.
 */
package com.talroro.courseteacher.uimanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.talroro.api.NPAPIUser;
import com.talroro.config.NPResourceDefinition;
import com.talroro.control.base.manage.NPBaseUIManager;
import com.talroro.control.base.manage.NPUIManager;
import com.talroro.control.crop.Crop;
import com.talroro.control.imageview.NPRoundAngleImageView;
import com.talroro.control.slidepopuplist.ActionSheetDialog;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.db.NPDBUser;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.file.NPFileUtil;
import com.talroro.utilitys.guid.NPRandomGUID;
import com.talroro.utilitys.time.NPTimeUtil;
import com.talroro.utils.imageloader.HexImageLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.type.NPSexType;
import com.valnelio.service.user.NPUser;

import info.wangchen.simplehud.SimpleHUD;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PersonDataManager extends NPBaseUIManager {
	/**
	 * Request codes matched in activityResult. Camera capture is launched with PICK_FROM_CAMERA,
	 * while gallery and crop results come back under Crop's own codes.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;

	/**
	 * The injected views are filled by ViewUtils.inject in getView and stay null until then, so
	 * nothing may touch them before that call.
	 */
	@ViewInject(R.id.userImage)
	private NPRoundAngleImageView mUserImage;

	@ViewInject(R.id.txtEmail)
	private TextView mTxtEmail;

	@ViewInject(R.id.txtUserName)
	private TextView mTxtUserName;

	@ViewInject(R.id.txtBirthday)
	private TextView mTxtBirthday;

	@ViewInject(R.id.txtSex)
	private TextView mTxtSex;

	@ViewInject(R.id.txtDicription)
	private TextView mTxtDicription;

	@ViewInject(R.id.userImageLayout)
	private LinearLayout mUserImageLayout;
	/**
	 * These are replaced each time the nickname or introduction dialog opens, so the confirm
	 * listeners always read the field of the dialog currently shown.
	 */
	EditText mEidtName,mIntroName;
	String str;
	/**
	 * The camera is told to write its photo to this file before capture starts, and the
	 * PICK_FROM_CAMERA result crops from it, so it must survive until that result arrives.
	 */
	private Uri mUserSelectedUrl;

	/**
	 * This calendar is shared by every birthday dialog and is re-seeded from the stored birthday
	 * each time one opens.
	 */
	private Calendar mCalendar = Calendar.getInstance();

	/**
	 * Replaced on every loadingData call. Edits change this object in place before updataUser
	 * sends it.
	 */
	private NPUser mUserInfo;

	public PersonDataManager(Activity activity, NPUIManager manager) {
		super(activity, manager);
	}

	@Override
	public View getView() {
		// Inflated without a parent; the caller decides where the returned view is placed.
		View view = mInflater.inflate(R.layout.manager_persondata, null);

		IntentFilter filterEditPhoto = new IntentFilter();
		filterEditPhoto.addAction(USERINFO_EDITPHONT_NOTIFICATION);
		// Only MainActivity's own broadcast of the photo results reaches it. Unregistered when the
		// screen is taken down (another menu entry, the main screen closing); opening the menu
		// keeps it, as the menu can be closed back to this screen.
		registerWhileShown(view, mRecentEditPhotoReceiver, filterEditPhoto);

		// Injection must come before initView, which uses the injected fields straight away.
		ViewUtils.inject(this, view);

		initView(view);

		// The page-statistics start here is paired with onPageEnd when the left navigation button
		// opens the menu.
		StatService.onPageStart(mActivity, "PersonManager");
		return view;
	}

	private void initView(View view) {

		setNavitationBar(
				view,
				mActivity.getResources().getText(R.string.persondata)
						.toString(), R.drawable.defind_navbar_menu_icon, -1);

		// The image and its surrounding layout share one handler, so a tap on either opens the
		// same photo sheet.
		mUserImageLayout.setOnClickListener(this);
		mUserImage.setOnClickListener(this);

		mTxtEmail.setOnClickListener(this);
		mTxtUserName.setOnClickListener(this);
		mTxtBirthday.setOnClickListener(this);

		mTxtSex.setOnClickListener(this);

		mTxtDicription.setOnClickListener(this);

		// The first load also triggers a server sync.
		loadingData(true);
	}

	public void loadingData(boolean loadingApi) {
		// Each call reads the local record afresh, so the views show whatever the last sync
		// stored.
		mUserInfo = NPDBUser.sharedInstance().getUserInfo();

		// 用户头像
		if (mUserInfo.avatarUrl != null && mUserInfo.avatarUrl.length() > 0)
			HexImageLoader.loadingImage(mUserInfo.avatarUrl, mUserImage,
					R.drawable.menu_default_user);

		// 用户邮箱
		mTxtEmail.setText(mUserInfo.email);

		// 用户昵称
		mTxtUserName.setText(mUserInfo.name);

		// 用户生日
		mTxtBirthday.setText(NPTimeUtil.timestamp2String(mUserInfo.birthday));

		// 用户性别
		switch (mUserInfo.sex) {
		case Male:
			mTxtSex.setText(mActivity.getResources().getString(
					R.string.personsexman));
			break;
		case Female:
			mTxtSex.setText(mActivity.getResources().getString(
					R.string.personsexswoman));
			break;
		default:
			mTxtSex.setText(mActivity.getResources().getString(
					R.string.personsexman));
			break;
		}

		// 简介
		if (mUserInfo.userDescription != null
				&& mUserInfo.userDescription.length() > 0) {
			// An empty or null description shows a placeholder text instead of a blank field.
			mTxtDicription.setText(mUserInfo.userDescription);
		}else
		{
			mTxtDicription.setText(mActivity.getResources().getString(R.string.notData_tip));
		}

		// 同步远端数据
		if (loadingApi) {
			// The callback redraws with false, so the server sync runs once per screen load rather
			// than looping.
			NPAPIUser.sharedInstance().syncUser(null,
					new NPOnClientCallback<NPUser>() {

						@Override
						public void onSuccess(NPUser data) {
							loadingData(false);
						}

						@Override
						public void onError(NPError error) {
							Toast.makeText(mActivity,
									error.errorMessage.toString(),
									Toast.LENGTH_SHORT).show();
						}

					});
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.navitationLeftBut:
			// Leaving through the menu button ends the page statistic before the sliding menu
			// opens.
			StatService.onPageEnd(mActivity, "PersonManager");
			((MainActivity) mActivity).mSlidingMenu.showMenu(true);
			break;
		case R.id.userImage:
		case R.id.userImageLayout:// 更改用户头像
			StatService.onEvent(mActivity,"notifyUserIcon",mActivity.getResources().getString(
					R.string.notifyUserIcon));
			new ActionSheetDialog(mActivity)
					.builder()
					.setTitle(
							mActivity.getResources().getString(
									R.string.personchoosephoto))
					.setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem(
							mActivity.getResources().getString(
									R.string.photopicture),
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The gallery result comes back under Crop.REQUEST_PICK and is
									// handled in activityResult.
									Crop.pickImage(mActivity);
								}
							})
					.addSheetItem(
							mActivity.getResources().getString(
									R.string.photochoosecamera),
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(
											android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

									// A millisecond timestamp in the name gives each capture its
									// own file in external storage.
									mUserSelectedUrl = Uri
											.fromFile(new File(
													Environment
															.getExternalStorageDirectory(),
													"avatar_"
															+ String.valueOf(System
																	.currentTimeMillis())
															+ ".png"));

									intent.putExtra(
											android.provider.MediaStore.EXTRA_OUTPUT,
											mUserSelectedUrl);
									// When this request code returns, activityResult crops the
									// file saved in mUserSelectedUrl.
									mActivity
											.startActivityForResult(intent,
													PICK_FROM_CAMERA);
								}
							}).show();
			break;
		case R.id.txtUserName://可输入、可重置昵称
		{
			StatService.onEvent(mActivity,"notifyUserName",mActivity.getResources().getString(
					R.string.notifyUserName));
			AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
			build.setTitle(mActivity.getResources().getString(R.string.personentername));
			/* 初始化一个dialog对象，用以显示输入框 */
			View editview = View.inflate(mActivity,R.layout.persondata_edit, null);
			mEidtName = (EditText) editview.findViewById(R.id.edittext_name);
			mEidtName.setText(mUserInfo.name);
			build.setView(editview);

			/* 设置按钮显示关闭，以及响应事件 */
			build.setPositiveButton(mActivity.getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// An empty name and an unchanged name are both rejected with a toast.
							// The dialog is dismissed in every branch, so a rejected entry is lost
							// and the user must reopen it.
							if (mEidtName.getText().toString().equals("")) {
								Toast.makeText(mActivity, mActivity.getResources().getString(R.string.personnamenotnull),
										Toast.LENGTH_SHORT).show();
							} else if (mEidtName.getText().toString()
									.equals(mTxtUserName.getText().toString())) {
								Toast.makeText(mActivity, mActivity.getResources().getString(R.string.personnamenotsame),
										Toast.LENGTH_SHORT).show();
							} else {
								// The label is updated before the sync, so the new name shows even
								// while the request is still pending.
								mTxtUserName.setText(
										mEidtName.getText().toString());
								mUserInfo.name=mTxtUserName.getText().toString();
								updataUser();
							}
							dialog.dismiss();
						}
					});
			build.setNegativeButton(mActivity.getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
			break;

		case R.id.txtBirthday: {
			
			StatService.onEvent(mActivity,"notifyUserBirthday",mActivity.getResources().getString(
					R.string.notifyUserBirthday));
			
			// The stored timestamp is formatted to a string and parsed back to seed the picker.
			// That string is also kept as the baseline for the comparison after a date is picked.
			final String userBirthday = NPTimeUtil
					.timestamp2String(mUserInfo.birthday);
			Date data = NPTimeUtil.strToDate(userBirthday);
			mCalendar.setTime(data);// 设置当前的日期格式

			DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based like Calendar's, so they are set
							// directly with no offset.
							mCalendar.set(year, monthOfYear, dayOfMonth);
							String selectedDate = DateFormat.format(
									"yyy-MM-dd", mCalendar).toString();

							mTxtBirthday.setText(selectedDate);
							
							// The timestamp is rebuilt from the shown text and synced only when
							// the picked date's text differs from the baseline string. Picking the
							// same day sends nothing.
							if (!selectedDate.equals(userBirthday)) {
								mUserInfo.birthday = NPTimeUtil
										.string2Timestamp(mTxtBirthday.getText()
												.toString());
								updataUser();
							}
						}
					}, mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));

			datePickerDialog.show();
		}

			break;

		case R.id.txtSex:
			StatService.onEvent(mActivity,"notifyUserSex",mActivity.getResources().getString(
					R.string.notifyUserSex));
			
			// This sheet cannot be cancelled by tapping outside. The sex label changes only after
			// a successful sync, when loadingData redraws it.
			new ActionSheetDialog(mActivity)
					.builder()
					.setTitle(
							mActivity.getResources().getString(
									R.string.personchoose))
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem(
							mActivity.getResources().getString(
									R.string.personsexman),
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									mUserInfo.setSex(NPSexType.Male);//当前选择男
									updataUser();
								}
							})
					.addSheetItem(
							mActivity.getResources().getString(
									R.string.personsexswoman),
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									mUserInfo.setSex(NPSexType.Female);//当前选择女
									updataUser();
								}
							}).show();
			break;

		case R.id.txtDicription:
		{
			StatService.onEvent(mActivity,"notifyUserIntroduce",mActivity.getResources().getString(
					R.string.notifyUserIntroduce));
			// A hint toast appears as the dialog opens.
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.personmuchthirty),
					Toast.LENGTH_SHORT).show();
			AlertDialog.Builder introedit = new AlertDialog.Builder(mActivity);

			/* 初始化一个dialog对象，用以显示输入框 */
			
			View introeditview = View.inflate(mActivity,
					R.layout.persondata_introedit, null);
			mIntroName = (EditText) introeditview
					.findViewById(R.id.edittext_intro);
			mIntroName.setText(mUserInfo.userDescription);

			introedit
					.setTitle(
							mActivity.getResources().getString(
									R.string.personenterintro))
					.setView(introeditview)
					.setPositiveButton(
							mActivity.getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Unlike the nickname, any text, empty included, is accepted
									// and synced without checks.
									mTxtDicription.setText(mIntroName.getText()
											.toString());
									mUserInfo.userDescription=mTxtDicription.getText().toString();
									updataUser();
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							mActivity.getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
			break;

		default:
			break;
		}

	}

	public void activityResult(int requestCode, int resultCode, Intent result) {
		// Cancelled or failed results are dropped here before any request code is examined.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		case PICK_FROM_CAMERA:
			// The photo written by the camera is cropped from the file chosen before capture.
			beginCrop(mUserSelectedUrl);
			break;
		case CROP_FROM_CAMERA: {
			// A result without an intent is skipped, because setCropImg reads its extras.
			if (result != null)
				setCropImg(result);
			break;
		}
		case Crop.REQUEST_CROP: {// 裁剪完成
			handleCrop(resultCode, result);
			break;
		}
		case Crop.REQUEST_PICK:// 从相册选取图片
			// A gallery pick whose file lies inside the app's data directory is not cropped. Every
			// other pick, including content URIs, goes on to the crop.
			if (!isAppDataFile(result.getData()))
				beginCrop(result.getData());
			break;
		}
	}

	private void beginCrop(Uri source) {
		// Every crop writes to the same cache file, overwriting the one before.
		Uri destination = Uri.fromFile(getCropFile());
		Crop.of(source, destination).asSquare().start(mActivity);
	}

	private File getCropFile() {
		return new File(mActivity.getCacheDir(), "cropped");
	}

	/**
	 * Accepts only a file URI whose canonical path equals the crop file. Canonical paths resolve
	 * ".." and links, so cache/x/../cropped still matches. If resolution fails the answer is false
	 * and nothing is uploaded.
	 */
	private boolean isCropOutput(Uri uri) {
		if (uri == null || !"file".equals(uri.getScheme())
				|| uri.getPath() == null)
			return false;
		try {
			return new File(uri.getPath()).getCanonicalPath().equals(
					getCropFile().getCanonicalPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True when the canonical path is the data directory itself or lies below it. Adding the
	 * separator keeps a sibling such as "/data/data/app2" from matching dataDir "/data/data/app".
	 * Non-file URIs give false. An IOException gives true, so an unresolvable pick is skipped.
	 */
	private boolean isAppDataFile(Uri uri) {
		if (uri == null || !"file".equals(uri.getScheme())
				|| uri.getPath() == null)
			return false;
		try {
			String dataDir = new File(
					mActivity.getApplicationInfo().dataDir).getCanonicalPath();
			String path = new File(uri.getPath()).getCanonicalPath();
			return path.equals(dataDir)
					|| path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = Crop.getOutput(result);
			// Only the expected cache crop file is uploaded. The bitmap argument is null because
			// the upload reads the file at the given path.
			if (isCropOutput(uri))
				saveBitmap(uri.getPath(), null);
		} else if (resultCode == Crop.RESULT_ERROR) {// 裁剪出错
			Toast.makeText(mActivity, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the bitmap from the "data" extra at once, then hands saveBitmap a fresh timestamped
	 * path under the local image folder.
	 */
	private void setCropImg(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap mBitmap = bundle.getParcelable("data");
			mUserImage.setImageBitmap(mBitmap);

			String filePath = NPResourceDefinition.getLocalImageFilePath();
			NPFileUtil.fileIsExist(filePath, true);

			saveBitmap(filePath + System.currentTimeMillis() + ".png", mBitmap);
		}
	}

	/**
	 * Uploads the file at fileName as the raw PNG body of an asynchronous POST. The server's reply
	 * decides the new avatar, and callbacks run as the request progresses.
	 */
	public void saveBitmap(String fileName, Bitmap mBitmap) {
		RequestParams params = new RequestParams();
		params.addHeader("ext", "png");
		params.addHeader("contentType", "image/png");
		// Each upload gets a new random GUID in its hash header.
		params.addHeader("hash", new NPRandomGUID().toString());

		FileUploadEntity fileUploadEntity = new FileUploadEntity(new File(
				fileName), "image/png");

		params.setBodyEntity(fileUploadEntity);

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				NPResourceDefinition.getUploadUrl(), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						SimpleHUD.showLoadingMessage(
								mActivity,
								mActivity.getResources().getString(
										R.string.inprocess_upload), true);
						LogUtils.i("conn...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Percent is computed with integers, multiplying before dividing. For
						// example, current 512 of total 2048 gives 100*512/2048 = 25, shown as
						// "25%".
						if (isUploading) {
							SimpleHUD.showInfoMessage(mActivity,
									mActivity.getResources().getString(
											R.string.process)
											+ 100 * current / total + "%");
							LogUtils.i("upload: " + current + "/" + total);
						} else {
							SimpleHUD.showInfoMessage(mActivity,
									mActivity.getResources().getString(
											R.string.process2)
											+ 100 * current / total + "%");
							LogUtils.i("reply: " + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							// 将返回结果解析成json
							JSONTokener jsonParser = new JSONTokener(
									responseInfo.result);
							// The reply must be a JSON object with a ResourceID string. Malformed
							// JSON or a missing key throws JSONException and leads to the error
							// dialog, so the avatar stays unchanged.
							JSONObject jsonResult = (JSONObject) jsonParser
									.nextValue();

							final String imageAssetID = jsonResult
									.getString("ResourceID");
							SimpleHUD.showSuccessMessage(
									mActivity,
									mActivity.getResources().getString(
											R.string.upload_success));
							SimpleHUD.dismiss();
							LogUtils.i("reply: " + responseInfo.result);

							// The returned resource ID, not a local path, is stored as the avatar
							// and sent in the sync.
							mUserInfo.avatarUrl = imageAssetID;
							updataUser();
						} catch (JSONException e) {
							alertDialog(mActivity.getResources().getString(
									R.string.upload_error));
							LogUtils.e(e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						SimpleHUD.showErrorMessage(mActivity,
								mActivity.getResources().getString(
										R.string.upload_error));
						Toast.makeText(mActivity, error.getMessage().toString(), Toast.LENGTH_LONG).show();
						LogUtils.e(error.getExceptionCode() + ":" + msg);
					}
				});
	}

	/**
	 * Sends the current mUserInfo to the server. On success the views are redrawn from the local
	 * record, and UPDATA_USER_INFOR is broadcast so other listeners can refresh. On error only the
	 * message is shown, and the edited values stay in mUserInfo and the views.
	 */
	private void updataUser() {
		SimpleHUD.showLoadingMessage(mActivity,
				mActivity.getResources().getString(
						R.string.user_updatauserinfo), true);
		NPAPIUser.sharedInstance().syncUser(mUserInfo,
				new NPOnClientCallback<NPUser>() {
					@Override
					public void onSuccess(
							NPUser data) {
						loadingData(false);
						Intent intent = new Intent(
								UPDATA_USER_INFOR);
						mActivity.sendBroadcast(intent);
						
						SimpleHUD.showSuccessMessage(
								mActivity,
								mActivity.getResources().getString(
										R.string.user_updatauserinfo_success));
					}

					@Override
					public void onError(NPError error) {
						SimpleHUD.showErrorMessage(
								mActivity,
								error.userTipMessage);
					}
				});
	}

	/**
	 * Unpacks the forwarded result and replays it through activityResult. A missing requestCode
	 * becomes -1, which matches no case and is ignored.
	 */
	private BroadcastReceiver mRecentEditPhotoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			int requestCode = intent.getIntExtra("requestCode", -1);
			int resultCode = intent.getIntExtra("resultCode", -1);

			Intent data = intent.getParcelableExtra("data");

			activityResult(requestCode, resultCode, data);
		}
	};
}
