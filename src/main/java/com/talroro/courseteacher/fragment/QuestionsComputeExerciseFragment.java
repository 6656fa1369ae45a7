/*
 * Screen for grading one multi-part computation exercise, one student at a time. A single API call
 * loads the exercise and all student answer records into mComputerExercise. showExerciseInfo
 * renders the stem and each sub-question with its correct answer. showStudentInfo renders the
 * record at mSelectedStudentIndex, with one score field per answer. submitStudentScore validates
 * those fields, sends them, and on success advances the index and calls showStudentInfo again,
 * which shows the next student or, past the last one, a completion dialog that sets the result and
 * finishes. onTouch lets the user drag the divider between the top and bottom panels.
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
import com.valnelio.service.Exercise.NPComputerExercise;
import com.valnelio.service.Exercise.NPComputerExerciseAndComputerStudentAnswer;
import com.valnelio.service.Exercise.NPComputerStudentAnswer;
import com.valnelio.service.Exercise.NPExercise;
import com.valnelio.service.Exercise.NPMarkStuScore;
import com.valnelio.service.Exercise.NPStudentAnswer;
import com.valnelio.service.user.NPUser;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

public class QuestionsComputeExerciseFragment extends NPBaseFragment implements View.OnClickListener, IConstants, View.OnTouchListener {

    /**
     * These ids come from saved state or the activity's intent extras, defaulting to 0 when
     * absent, and are written back in onSaveInstanceState so a recreated fragment reloads the same
     * exercise.
     */
    private long mCourseId;
    private long mHteId;
    private long mExerciseId;

    @ViewInject(R.id.txtExerciseTitle)
    private TextView mTxtExerciseTitle;

    @ViewInject(R.id.richExerciseContent)
    private NPWebView mRichExerciseContent;

    @ViewInject(R.id.subjectLayout)
    private LinearLayout mSubjectLayout;

    @ViewInject(R.id.topLayout1)
    private LinearLayout mTopLayout;

    @ViewInject(R.id.topScrollView)
    private ScrollView mTopScrollView;

    @ViewInject(R.id.bottomScrollView)
    private ScrollView mBottomScrollView;

    @ViewInject(R.id.indicatingArrow)
    private ImageView mIndicatingArrow;

    @ViewInject(R.id.bottomLayout)
    private LinearLayout mBottomLayout;

    @ViewInject(R.id.userImage)
    private NPRoundAngleImageView mUserImage;

    //用户名,学号,班级信息
    @ViewInject(R.id.txtUserName)
    private TextView mTxtUserName;

    @ViewInject(R.id.txtUserStudentNo)
    private TextView mTxtUserStudentNo;

    @ViewInject(R.id.txtClassName)
    private TextView mTxtClassName;

    @ViewInject(R.id.answerLayout)
    private LinearLayout mAnswerLayout;

    @ViewInject(R.id.shareToDiscuss)
    private CheckBox mShareToDiscuss;

    @ViewInject(R.id.txtTeacherRemark)
    private EditText mTxtTeacherRemark;

    /**
     * Holds the whole response of the load call; it is assigned in onSuccess, so showExerciseInfo
     * and showStudentInfo must only run after a successful load.
     */
    private NPComputerExerciseAndComputerStudentAnswer mComputerExercise;
    /**
     * The record currently shown; its uid is the first argument of markStudentScoreComputer, so it
     * must match the holders in mAnswerViewList.
     */
    private NPComputerStudentAnswer mAnswerAndUser;

    //当前学生索引
    private int mSelectedStudentIndex;

    /**
     * Display height minus 50 pixels (a 1920-pixel display gives 1870), used only as the lower
     * drag bound in onTouch.
     */
    private int mScreenHeight;
    private int mScreenWidth;

    /**
     * Becomes true after the first accepted submission; resultNotification sets the activity
     * result only when it is true.
     */
    private boolean mIsJudge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent, so values restored after recreation are not replaced
        // by the launching extras.
        if (savedInstanceState != null) {
            mCourseId = savedInstanceState.getLong("courseId", 0);
            mHteId = savedInstanceState.getLong("hteId", 0);
            mExerciseId = savedInstanceState.getLong("exerciseId", 0);
        } else {
            Intent intent = getActivity().getIntent();
            mCourseId = intent.getLongExtra("courseId", 0);
            mHteId = intent.getLongExtra("hteId", 0);
            mExerciseId = intent.getLongExtra("exerciseId", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questionscompute, container, false);
        ViewUtils.inject(this, view);
        // Must follow injection, because initView uses injected fields such as mBottomLayout and
        // starts the data load.
        this.initView(view);

        return view;
    }

    private void initView(View view) {
        mAnalyticsPageName = this.getClass().getName();//标识当前界面名称
        setNavitationBar(view, getResources().getString(R.string.judge_test), getResources().getString(R.string.homework_setting_left_btn_name), getResources().getString(R.string.applyteacherssubmit));
        initNetworkAndProgressView(view);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels - 50;

        // Both the panel and the arrow feed onTouch, so dragging either one moves the divider.
        mBottomLayout.setOnTouchListener(this);
        mIndicatingArrow.setOnTouchListener(this);
        loadingData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("courseId", mCourseId);
        outState.putLong("hteId", mHteId);
        outState.putLong("exerciseId", mExerciseId);

        super.onSaveInstanceState(outState);
    }

    //获取数据
    private void loadingData() {
        // Paired with loadingDataSucceed or loadingDataError in the callback below.
        this.loadingDataBegin();
        NPAPIExercise.sharedInstance().getNPComputerExerciseByExerciseId(mCourseId, mHteId, mExerciseId, new NPOnClientCallback<NPComputerExerciseAndComputerStudentAnswer>() {
            @Override
            public void onSuccess(NPComputerExerciseAndComputerStudentAnswer npComputerExerciseAndComputerStudentAnswer) {
                // The response is stored before the two render calls read it, and the index is
                // reset before showStudentInfo, so every load, retries included, starts at the
                // first student.
                mComputerExercise = npComputerExerciseAndComputerStudentAnswer;

                showExerciseInfo();
                mSelectedStudentIndex = 0;
                showStudentInfo();
                loadingDataSucceed();
            }

            @Override
            public void onError(NPError npError) {
                // The dialog offers retry, which issues a new request through loadingData, or
                // cancel, which finishes the activity.
                loadingDataError(npError);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText((String) getActivity().getResources().getText(R.string.alert_title_texttip))
                        .setContentText(getResources().getString(R.string.loadingdataerrortip))
                        .setConfirmText(getResources().getString(R.string.retry))
                        .showCancelButton(true)
                        .setCancelText(getResources().getString(R.string.cancel))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                getActivity().finish();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        loadingData();
                    }
                })
                        .show();
            }
        });
    }

    //显示试题信息
    private void showExerciseInfo() {
        //先清除原有构造出来的试题
        mSubjectLayout.removeAllViews();

        NPComputerExercise npComputerExercise = mComputerExercise.npComputerExercise;
        // Title is the sequence and the type alias joined by a dot; sequence 3 with alias "Calc"
        // shows "3.Calc".
        mTxtExerciseTitle.setText(String.format("%1$s.%2$s", npComputerExercise.sequence, npComputerExercise.exerciseTypeAlias));

        //显示试题内容
        mRichExerciseContent.getSettings().setDefaultTextEncodingName("UTF-8");
        mRichExerciseContent.loadDataWithBaseURL(null, npComputerExercise.subject, "text/html", "UTF-8", null);

        //透明背景
        mRichExerciseContent.setBackgroundColor(0);
        // Background colour 0 plus alpha 0 make the web view transparent; any exception here, such
        // as a missing background, is ignored so rendering continues.
        try {
            mRichExerciseContent.getBackground().setAlpha(0);
        } catch (Exception ex) {
        }

        // One inflated row per sub-exercise shows its sequence, stem and correct answer; the
        // earlier removeAllViews keeps a reload from duplicating rows.
        for (NPExercise exercise : npComputerExercise.subExerciseList) {
            View subjectView = LayoutInflater.from(getActivity()).inflate(R.layout.control_compute_subject, null);
            SubjectHolder subjectHolder = new SubjectHolder();
            ViewUtils.inject(subjectHolder, subjectView);

            subjectHolder.mTxtSubjectItemExerciseTitle.setText(String.format("%1$s", exercise.sequence));

            //显示试题内容
            subjectHolder.mItemRichExerciseContent.getSettings().setDefaultTextEncodingName("UTF-8");
            subjectHolder.mItemRichExerciseContent.loadDataWithBaseURL(null, exercise.subject, "text/html", "UTF-8", null);

            //透明背景
            subjectHolder.mItemRichExerciseContent.setBackgroundColor(0);
            try {
                subjectHolder.mItemRichExerciseContent.getBackground().setAlpha(0);
            } catch (Exception ex) {
            }

            //显示正确答案
            subjectHolder.mRichSubjectItemAnswerContent.getSettings().setDefaultTextEncodingName("UTF-8");
            subjectHolder.mRichSubjectItemAnswerContent.loadDataWithBaseURL(null, exercise.correctAnswer, "text/html", "UTF-8", null);

            //透明背景
            subjectHolder.mRichSubjectItemAnswerContent.setBackgroundColor(0);
            try {
                subjectHolder.mRichSubjectItemAnswerContent.getBackground().setAlpha(0);
            } catch (Exception ex) {
            }

            mSubjectLayout.addView(subjectView);
        }
    }

    /**
     * Holders of the answer views for the student now shown; null until a student has been
     * displayed, and while the current record has no user info.
     */
    private List<AnswerHolder> mAnswerViewList;

    //显示学生信息
    private void showStudentInfo() {
        // With a null or empty list nothing changes: no dialog appears and the previous views and
        // mAnswerViewList stay as they were.
        if (mComputerExercise.npComputerStudentAnswerList != null && mComputerExercise.npComputerStudentAnswerList.size() > 0) {
            // An index inside the list shows that student. The index only passes the end after a
            // successful submission increments it, and then the completion branch runs.
            if (mComputerExercise.npComputerStudentAnswerList.size() > mSelectedStudentIndex) {
                mAnswerAndUser = mComputerExercise.npComputerStudentAnswerList.get(mSelectedStudentIndex);
                NPUser user = mAnswerAndUser.student;
                // On a null student the name, number and class views keep their previous text;
                // only the answers are cleared, which also makes submitStudentScore a no-op.
                if (user == null) {
                    //用户信息提取不出,给出提示
                    this.alertDialog(getResources().getString(R.string.user_infor_unable));
                    // The previous student's answers are not this record's, so they go.
                    mAnswerLayout.removeAllViews();
                    mAnswerViewList = null;
                } else {
                    //头像
                    if (user.avatarUrl != null && user.avatarUrl.length() > 0) {
                        String url = NPImageTool.getCalculateImageUrl(user.avatarUrl, mUserImage, NPImageTool.NPImageType.UserIcon);
                        HexCacheImageLoader.loadingImage(url, mUserImage, R.drawable.menu_default_user);
                    }

                    //姓名，学号，班级
                    mTxtUserName.setText(user.name);
                    mTxtUserStudentNo.setText(user.studentNo);
                    mTxtClassName.setText(mAnswerAndUser.className);

                    //显示学生答案
                    mAnswerLayout.removeAllViews();
                    // Built in the same order as the rows added to mAnswerLayout, so submission
                    // walks the answers in display order.
                    mAnswerViewList = new ArrayList<AnswerHolder>();

                    for (NPStudentAnswer npStudentAnswer : mAnswerAndUser.npStudentAnswerList) {
                        View subjectView = LayoutInflater.from(getActivity()).inflate(R.layout.control_compute_answer, null);
                        AnswerHolder answerHolder = new AnswerHolder();
                        ViewUtils.inject(answerHolder, subjectView);

                        subjectView.setTag(answerHolder);

                        // The holder keeps the answer uid and full mark so submission needs only
                        // the holders, not the model.
                        answerHolder.studentAnswerId = npStudentAnswer.uid;
                        answerHolder.fullMark = npStudentAnswer.fullscore;

                        answerHolder.mTxtAnswerExerciseTitle.setText(String.format("%1$s", npStudentAnswer.sequence));
                        //显示学生答案
                        answerHolder.mRichStuAnswerContent.getSettings().setDefaultTextEncodingName("UTF-8");
                        answerHolder.mRichStuAnswerContent.loadDataWithBaseURL(null, npStudentAnswer.studentAnswer, "text/html", "UTF-8", null);

                        //透明背景
                        answerHolder.mRichStuAnswerContent.setBackgroundColor(0);
                        try {
                            answerHolder.mRichStuAnswerContent.getBackground().setAlpha(0);
                        } catch (Exception ex) {
                        }

                        // Shown with one decimal; a full score of 10 reads "10.0".
                        answerHolder.mTxtFullMark.setText(String.format("%1$.1f", npStudentAnswer.fullscore));

                        mAnswerLayout.addView(subjectView);
                        mAnswerViewList.add(answerHolder);
                    }
                }
            } else {
                // A completion dialog with confirm only; confirming sets the result and closes the
                // screen.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText((String) getActivity().getResources().getText(R.string.alert_title_texttip))
                        .setContentText(getResources().getString(R.string.test_complete))
                        .setConfirmText((String) getActivity().getResources().getText(R.string.confirm))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // Reaching this branch requires an earlier successful submission,
                                // so mIsJudge is already true and the result is set.
                                resultNotification(); //通知上一界面刷新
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
        // The left navigation buttons report the result and go back; the right ones submit the
        // scores shown.
        switch (v.getId()) {
            case R.id.navitationLeftBut:
            case R.id.navitationLeftTextBut:
                // The result code is set before backClick runs.
                resultNotification();
                this.backClick(v);
                break;
            case R.id.navitationRightBut:
            case R.id.navitationRightTextBut:
                this.submitStudentScore();
                break;
        }
    }

    private void submitStudentScore() {
        // No answers shown (no student, or one without user info): nothing to score.
        if (mAnswerViewList == null) {
            return;
        }
        // The catch covers parseDouble only; any rejection returns before a request is sent.
        try {
            List<NPMarkStuScore> markStuScoreList = new ArrayList<NPMarkStuScore>();
            // Validation is all-or-nothing: the first empty, non-numeric or out-of-range field
            // raises an alert and nothing is submitted.
            for (AnswerHolder answerHolder : mAnswerViewList) {
                String exerciseName = answerHolder.mTxtAnswerExerciseTitle.getText().toString();
                String txtScore = answerHolder.mEditStudentScore.getText().toString().trim();
                if (txtScore.length() == 0) {
                    // The message is the prompt text, then the row's title, then the score suffix.
                    this.alertDialog(getResources().getString(R.string.please_input) + exerciseName + getResources().getString(R.string.please_input_score));
                    return; //不能为空
                } else {
                    // Accepts decimals such as "7.5"; text such as "abc" throws and is caught
                    // below.
                    double studentScore = Double.parseDouble(txtScore);
                    // Both bounds are inclusive. With a full mark of 10, 0 and 10 pass, while 10.5
                    // and -1 are rejected.
                    if (studentScore > answerHolder.fullMark) {
                        this.alertDialog("[" + exerciseName + getResources().getString(R.string.input_score_no_above));
                        return; //分数不能超过试题满分
                    }
                    if (studentScore < 0) {
                        this.alertDialog("[" + exerciseName + getResources().getString(R.string.input_score_no_bleow));
                        return; //分数不能小于0
                    }
                    NPMarkStuScore markStuScore = new NPMarkStuScore();
                    markStuScore.setUid(answerHolder.studentAnswerId);
                    markStuScore.setScore(studentScore);

                    markStuScoreList.add(markStuScore);
                }
            }
            //提交数据
            SimpleHUD.showLoadingMessage(this.getActivity(), getResources().getString(R.string.loading_submit), false);
            // Sends the record uid, the per-answer scores, the remark text and the share checkbox
            // state together.
            NPAPIExercise.sharedInstance().markStudentScoreComputer(mAnswerAndUser.uid, markStuScoreList, mTxtTeacherRemark.getText().toString(), mShareToDiscuss.isChecked(), new NPOnClientCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    SimpleHUD.showSuccessMessage(getActivity(), getResources().getString(R.string.apply_score_success));
                    // Advancing then calling showStudentInfo re-inflates the answer rows, so the
                    // score fields start empty, but the remark text and the share checkbox are
                    // left untouched.
                    mIsJudge = true;
                    //判断下一个学生
                    mSelectedStudentIndex++;
                    showStudentInfo();
                }

                @Override
                public void onError(NPError npError) {
                    // The index is not advanced, so the same student stays on screen and can be
                    // submitted again.
                    SimpleHUD.showErrorMessage(getActivity(), npError.userTipMessage);
                }
            });
        } catch (NumberFormatException e) {
            this.alertDialog(getResources().getString(R.string.input_error)); //不是数字
        }
    }

    /**
     * Views of one sub-exercise row, filled by ViewUtils.inject from control_compute_subject.
     */
    private class SubjectHolder {
        @ViewInject(R.id.txtSubjectItemExerciseTitle)
        private TextView mTxtSubjectItemExerciseTitle;

        @ViewInject(R.id.richSubjectItemExerciseContent)
        private NPWebView mItemRichExerciseContent;

        @ViewInject(R.id.richSubjectItemAnswerContent)
        private NPWebView mRichSubjectItemAnswerContent;
    }

    /**
     * One per student answer row: the injected views plus the answer uid and full mark used when
     * building NPMarkStuScore.
     */
    private class AnswerHolder {
        private long studentAnswerId;

        @ViewInject(R.id.txtExerciseAnswerTitle)
        private TextView mTxtAnswerExerciseTitle;

        @ViewInject(R.id.richStuAnswerContent)
        private NPWebView mRichStuAnswerContent; //学生答案

        //输入分数
        @ViewInject(R.id.editStudentScore)
        private EditText mEditStudentScore;

        @ViewInject(R.id.txtStuAnswerFullMark)
        private TextView mTxtFullMark;  //满分

        private double fullMark;
    }

    /**
     * The last raw pointer position, refreshed on each down and move, so dy is the change since
     * the previous event.
     */
    private int mLastX;
    private int mLastY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because they do not shift as the dragged views
                // themselves move.
                int dx = (int) event.getRawX() - mLastX;
                int dy = (int) event.getRawY() - mLastY;

                // Refreshed even if the move is rejected below, so rejected motion is dropped
                // rather than built up.
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                // The proposed new top of the bottom panel after this step.
                int indicatingArrowTop = mBottomLayout.getTop() + dy;
                //判断是否超出屏幕界限
                if (indicatingArrowTop < 100 || indicatingArrowTop >= mScreenHeight - 200) {
                    break;
                }

                try {
                    LogUtils.i("dy" + dy);
                    // Positions are set with layout() directly. The bottom panel's top moves by dy
                    // while its bottom stays, the bottom scroll view spans from the arrow to the
                    // panel height in panel coordinates, and the top panel's bottom moves by dy
                    // with its scroll view filling it.
                    mBottomLayout.layout(mBottomLayout.getLeft(), mBottomLayout.getTop() + dy, mBottomLayout.getRight(), mBottomLayout.getBottom());
                    mBottomScrollView.layout(0, mIndicatingArrow.getBottom(), mBottomLayout.getRight(), mBottomLayout.getBottom() - mBottomLayout.getTop());

                    mTopLayout.layout(mTopLayout.getLeft(), mTopLayout.getTop(), mTopLayout.getRight(), mTopLayout.getBottom() + dy);
                    mTopScrollView.layout(0, 0, mTopLayout.getRight(), mTopLayout.getBottom());
                } catch (Exception e) {
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning false does not consume the event, leaving it to the view's own touch handling.
        return false;
    }

    //返回结果通知
    private void resultNotification() {
        // QUESTIONS_SINGLEFRAGMENT_RESULT comes from IConstants; with no accepted submission no
        // result is set here.
        if (mIsJudge) {
            getActivity().setResult(QUESTIONS_SINGLEFRAGMENT_RESULT);
        }
    }
}
