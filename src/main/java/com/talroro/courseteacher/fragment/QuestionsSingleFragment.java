/*
 * Lets a teacher mark students' answers to one exercise, one student at a time. On creation it
 * reads the course, hte and exercise ids from saved state or from the host activity's intent. It
 * then fetches the exercise and its student answers through NPAPIExercise and shows the question,
 * the reference answer and the first student's answer in three web views. Submitting a valid score
 * sends it with the remark and share flag, then advances mSelectedStudentIndex and shows the next
 * student; once past the last one, a dialog closes the activity. A flag set by any successful
 * submission decides whether a result code is returned, and dragging the bottom panel resizes the
 * top and bottom panes.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talroro.api.NPAPIExercise;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.control.imageview.NPRoundAngleImageView;
import com.talroro.control.richeditor.NPWebView;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.define.IConstants;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utils.imageloader.HexCacheImageLoader;
import com.talroro.utils.imageloader.NPImageTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.Exercise.NPExercise;
import com.valnelio.service.Exercise.NPExerciseAndStudentAnswer;
import com.valnelio.service.Exercise.NPStudentAnswer;
import com.valnelio.service.Exercise.NPStudentAnswerAndUser;
import com.valnelio.service.user.NPUser;

import info.wangchen.simplehud.SimpleHUD;

/**
 * a simple fragment that show the homework question and the student answer and the submit button
 * use it to judge student's homework
 */
public class QuestionsSingleFragment  extends NPBaseFragment implements View.OnClickListener,
                                                                        IConstants,
                                                                        View.OnTouchListener{
    /**
     * Ids that select the exercise to load; onCreate restores them and onSaveInstanceState writes
     * them back, so a recreated fragment reloads the same exercise.
     */
    private long mCourseId,mHteId,mExerciseId;

    @ViewInject(R.id.txtClassName)
    private TextView mTxtClassName;
    @ViewInject(R.id.txtExerciseTitle)
    private TextView mTxtExerciseTitle;
    @ViewInject(R.id.txtUserStudentNo)
    private TextView mTxtUserStudentNo;
    @ViewInject(R.id.editStudentScore)
    private EditText mEditStudentScore;
    @ViewInject(R.id.richExerciseContent)
    private NPWebView mRichExerciseContent;
    @ViewInject(R.id.richStuAnswerContent)
    private NPWebView mRichStuAnswerContent;
    @ViewInject(R.id.richAnswerContent)
    private NPWebView mRichAnswerContent;
    @ViewInject(R.id.userImage)
    private NPRoundAngleImageView mUserImage;
    @ViewInject(R.id.txtUserName)
    private TextView mTxtUserName;
    @ViewInject(R.id.txtTeacherRemark)
    private EditText mTxtTeacherRemark;
    @ViewInject(R.id.txtFullMark)
    private TextView mTxtFullMark;
    @ViewInject(R.id.shareToDiscuss)
    private CheckBox mShareToDiscuss;
    @ViewInject(R.id.topScrollView)
    private ScrollView mTopScrollView;
    @ViewInject(R.id.bottomScrollView)
    private ScrollView mBottomScrollView;
    @ViewInject(R.id.indicatingArrow)
    private ImageView mIndicatingArrow;
    @ViewInject(R.id.topLayout1)
    private LinearLayout mTopLayout;
    @ViewInject(R.id.bottomLayout)
    private LinearLayout mBottomLayout;

    /**
     * Display size, read once in initView; onTouch bounds the drag against mScreenHeight.
     */
    private int mScreenWidth,mScreenHeight;
    /**
     * Raw pointer position from the previous touch event; each ACTION_MOVE measures its delta
     * against it and then overwrites it.
     */
    private int mLastX, mLastY;

    /**
     * Position in npStudentAnswerAndUserList of the answer being marked; set to 0 on each
     * successful load and incremented after each successful submit.
     */
    private int mSelectedStudentIndex;
    private NPExerciseAndStudentAnswer mExercise;
    /**
     * Entry at mSelectedStudentIndex, or null until showStudentInfo first finds one;
     * submitStudentScore does nothing while it is null.
     */
    private NPStudentAnswerAndUser mAnswerAndUser;
    /**
     * Upper bound for an entered score, taken from the selected student's answer rather than from
     * the exercise.
     */
    private double mExerciseFullScore;

    /**
     * Becomes true on the first successful submit and is never reset; only resultNotification
     * reads it.
     */
    private boolean mIsJudge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved bundle takes precedence over the intent; a missing key yields 0 in both
        // branches.
        if(savedInstanceState!=null) {
            mCourseId = savedInstanceState.getLong("courseId",0);
            mHteId = savedInstanceState.getLong("hteId",0);
            mExerciseId = savedInstanceState.getLong("exerciseId",0);
        }else{
            Intent intent = getActivity().getIntent();
            mCourseId = intent.getLongExtra("courseId",0);
            mHteId = intent.getLongExtra("hteId",0);
            mExerciseId = intent.getLongExtra("exerciseId",0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_questions_single, container, false);
        // Fills the @ViewInject fields from the inflated view, so it must run before initView,
        // which uses them.
        ViewUtils.inject(this, view);

        initView(view);

        return view;
    }

    private void initView(View view){
        mAnalyticsPageName = this.getClass().getName();

        setNavitationBar(view,getResources().getString(R.string.judge_test),
                getResources().getString(R.string.homework_setting_left_btn_name),
                getResources().getString(R.string.applyteacherssubmit));

        initNetworkAndProgressView(view);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        // Subtracts 50 pixels from the screen height; onTouch uses the result as the drag limit.
        mScreenHeight = dm.heightPixels-50;

        // The panel and the arrow share one listener, so dragging either of them moves the divider
        // between the panes.
        mBottomLayout.setOnTouchListener(this);
        mIndicatingArrow.setOnTouchListener(this);

        // Blocking descendant focus means no child inside the three web views can take focus.
        mRichExerciseContent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRichAnswerContent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRichStuAnswerContent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The request starts as soon as the view exists; the exercise and student fields are
        // filled only in its callback.
        loadingData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onCreate, or a recreated fragment falls back to 0 ids.
        outState.putLong("courseId",mCourseId);
        outState.putLong("hteId",mHteId);
        outState.putLong("exerciseId",mExerciseId);
        super.onSaveInstanceState(outState);
    }

    private void loadingData(){

        // Paired with loadingDataSucceed or loadingDataError, one of which the callback below
        // calls.
        loadingDataBegin();

        NPAPIExercise.sharedInstance().getNPExerciseByExerciseId(
                mCourseId,mHteId,mExerciseId, new NPOnClientCallback<NPExerciseAndStudentAnswer>() {
                    @Override
                    public void onSuccess(NPExerciseAndStudentAnswer npExerciseAndStudentAnswer) {
                        mExercise = npExerciseAndStudentAnswer;

                        showExerciseInfo();

                        // Resets to the first student, so a reload after an error starts again at
                        // the beginning of the list.
                        mSelectedStudentIndex = 0;
                        showStudentInfo();

                        loadingDataSucceed();
                    }

                    @Override
                    public void onError(NPError npError) {
                        loadingDataError(npError);
                        // Confirm retries by calling loadingData again, which sends a new request;
                        // cancel finishes the activity.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText((String)getActivity().getResources().getText(R.string.alert_title_texttip))
                                    .setContentText(getResources().getString(R.string.loadingdataerrortip))
                                    .setConfirmText(getResources().getString(R.string.retry))
                                    .showCancelButton(true)
                                    .setCancelText(getResources().getString(R.string.cancel))
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            getActivity().finish();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            loadingData();
                                        }
                                    })
                                    .show();
                    }
                });
    }

    private void showExerciseInfo(){
        NPExercise exercise = mExercise.npExercise;

        // For example, serial "3", alias "Essay" and name "Unit 1" produce "3.Essay[Unit 1]".
        mTxtExerciseTitle.setText(String.format("%1$s.%2$s[%3$s]",exercise.hteSerialNO,exercise.exerciseTypeAlias,exercise.hteName));

        mRichExerciseContent.getSettings().setDefaultTextEncodingName("UTF-8");
        // Loaded as the page itself (UTF-8), not as a URL-encoded data URL, so '%' and '#' in the
        // HTML are kept.
        mRichExerciseContent.loadDataWithBaseURL(null, exercise.subject, "text/html", "UTF-8", null);
        // Makes the web view transparent; if it has no background drawable, getBackground returns
        // null and the empty catch swallows the resulting exception.
        mRichExerciseContent.setBackgroundColor(0);
        try{
            mRichExerciseContent.getBackground().setAlpha(0);
        }catch (Exception ex){

        }
        mRichAnswerContent.getSettings().setDefaultTextEncodingName("UTF-8");
        mRichAnswerContent.loadDataWithBaseURL(null, exercise.correctAnswer, "text/html", "UTF-8", null);
        mRichAnswerContent.setBackgroundColor(0);
        try{
            mRichAnswerContent.getBackground().setAlpha(0);
        }catch (Exception ex){

        }
        // Shows the exercise's own full score; showStudentInfo overwrites this label with the
        // selected answer's full score.
        mTxtFullMark.setText(""+exercise.fullscore);
    }

    private void showStudentInfo(){
        // With a null or empty list nothing is shown and mAnswerAndUser keeps its earlier value,
        // which is null on the first load.
        if(mExercise.npStudentAnswerAndUserList != null && mExercise.npStudentAnswerAndUserList.size() > 0){
            // An index at or past the end means every answer is marked: with 3 answers, the third
            // successful submit makes the index 3, so the completion dialog appears.
            if(mExercise.npStudentAnswerAndUserList.size() > mSelectedStudentIndex) {
                mAnswerAndUser = mExercise.npStudentAnswerAndUserList.get(mSelectedStudentIndex);
                NPUser userInfo = mAnswerAndUser.student;
                // mAnswerAndUser is already set at this point, so after this alert a submit still
                // targets this answer's uid.
                if (userInfo == null) {
                    alertDialog(getResources().getString(R.string.user_infor_unable));
                    return;
                }
                // The avatar loads only for a non-empty URL; otherwise the image view is left
                // unchanged.
                if (userInfo.avatarUrl != null && userInfo.avatarUrl.length() > 0) {
                    String url = NPImageTool.getCalculateImageUrl(userInfo.avatarUrl, mUserImage, NPImageTool.NPImageType.UserIcon);
                    HexCacheImageLoader.loadingImage(url, mUserImage, R.drawable.menu_default_user);
                }
                mTxtUserName.setText(userInfo.name);
                mTxtUserStudentNo.setText(userInfo.studentNo);
                mTxtClassName.setText(mAnswerAndUser.className);

                NPStudentAnswer studentAnswer = mAnswerAndUser.npStudentAnswer;
                mRichStuAnswerContent.getSettings().setDefaultTextEncodingName("UTF-8");
                mRichStuAnswerContent.loadDataWithBaseURL(null, studentAnswer.studentAnswer, "text/html", "UTF-8", null);
                mRichStuAnswerContent.setBackgroundColor(0);
                try{
                    mRichStuAnswerContent.getBackground().setAlpha(0);
                }catch (Exception ex){

                }

                // Replaces the label set in showExerciseInfo and sets the bound that
                // submitStudentScore checks against.
                mTxtFullMark.setText(""+studentAnswer.fullscore);
                mExerciseFullScore = studentAnswer.fullscore;
            }else{
                // A single-button dialog: confirm sets the result code first and then finishes the
                // activity.
                new SweetAlertDialog(getActivity(),SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText((String)getActivity().getResources().getText(R.string.alert_title_texttip))
                        .setContentText(getResources().getString(R.string.test_complete))
                        .setConfirmText((String)getActivity().getResources().getText(R.string.confirm))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                resultNotification();
                                getActivity().finish();
                            }
                        })
                        .showCancelButton(false)
                        .setCancelClickListener(null)
                        .show();

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navitationLeftBut:
            case R.id.navitationLeftTextBut:
                // The result code is set before backClick, so it is in place when the activity is
                // left.
                resultNotification();
                backClick(v);
                break;
            case R.id.navitationRightBut:
            case R.id.navitationRightTextBut:
                // Submits the score for the student currently shown.
                submitStudentScore();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the typed score, sends it with the remark and share flag, and on success moves on
     * to the next student.
     */
    private void submitStudentScore(){
        // No answer shown (the exercise has none): nothing to score.
        if(mAnswerAndUser == null){
            return;
        }
        try{
            String txtScore = mEditStudentScore.getText().toString().trim();
            if(txtScore.length() == 0){
                alertDialog(getResources().getString(R.string.please_input_student_score));
                return;
            }
            // parseDouble accepts values such as "7.5", and non-numeric text goes to the catch
            // below. Both bounds are inclusive: with a full score of 10, "10" and "0" pass, while
            // "10.5" and "-1" are rejected.
            double studentScore = Double.parseDouble(txtScore);
            if(studentScore > mExerciseFullScore){
                alertDialog(getResources().getString(R.string.score_no_above));
                return;
            }
            if(studentScore<0){
                alertDialog(getResources().getString(R.string.score_no_bleow));
                return;
            }

            // The HUD cannot be cancelled; the success or error message in the callback follows
            // it.
            SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.loading_submit),false);

            // The answer is identified by mAnswerAndUser.uid; the remark is sent as typed, without
            // trimming.
            NPAPIExercise.sharedInstance().markStudentScore(mAnswerAndUser.uid,
                    studentScore,
                    mTxtTeacherRemark.getText().toString(),
                    mShareToDiscuss.isChecked(),new NPOnClientCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    mIsJudge = true;
                    SimpleHUD.showSuccessMessage(getActivity(),getResources().getString(R.string.apply_score_success));
                    // The index advances only on success, so after an error the same student stays
                    // on screen for another submit. The score and remark fields are not cleared
                    // here.
                    mSelectedStudentIndex++;
                    showStudentInfo();
                }

                @Override
                public void onError(NPError npError) {
                    SimpleHUD.showErrorMessage(getActivity(),npError.userTipMessage);
                }
            });

        }catch (NumberFormatException e){
            alertDialog(getResources().getString(R.string.input_error));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction is not masked, so only single-pointer DOWN and MOVE match the cases below.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) event.getRawX() - mLastX;
                int dy = (int) event.getRawY() - mLastY;

                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                // Proposed new top edge of the bottom panel; for example, a top of 400 with a dy
                // of -30 gives 370.
                int bottomTop = mBottomLayout.getTop() + dy;

                // The top must stay at or above 100 and below mScreenHeight-200; with a 1920-pixel
                // screen that means below 1670. mLastX/Y are already updated, so a rejected delta
                // is dropped, not accumulated.
                if(bottomTop < 100 || bottomTop >= mScreenHeight-200){
                    return false;
                }

                try {
                    LogUtils.i("dy"+dy);
                    // Moves only the panel's top edge. Positions set with layout() hold until the
                    // parent next lays out its children.
                    mBottomLayout.layout(mBottomLayout.getLeft(),
                            mBottomLayout.getTop()+dy,
                            mBottomLayout.getRight(),
                            mBottomLayout.getBottom());

                    LogUtils.i(String.format("mBottomLayout:%1$s,%2$s,%3$s,%4$s",
                            mBottomLayout.getLeft(),
                            mBottomLayout.getTop(),
                            mBottomLayout.getRight(),
                            mBottomLayout.getBottom()));


                    // Places the bottom scroll view in the panel's own coordinates, from the
                    // arrow's bottom down to the panel's new height.
                    mBottomScrollView.layout(0,
                            mIndicatingArrow.getBottom(),
                            mBottomLayout.getRight(),
                            (mBottomLayout.getBottom() - mBottomLayout.getTop()));

                    // Extends the top pane's bottom by the same dy, so the two panes stay
                    // adjacent.
                    mTopLayout.layout(mTopLayout.getLeft(),
                            mTopLayout.getTop(),
                            mTopLayout.getRight(),
                            mTopLayout.getBottom()+dy);

                    LogUtils.i(String.format("mTopLayout:%1$s,%2$s,%3$s,%4$s",
                            mTopLayout.getLeft(),
                            mTopLayout.getTop(),
                            mTopLayout.getRight(),
                            mTopLayout.getBottom()));

                    // Sizes the top scroll view to fill the resized top pane.
                    mTopScrollView.layout(0,
                            0,
                            mTopLayout.getRight(),
                            mTopLayout.getBottom());

                } catch (Exception e) {
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            }
            default:
                break;
        }
        // Returning false on ACTION_DOWN leaves the event to the view's own handling; further MOVE
        // events reach this listener only if the view consumes the gesture.
        return false;
    }


    /**
     * Sets the result code only after at least one successful submission; otherwise the activity's
     * result is left untouched.
     */
    private void resultNotification(){
        if(mIsJudge){
            getActivity().setResult(QUESTIONS_SINGLEFRAGMENT_RESULT);
        }
    }
}
