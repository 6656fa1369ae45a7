/*
 * Shows and edits the signed-in user's profile: avatar, email, name, birthday, sex and an HTML
 * description. Data is read from NPDBUser into the views. Each edit changes the shared mUserInfo
 * and is pushed with syncUser; the screen then redraws from the local store and a success action
 * is broadcast. An avatar change runs a chain: gallery or camera, then a square crop, then an HTTP
 * upload whose returned ResourceID becomes the avatar URL before the same sync. Activity results
 * reach activityResult either by a direct call or through the "common.userinfo.editphoto"
 * broadcast.
 */
package com.talroro.common.module.person;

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
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.manage.NPCommonBaseUIManager;
import com.talroro.common.baseui.manage.NPCommonUIManager;
import com.talroro.common.config.CommonStyleConfig;
import com.talroro.config.NPResourceDefinition;
import com.talroro.control.crop.Crop;
import com.talroro.control.imageview.NPRoundAngleImageView;
import com.talroro.control.richeditor.NPWebView;
import com.talroro.control.slidepopuplist.ActionSheetDialog;
import com.talroro.db.NPDBUser;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.file.NPFileUtil;
import com.talroro.utilitys.guid.NPRandomGUID;
import com.talroro.utilitys.time.NPTimeUtil;
import com.talroro.utils.imageloader.HexImageLoader;
import com.talroro.utils.imageloader.NPImageTool;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.lidroid.xutils.util.LogUtils;
import com.valnelio.service.type.NPSexType;
import com.valnelio.service.user.NPUser;

import info.wangchen.simplehud.SimpleHUD;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommonPersonManager extends NPCommonBaseUIManager {

	private NPRoundAngleImageView mUserImage;
    private TextView mTxtEmail,mTxtUserName,mTxtBirthday,mTxtSex;
    private EditText mIntroName,mEidtName;
    private NPWebView mTxtDicription;
    private RelativeLayout mLayoutPersonManager;
	/**
	 * One profile object is shared by every edit handler: each handler changes one field and
	 * updataUser sends the whole object, while loadingData replaces it with the stored copy.
	 */
	private NPUser mUserInfo;
	/**
	 * Camera output file, chosen when the capture is launched; the crop later starts from this
	 * Uri, because the capture result intent is not read.
	 */
	private Uri mUserSelectedUrl;
	/**
	 * Reused across birthday dialogs: it is reset from the stored birthday each time the picker
	 * opens, then takes the chosen date.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private String mText;
	private LinearLayout mUserImageLayout;
	/**
	 * Request codes for startActivityForResult. Only PICK_FROM_CAMERA is started here, and
	 * activityResult matches it and CROP_FROM_CAMERA alongside Crop's own codes.
	 */
	private final static int PICK_FROM_CAMERA = 1;
    private final static int CROP_FROM_CAMERA = 2;
    private final static int PICK_FROM_FILE = 3;
	public CommonPersonManager(Activity activity,
			NPCommonUIManager comManager) {
		super(activity, comManager);
	}
	@Override
	public View getView() {
		// The view is inflated without a parent, so the caller attaches it.
		View view = mInflater.inflate(R.layout.manager_common_person,null);
		mAnalyticsPageName = getClass().getName();
		// onResume runs before the receiver is registered and before any view field is bound.
		onResume();

		IntentFilter editPhotoFilter = new IntentFilter();
		editPhotoFilter.addAction("common.userinfo.editphoto");
		// Hands the receiver and its filter, together with the view, to the base class's
		// registerWhileShown helper; results from picking and cropping photos come back through
		// this receiver.
		registerWhileShown(view, mRecentEditPhotoReceiver, editPhotoFilter);
		initView(view);
		return view;
	}
	protected void initView(View view) {
		setNavitationBarToBackImage(view,mActivity.getResources().getString(R.string.common_persondata_title));
		mUserImageLayout=(LinearLayout) view.findViewById(R.id.userImageLayout);
		mUserImage=(NPRoundAngleImageView)view.findViewById(R.id.userImage);
        mTxtEmail=(TextView)view.findViewById(R.id.txtEmail);
        mTxtUserName=(TextView)view.findViewById(R.id.txtUserName);
        mTxtBirthday=(TextView)view.findViewById(R.id.txtBirthday);
        mTxtSex=(TextView)view.findViewById(R.id.txtSex);
        mLayoutPersonManager=(RelativeLayout)view.findViewById(R.id.layout_personmanager);
        mTxtDicription=(NPWebView)view.findViewById(R.id.txtDicription);
        
        // The avatar row and the image itself both open the same photo sheet.
        mUserImageLayout.setOnClickListener(this);
        mUserImage.setOnClickListener(this);
        mTxtEmail.setOnClickListener(this);
        mTxtUserName.setOnClickListener(this);
        mTxtBirthday.setOnClickListener(this);
        mTxtSex.setOnClickListener(this);
        // Swallows clicks so they do not reach views underneath
        mLayoutPersonManager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        // Passing true shows local data at once, then fetches the server copy once.
        loadingData(true);
	}
	public void loadingData(boolean isSyncNetData){
			// The stored profile is read first so the screen fills without waiting for the
			// network; every call replaces mUserInfo with the stored copy.
			mUserInfo=NPDBUser.sharedInstance().getUserInfo();
			// The avatar is loaded only when a non-empty URL exists; otherwise the image view
			// keeps what it already shows.
			if (mUserInfo.avatarUrl!=null&&mUserInfo.avatarUrl.length()>0) {
				// The URL is adjusted to the view and the UserIcon type before loading, and the
				// style config's user background image id is passed to the loader.
				String imageurl=NPImageTool.getCalculateImageUrl(mUserInfo.avatarUrl, mUserImage, NPImageTool.NPImageType.UserIcon);
				HexImageLoader.loadingImage(imageurl, mUserImage,CommonStyleConfig.sharedInstance().getUserBgImageId());
			}
			mTxtEmail.setText(mUserInfo.email);
			mTxtUserName.setText(mUserInfo.name);
			mTxtBirthday.setText(NPTimeUtil.timestamp2String(mUserInfo.birthday));
			// Any value other than Male or Female is shown as male.
			switch (mUserInfo.sex) {
			case Male:
				mTxtSex.setText(mActivity.getResources().getString(R.string.common_personsexman));
				break;
			case Female:
				mTxtSex.setText(mActivity.getResources().getString(R.string.common_personsexswoman));
	        	break;
			default:
				mTxtSex.setText(mActivity.getResources().getString(R.string.common_personsexman));
				break;
			}
			// The description is rendered as HTML; a null or empty one shows the no-data tip
			// instead.
			if (mUserInfo.userDescription!=null&&mUserInfo.userDescription.length()>0) {
				mTxtDicription.getSettings().setDefaultTextEncodingName("UTF-8");
				mTxtDicription.loadDataWithBaseURL(null, mUserInfo.userDescription, "text/html", "UTF-8", null);
			}else {
				mTxtDicription.loadDataWithBaseURL(null, mActivity.getResources().getString(R.string.common_notData_tip), "text/html", "UTF-8", null);
			}
			// The sync callback calls loadingData(false), so a fetched profile redraws the screen
			// once without starting another sync; passing true there would loop.
			if (isSyncNetData) {
				NPAPIUser.sharedInstance().syncUser(null, new NPOnClientCallback<NPUser>() {

					@Override
					public void onSuccess(NPUser data) {
						loadingData(false);

					}

					@Override
					public void onError(NPError error) {
						Toast.makeText(mActivity, error.errorMessage.toString(), Toast.LENGTH_SHORT).show();
					}
				});
			}
	}
	public void openSlidingMenu() {

	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.navitationLeftBut) {
			// The back button pauses the manager and then calls openSlidingMenu, whose body is
			// empty here.
			onPause();
			openSlidingMenu();
		}else if (id==R.id.userImageLayout||id ==R.id.userImage) {
			analyticsEvent("person_image", "修改头像");
	        // The gallery choice goes through Crop.pickImage and comes back as Crop.REQUEST_PICK;
	        // the camera choice starts a capture with PICK_FROM_CAMERA. In activityResult both
	        // lead to beginCrop.
	        new ActionSheetDialog(mActivity).builder().setTitle(mActivity.getResources().getString(R.string.common_personchoosephoto))
	        .setCancelable(true).setCanceledOnTouchOutside(true)
	        .addSheetItem(mActivity.getResources().getString(R.string.common_photopicture), ActionSheetDialog.SheetItemColor.Blue,
	                new ActionSheetDialog.OnSheetItemClickListener() {
	                    @Override
	                    public void onClick(int which) {
	                    	Crop.pickImage(mActivity);
	                    }
	                })
	        .addSheetItem(mActivity.getResources().getString(R.string.common_photochoosecamera), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The file name uses the current millisecond time, avatar_<millis>.png in the
					// external storage root, so each capture gets a new file.
					mUserSelectedUrl=Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatar_"+ String.valueOf(System.currentTimeMillis())+ ".png"));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mUserSelectedUrl);
					mActivity.startActivityForResult(intent, PICK_FROM_CAMERA);
				}
			}).show();
		}else if (id==R.id.txtEmail) {
		}else if (id==R.id.txtUserName) {
			analyticsEvent("person_name", "修改名字");
			AlertDialog.Builder build=new AlertDialog.Builder(mActivity);
			build.setTitle(mActivity.getResources().getString(R.string.common_personentername));
			View  editview=View.inflate(mActivity, R.layout.common_persondata_edit, null);
			mEidtName=(EditText)editview.findViewById(R.id.edittext_name);
			mEidtName.setText(mUserInfo.name);
			build.setView(editview);
			build.setPositiveButton(mActivity.getResources().getString(R.string.common_confirm_tip), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Empty input, or a name equal to the one shown, is rejected with a toast. The
					// dialog closes in every case, so the user must reopen it to try again.
					if (mEidtName.getText().toString().equals("")) {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.common_personnamenotnull), Toast.LENGTH_SHORT).show();
					}else if (mEidtName.getText().toString().equals(mTxtUserName.getText().toString())) {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.common_personnamenotsame), Toast.LENGTH_SHORT).show();
					}else {
						// The trimmed name is written to both the label and mUserInfo before the
						// sync.
						mTxtUserName.setText(mEidtName.getText().toString().trim());
						mUserInfo.setName(mTxtUserName.getText().toString().trim());
						updataUser();
					}
					dialog.dismiss();
				}
			}).setNegativeButton(mActivity.getResources().getString(R.string.common_cancel_tip), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}else if (id==R.id.txtBirthday) {
			analyticsEvent("person_birthday", "修改生日");
			// The stored timestamp is turned into a string and back into a Date to seed the
			// calendar; the string is kept so a changed date can be detected.
			final String userBirthday=NPTimeUtil.timestamp2String(mUserInfo.birthday);
			Date d=NPTimeUtil.strToDate(userBirthday);
			mCalendar.setTime(d);
			DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					mCalendar.set(year, monthOfYear, dayOfMonth);
					String selectedDate = DateFormat.format("yyy-MM-dd",mCalendar).toString();
					mTxtBirthday.setText(selectedDate);
					// Only a date whose formatted text differs from the original triggers a sync;
					// picking the same day just rewrites the label.
					if (!selectedDate.equals(userBirthday)) {
						// The timestamp is parsed from the label just set, so it follows the
						// picker's format string.
						mUserInfo.setBirthday(NPTimeUtil.string2Timestamp(mTxtBirthday.getText().toString()));
						updataUser();	
					}
					
				}
			}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
		}else if (id==R.id.txtSex) {
			analyticsEvent("person_sex", "修改性别");
			// The sheet is built with cancel and outside-touch dismissal turned off, and either
			// choice calls updataUser even when the value does not change.
			new ActionSheetDialog(mActivity).builder()
			.setTitle(mActivity.getResources().getString(R.string.common_personchoose))
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.addSheetItem(mActivity.getResources().getString(R.string.common_personsexman), ActionSheetDialog.SheetItemColor.Blue,
			new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					mUserInfo.setSex(NPSexType.Male);
					updataUser();
					
				}
			})
			.addSheetItem(mActivity.getResources().getString(R.string.common_personsexswoman), ActionSheetDialog.SheetItemColor.Blue,
			new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					mUserInfo.setSex(NPSexType.Female);
					updataUser();
				}
			}).show();
		}else if (id==R.id.txtDicription) {
		}
	}

	public void activityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped here, before the request code is checked.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    // The camera's result intent is not read; the crop source is the file Uri
                    // stored when the capture started.
                    beginCrop(mUserSelectedUrl);
                    break;
                case CROP_FROM_CAMERA:
                    // setCropImg reads a bitmap from the "data" extra; a null intent skips it.
                    if (data != null) {
                    	setCropImg(data); 
                    }
                    break;
                // image picked via Crop.pickImage
                case Crop.REQUEST_PICK:
                	// The picked image's Uri comes from the result intent's data.
                	beginCrop(data.getData());
                	break;
                // crop finished
                case Crop.REQUEST_CROP:
					// Crop's result is passed on with its result code, which is always RESULT_OK
					// on this path.
					handleCrop(resultCode, data);
					break;
            }
        }
    }
	/**
	 * Every crop, from the gallery or the camera, writes a square image to the single destination
	 * from getCropDestination.
	 */
	private void beginCrop(Uri source) {
        Uri destination = getCropDestination();
        Crop.of(source, destination).asSquare().start(mActivity);
    }

    /**
     * Fixed name "cropped" in the app cache dir; handleCrop compares Crop's output with this same
     * Uri, so both calls must build the same path.
     */
    private Uri getCropDestination() {
        return Uri.fromFile(new File(mActivity.getCacheDir(), "cropped"));
    }

    /**
     * Uploads only when Crop reports its output at the expected destination; any other output Uri
     * is ignored without a message.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
        	Uri uri=Crop.getOutput(result);
        	Uri destination=getCropDestination();
        	if (destination.equals(uri)) {
        		saveBitmap(destination.getPath(), null);
        	}
        } else if (resultCode == Crop.RESULT_ERROR) {
            // On a crop error, the message from Crop.getError is shown in a toast.
            Toast.makeText(this.mActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
	private void setCropImg(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle!=null) {
			// The bitmap from the extras is shown at once, before any upload result.
			Bitmap mBitmap=bundle.getParcelable("data");
			mUserImage.setImageBitmap(mBitmap);
			String filePath=NPResourceDefinition.getLocalImageFilePath();
			NPFileUtil.fileIsExist(filePath, true);
			// The upload file name is the local image path plus the current millisecond time and
			// .png.
			saveBitmap(filePath+System.currentTimeMillis()+".png", mBitmap);
		}
	}
	/**
	 * Sends the file at fileName as the raw POST body to the upload URL, with ext, contentType and
	 * a hash in the headers. On success the returned ResourceID becomes the avatar URL and
	 * updataUser syncs it.
	 */
	public void saveBitmap(String fileName, Bitmap mBitmap) {
		RequestParams params = new RequestParams();
		params.addHeader("ext", "png");
		params.addHeader("contentType", "image/png");
		// A new GUID is made on each call, so two uploads of the same file carry different hash
		// headers.
		params.addHeader("hash", new NPRandomGUID().toString());
		FileUploadEntity  fileuploadEntity=new FileUploadEntity(new File(fileName),"image/png");
		params.setBodyEntity(fileuploadEntity);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,NPResourceDefinition.getUploadUrl(),params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The loading HUD stays up for the whole upload; success and failure replace it
				// with a result message.
				SimpleHUD.showLoadingMessage(mActivity,mActivity.getResources().getString(R.string.common_inprocess_upload), true);
				LogUtils.i("conn...");
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				if (isUploading) {
					LogUtils.i("upload: " + current + "/" + total);
				} else {
					LogUtils.i("reply: " + current + "/" + total);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The response must be a JSON object with a ResourceID string; if the key is
					// missing, JSONException shows the upload error dialog and the avatar stays
					// unchanged.
					JSONTokener  mJsonParser=new JSONTokener(responseInfo.result);
					JSONObject   mJsonObject=(JSONObject)mJsonParser.nextValue();
					String fileurl=	mJsonObject.getString("ResourceID");
					SimpleHUD.showSuccessMessage(mActivity, mActivity.getResources().getString(R.string.common_upload_success));
					SimpleHUD.dismiss();
					LogUtils.i("reply: " +responseInfo.result);
					// Only the server's resource id is stored as the avatar URL, never the local
					// file path.
					mUserInfo.setAvatarUrl(fileurl);
					updataUser();
				
				} catch (JSONException e) {
					alertDialog(mActivity.getResources().getString(R.string.common_upload_error));
					LogUtils.e(e.toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed upload shows both an error HUD and a toast with the exception message,
				// and the avatar is left unchanged.
				SimpleHUD.showErrorMessage(mActivity, mActivity.getResources().getString(R.string.common_upload_error));
				Toast.makeText(mActivity, error.getMessage().toString(), Toast.LENGTH_LONG).show();
				LogUtils.e(error.getExceptionCode() + ":" + msg);
			}
		});
	}
	/**
	 * Pushes the whole mUserInfo through syncUser. On success it redraws from the store with
	 * loadingData(false) and broadcasts common.updata.userinfo.succeed so that listeners can
	 * refresh. On error the HUD shows the server's userTipMessage, and the edited values stay in
	 * memory until the next loadingData.
	 */
	private void updataUser(){
		SimpleHUD.showLoadingMessage(mActivity, mActivity.getResources().getString(R.string.common_user_updatauserinfo), true);
		NPAPIUser.sharedInstance().syncUser(mUserInfo, new NPOnClientCallback<NPUser>() {
			@Override
			public void onSuccess(NPUser data) {
				loadingData(false);
				Intent toRecentUpdatainfo=new Intent("common.updata.userinfo.succeed");
				mActivity.sendBroadcast(toRecentUpdatainfo);
				SimpleHUD.showSuccessMessage(mActivity, mActivity.getResources().getString(R.string.common_user_updatauserinfo_success));
			}
			
			@Override
			public void onError(NPError error) {
				SimpleHUD.showErrorMessage(mActivity,error.userTipMessage);
			}
		});
	}
	/**
	 * Unpacks a forwarded activity result from the requestCode, resultCode and data extras; both
	 * codes default to -1. A missing requestCode matches no case, while a missing resultCode reads
	 * as -1, which is the value of Activity.RESULT_OK.
	 */
	private BroadcastReceiver mRecentEditPhotoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int requestCode = intent.getIntExtra("requestCode", -1);
			int resultCode = intent.getIntExtra("resultCode", -1);
			Intent data = intent.getParcelableExtra("data");
			activityResult(requestCode, resultCode, data);
		}

	};
}
