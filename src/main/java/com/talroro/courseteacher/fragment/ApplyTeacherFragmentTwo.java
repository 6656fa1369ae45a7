/*
 * Collects the second step of a teacher application and submits it: name, ID card number, sex,
 * school location, school type, school, and two uploaded photos. Every tap goes through onClick,
 * which picks the branch by view id. A photo is picked or captured, cropped, and uploaded by
 * saveBitmap; saveSuccess then stores the returned resource ID in idCardPicture or holdingPicture,
 * chosen by sPhotoSlot. Submit checks the fields in a fixed order and only then calls
 * applyForTeacherIdentity2. No code in this class assigns mCityId, mSchoolId or the location and
 * university texts, and the list screens are started on the host activity, so their results arrive
 * there.
 */
package com.talroro.courseteacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talroro.api.NPAPIUser;
import com.talroro.config.NPResourceDefinition;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.control.crop.Crop;
import com.talroro.control.slidepopuplist.ActionSheetDialog;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.ApplySuccessActivity;
import com.talroro.courseteacher.activity.LocalListActivity;
import com.talroro.courseteacher.activity.SchoolListActivity;
import com.talroro.courseteacher.common.login.LoginSelected;
import com.talroro.db.NPDBUser;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.file.NPFileUtil;
import com.talroro.utilitys.guid.NPRandomGUID;
import com.talroro.utilitys.regex.NPRegexIdCheck;
import com.talroro.utils.applyteachers.SearchAdapter;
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
import com.valnelio.service.type.NPSchoolType;
import com.valnelio.service.type.NPSexType;

import info.wangchen.simplehud.SimpleHUD;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Apply for Teacher Step Two Fragment
 *
 */
public class ApplyTeacherFragmentTwo extends NPBaseFragment {

    /**
     * Free-text name. It is trimmed at submit, and an empty value stops the submission.
     */
    @ViewInject(R.id.applyteachers_name)
    private EditText mTeacherName;

    /**
     * ID card number. It is trimmed and must pass NPRegexIdCheck.IDCardValidate before anything is
     * sent.
     */
    @ViewInject(R.id.applyteachers_idcard)
    private EditText mTeacherIDcard;

    /**
     * Shows the chosen location. Tapping it opens LocalListActivity, and submit requires its
     * trimmed text to be non-empty.
     */
    @ViewInject(R.id.applyteachers_schoollocal)
    public TextView mTextSchoollocal;
/**
 * Shows the label of the chosen school type. Tapping it opens the school type sheet.
 */
@ViewInject(R.id.applyteachers_school_text)
    private TextView mTextSchool;
@ViewInject(R.id.applyteachers_school_layout)
private RelativeLayout mSchoolLayout;

    /**
     * Shown only when the school type is University. Its text becomes mSchoolName for
     * universities, and tapping it opens SchoolListActivity once mCityId is positive.
     */
    @ViewInject(R.id.applyteachers_chooseschool_text)
    public TextView mTextUniversity;

    @ViewInject(R.id.applyteachers_sex)
    private TextView mTextSex;

    /**
     * Sets sPhotoSlot to 1, the ID card photo, before the picker opens.
     */
    @ViewInject(R.id.btn_addpicture_one)
    private Button mBtnOne;

    /**
     * Sets sPhotoSlot to 2, the photo of the applicant holding the card, before the picker opens.
     */
    @ViewInject(R.id.btn_addpicture_two)
    private Button mBtnTwo;

    /**
     * Preview for slot 1. It is filled only after that photo's upload succeeds.
     */
    @ViewInject(R.id.image_idcard_one)
    private ImageView mImageOne;

    /**
     * Preview for slot 2. It is filled only after that photo's upload succeeds.
     */
    @ViewInject(R.id.image_idcard_two)
    private ImageView mImageTwo;

    @ViewInject(R.id.btn_make_sure)
    private Button mBtnMakeSure;
    /**
     * Free-text school name, visible for every school type except University.
     */
    @ViewInject(R.id.applyteachers_school)
    private EditText mEditSchool;

    /**
     * Submit rejects the application while this is null.
     */
    NPSexType mSexType=null;
    /**
     * Defaults to 0, so the university list refuses to open until a positive city ID is set. It is
     * also sent with the application.
     */
    public long mCityId;
    private String mSchoolName;
    /**
     * Checked for a value above 0 only when the type is University. For other types it is still
     * sent as is, 0 unless something set it.
     */
    public long mSchoolId;
    /**
     * Target file for the camera. A fresh file name is built from the current time on each
     * capture.
     */
    public Uri mUserSelectedUrl;
    public SearchAdapter mAdapter = null;
    /**
     * Server resource ID of the ID card photo. It is empty until a slot 1 upload succeeds, and
     * submit requires it.
     */
    private String idCardPicture;
    /**
     * Server resource ID of the holding photo. It is empty until a slot 2 upload succeeds, and
     * submit requires it.
     */
    private String holdingPicture;
    private boolean isUniversity;
    /**
     * Decides which school input is visible and which one submit checks and reads.
     */
    private NPSchoolType mSchoolType = null;

    /**
     * Request code for the camera capture started in selectPictureOrCamera.
     */
    public static final int PICK_FROM_CAMERA = 1;
    public static final int CROP_FROM_CAMERA = 2;
    /**
     * Static, so every instance shares it. It is set when a photo button is tapped and read only
     * when the upload finishes. If the other button is tapped before the upload finishes, the
     * result lands in the other slot.
     */
    private static int sPhotoSlot;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View newView = inflater.inflate(R.layout.layout_apply_teacher, container, false);
        // Injection must come before initview, because the annotated fields stay null until this
        // call fills them.
        ViewUtils.inject(this, newView);
        initview(newView);
        return newView;
    }

    private void initview(View view) {
        mAnalyticsPageName = this.getClass().getName();
        // The left navigation text is Cancel, which arrives in onClick as navitationLeftTextBut.
        // The right text is empty.
        setNavitationBar(view, getResources().getString(R.string.applyteacherstitle), getResources().getString(R.string.cancel), "");

        // The fragment is the single listener for these views, and onClick tells them apart by id.
        // The two EditTexts are not registered.
        mBtnOne.setOnClickListener(this);
        mBtnTwo.setOnClickListener(this);
        mBtnMakeSure.setOnClickListener(this);
        mTextSchool.setOnClickListener(this);
        mTextSex.setOnClickListener(this);
        mTextSchoollocal.setOnClickListener(this);
        mTextUniversity.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        switch (v.getId()) {
            // Leaving the application needs confirmation. A null cancel listener means Cancel only
            // closes the dialog.
            case R.id.navitationLeftTextBut:
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText((String)getActivity().getResources().getText(R.string.alert_title_texttip))
                        .setContentText(getActivity().getResources().getString(R.string.exitApplyteachers))
                        .setConfirmText((String)getActivity().getResources().getText(R.string.confirm))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The user is logged out and local data cleared before returning
                                // to LoginSelected. finish() does not destroy the activity at
                                // once, so getActivity() still works for the calls that follow.
                                NPDBUser.sharedInstance().logoutAndClear();
                                sweetAlertDialog.dismiss();
                                getActivity().finish();
                                Intent intent = new Intent();
                                intent.putExtra("out", 23);
                                intent.setClass(getActivity(), LoginSelected.class);
                                getActivity().startActivity(intent);
                            }
                        })
                        .showCancelButton(true)
                        .setCancelText(getActivity().getResources().getString(R.string.homework_cancle))
                        .setCancelClickListener(null)
                        .show();
                break;
            case R.id.applyteachers_chooseschool_text:
                // A city must be chosen first. With the default mCityId of 0 this toast shows
                // instead of the list.
                if (mCityId<=0){
                    Toast.makeText(getActivity(),getResources().getString(R.string.plese_choose_local),Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(getActivity(), SchoolListActivity.class);
                    intent.putExtra("cityId", mCityId);
                    // Started on the activity, not the fragment, so request code 9003 comes back
                    // to the activity's onActivityResult.
                    getActivity().startActivityForResult(intent, 9003);
                }
                break;
            case R.id.applyteachers_sex:
                // This sheet cannot be cancelled or dismissed by touching outside it, so closing
                // it requires a choice.
                new ActionSheetDialog(getActivity())
                        .builder()
                        .setTitle(getActivity().getResources().getString(R.string.personchoose))
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem(getActivity().getResources().getString(R.string.personsexman), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        mTextSex.setText(getActivity().getResources().getString(R.string.personsexman));
                                        // mSexType stays null until a choice is made here. The
                                        // sheet cannot be dismissed without choosing, but submit
                                        // still checks for null.
                                        mSexType= NPSexType.Male;
                                    }
                                })
                        .addSheetItem(getActivity().getResources().getString(R.string.personsexswoman), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        mTextSex.setText(getActivity().getResources().getString(R.string.personsexswoman));
                                        mSexType=NPSexType.Female;
                                    }
                                })
                        .show();
                break;
            case R.id.applyteachers_schoollocal:  //地址
                Intent intent = new Intent(getActivity(), LocalListActivity.class);
                // Started on the activity, so request code 9002 comes back to the activity's
                // onActivityResult.
                getActivity().startActivityForResult(intent,9002);
                break;

            case R.id.applyteachers_school_text:
                // The first three types show mEditSchool and hide mTextUniversity; University does
                // the reverse. This visibility matches the branch that submit validates and reads.
                new ActionSheetDialog(getActivity())
                        .builder()
                        .setTitle(getActivity().getResources().getString(R.string.personchoose))
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem(getActivity().getResources().getString(R.string.primary_school), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        mTextSchool.setText(getActivity().getResources().getString(R.string.primary_school));
                                        mEditSchool.setVisibility(View.VISIBLE);
                                        mTextUniversity.setVisibility(View.GONE);
                                        mSchoolType = NPSchoolType.PrimarySchool;
                                    }
                                })
                        .addSheetItem(getActivity().getResources().getString(R.string.highSchool), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        mTextSchool.setText(getActivity().getResources().getString(R.string.highSchool));
                                        mEditSchool.setVisibility(View.VISIBLE);
                                        mTextUniversity.setVisibility(View.GONE);
                                        mSchoolType = NPSchoolType.MiddleSchool;
                                    }
                                })
                        .addSheetItem(getActivity().getResources().getString(R.string.polytechnic_school), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        mTextSchool.setText(getActivity().getResources().getString(R.string.polytechnic_school));
                                        mEditSchool.setVisibility(View.VISIBLE);
                                        mTextUniversity.setVisibility(View.GONE);
                                        mSchoolType = NPSchoolType.TechnicalSecondarySchool;
                                    }
                                })
                        .addSheetItem(getActivity().getResources().getString(R.string.university), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        mTextSchool.setText(getActivity().getResources().getString(R.string.university));
                                        // Choosing University hides the free-text field, and from
                                        // then on mSchoolId and mTextUniversity supply the school.
                                        mEditSchool.setVisibility(View.GONE);
                                        mTextUniversity.setVisibility(View.VISIBLE);
                                        mSchoolType = NPSchoolType.University;
                                    }
                                }).show();


            break;

            case R.id.btn_addpicture_one:

                sPhotoSlot = 1;
                selectPictureOrCamera();
                break;

            case R.id.btn_addpicture_two:

                sPhotoSlot = 2;
                selectPictureOrCamera();
                break;

            case R.id.btn_make_sure:

                // Checks run in this order, and the first failure shows a toast and breaks out of
                // the switch, so nothing is sent. For example, with a valid name and card but no
                // sex chosen, only the sex toast appears.
                final String name = mTeacherName.getText().toString().trim();
                final String card = mTeacherIDcard.getText().toString().trim();
                final String schoolLocation = mTextSchoollocal.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    Toast.makeText(getActivity(), getResources().getString(R.string.applyteachersnametoast), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!NPRegexIdCheck.IDCardValidate(card)){
                    Toast.makeText(getActivity(), getResources().getString(R.string.applyteachersidcardtoast1), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (mSexType==null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.input_sex), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(schoolLocation)){
                    Toast.makeText(getActivity(), getResources().getString(R.string.input_schoollocal), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (mSchoolType == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_select_schoolType), Toast.LENGTH_SHORT).show();
                      break;
                }
                // University needs a positive mSchoolId. Other types need non-empty untrimmed edit
                // text, so a field holding only spaces passes.
                if (mSchoolType.equals(NPSchoolType.University)) {//大学
                    if (mSchoolId <=0 ){
                        Toast.makeText(getActivity(), getResources().getString(R.string.applyteacherschooseschool), Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else {//非大学
                    if (TextUtils.isEmpty(mEditSchool.getText().toString())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.chooseschool), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // Both IDs are set only in saveSuccess, so a photo whose upload failed or is still
                // running blocks submission.
                if (TextUtils.isEmpty(idCardPicture)) {
                    Toast.makeText(getActivity(),getResources().getString(R.string.please_upload_idcard),Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(holdingPicture)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.please_upload_holding_idcard), Toast.LENGTH_SHORT).show();
                    break;
                }

                // mSchoolName comes from whichever field the chosen type made visible.
                if (mSchoolType.equals(NPSchoolType.University)) {//大学
                    mSchoolName = mTextUniversity.getText().toString();
                } else {
                    mSchoolName = mEditSchool.getText().toString();
                }

                // The false argument keeps the loading message from being cancelled by the user. A
                // success dismisses it, and a failure replaces it with an error message.
                SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.pleasewait_tip), false);
                // The fixed 0 and null arguments are passed as they stand.
                NPAPIUser.sharedInstance().applyForTeacherIdentity2(
                        name, card, mSexType, 0,  mSchoolId, mSchoolType, mCityId,
                        mSchoolName, idCardPicture, holdingPicture, null,
                        new NPOnClientCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // The reply can arrive after the fragment has detached.
                                // getActivity() is then null and the result is dropped.
                                if (getActivity() == null) return;
                                if (aBoolean) {

                                    SimpleHUD.dismiss();
                                    getActivity().startActivity(new Intent().setClass(getActivity(), ApplySuccessActivity.class));
                                    getActivity().finish();
                                }else{
                                    // A false result keeps the user on this screen with an error,
                                    // so the form can be submitted again.
                                    SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.applyteacherstitle_failuer));
                                }
                            }

                            @Override
                            public void onError(NPError npError) {
                                SimpleHUD.showErrorMessage(getActivity(), npError.userTipMessage);
                            }
                        });

                break;


        }

    }


    /**
     * Crop Images
     *
     * @param source
     */
    public void beginCrop(Uri source) {
        // The crop output always uses the file name cropped in the cache dir, so each crop
        // overwrites the previous one.
        Uri outputUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
        // asSquare forces a 1:1 crop. The crop runs on the activity, which receives its result.
        Crop.of(source, outputUri).asSquare().start(getActivity());
    }

    public void handleCrop(int resultCode, Intent result) {
        // Only RESULT_OK uploads. The cropped file's path is passed with a null bitmap.
        if (resultCode == Activity.RESULT_OK) {
            Uri imgUrl = Crop.getOutput(result);
            String tempImgPathUrl = imgUrl.getPath();
            saveBitmap(tempImgPathUrl,null);


        } else if (resultCode == Crop.RESULT_ERROR) {
            // Any other result code, such as a cancel, does nothing.
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the file at tempImgPathUrl as the raw POST body to the upload URL, with PNG type
     * headers and a new random hash. On a valid reply it passes the returned ResourceID to
     * saveSuccess.
     */
    public void saveBitmap(String tempImgPathUrl,Bitmap mBitmap) {
        RequestParams params = new RequestParams();
        params.addHeader("ext", "png");
        params.addHeader("contentType", "image/png");
        // A fresh GUID is generated for each upload.
        params.addHeader("hash", new NPRandomGUID().toString());
        FileUploadEntity entity = new FileUploadEntity(new File(tempImgPathUrl), "image/png");
        params.setBodyEntity(entity);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, NPResourceDefinition.getUploadUrl(), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // The true argument lets the user cancel the message while the upload
                        // starts.
                        SimpleHUD.showLoadingMessage(getActivity(), getActivity().getResources().getString(R.string.inprocess_upload), true);
                        LogUtils.i("conn...");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (getActivity() == null) return;
                        if (isUploading) {
                            // The multiplication happens before the division, so small fractions
                            // do not drop to 0. For example, 512 of 2048 bytes gives 512*100/2048
                            // = 25%.
                            SimpleHUD.showInfoMessage(getActivity(), getActivity().getResources().getString(R.string.process)+ current * 100 / total + "%");
                            LogUtils.i("upload: " + current + "/" + total);
                        } else {
                            SimpleHUD.showInfoMessage(getActivity(), getActivity().getResources().getString(R.string.process2)+ current * 100 / total + "%");
                            LogUtils.i("reply: " + current + "/" + total);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (getActivity() == null) return;
                        try {
                            JSONTokener jsonParser = new JSONTokener(responseInfo.result);
                            JSONObject jsonObj = new JSONObject(jsonParser);
                            // getString throws JSONException when ResourceID is missing, and new
                            // JSONObject throws when the reply is not a JSON object. In either
                            // case the error dialog shows and no ID is stored.
                            String resouceId= jsonObj.getString("ResourceID");
                            SimpleHUD.showSuccessMessage(getActivity(), getActivity().getResources().getString(R.string.upload_success));
                            SimpleHUD.dismiss();
                            LogUtils.i("reply: "+responseInfo.result);
                            // Passing the same path lets saveSuccess show a preview of exactly the
                            // file that was uploaded.
                            saveSuccess(tempImgPathUrl,resouceId);
                        } catch (JSONException e) {
                            alertDialog(getActivity().getResources().getString(R.string.upload_error));
                            LogUtils.e(e.toString());
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (getActivity() == null) return;
                        SimpleHUD.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.upload_error));
                        // The exception text is also shown as a long toast beside the HUD error.
                        Toast.makeText(getActivity(), error.getMessage().toString(), Toast.LENGTH_LONG)
                                .show();
                        LogUtils.e(error.getExceptionCode() + ":" + msg);
                    }
                });
    }

    private void saveSuccess(String tempImgPathUrl, String resouceId) {
        // Compared against PICK_FROM_CAMERA only because both equal 1. sPhotoSlot 1 means the ID
        // card slot here, not the camera request code.
        if (sPhotoSlot == PICK_FROM_CAMERA) {
            // Decodes the uploaded file at full size for the preview. A slot value other than 1
            // goes to the second image and holdingPicture.
            Bitmap bitmap = BitmapFactory.decodeFile(tempImgPathUrl);
            mImageOne.setImageBitmap(bitmap);
            idCardPicture = resouceId;
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(tempImgPathUrl);
            mImageTwo.setImageBitmap(bitmap);
            holdingPicture = resouceId;
        }
    }

    private void selectPictureOrCamera(){
        /**
         * 相机或相册选择照片
         */
        new ActionSheetDialog(getActivity())
                .builder()
                .setTitle(getActivity().getResources().getString(R.string.upload_photo_type))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getActivity().getResources().getString(R.string.photopicture), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The gallery picker is started on the activity, so the chosen
                                // image comes back there.
                                Crop.pickImage(getActivity());
                            }
                        })
                .addSheetItem(getActivity().getResources().getString(R.string.photochoosecamera), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Writes to the root of external storage. For example, a capture
                                // at time 1700 ms would be named avatar_1700.png.
                                mUserSelectedUrl = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatar_" + String.valueOf(System.currentTimeMillis()) + ".png"));
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUserSelectedUrl);
                                // EXTRA_OUTPUT makes the camera write the image to that file. The
                                // URI is kept in a field so it is still known when the result
                                // arrives.
                                getActivity().startActivityForResult(intent, PICK_FROM_CAMERA);

                            }
                        })
                .show();
    }

    /**
     * 获得图片
     * @param picdata
     */
    public void setCropImg(Intent picdata ){

        // Reads the bitmap in the data extra. When the intent has no extras, nothing is saved or
        // uploaded.
        Bundle extras=picdata.getExtras();
        if(extras!=null){
            Bitmap mBitmap=extras.getParcelable("data");
            String path = NPResourceDefinition.getLocalImageFilePath();
            NPFileUtil.fileIsExist(path,true);
            // The bitmap is written to that file, which the upload then sends. If it cannot be
            // written, the upload finds no file and shows the upload error.
            String fileName = path+System.currentTimeMillis()+".png";
            // The file name comes from the current time in milliseconds, so each call writes a new
            // PNG under the local image path.
            try {
                FileOutputStream out = new FileOutputStream(fileName);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
            saveBitmap(fileName,mBitmap);

        }
    }
}
