/*
 * Lets a teacher set the start and end date and time of a homework or test activity, choose a
 * prerequisite task and toggle a student-tip flag, then sends these to the server. onCreate takes
 * the ids, the mode and two millisecond timestamps from the launching intent or from saved state.
 * initView splits the formatted timestamps into date, time, hour and minute strings and shows
 * them. Picker dialogs, all sharing one Calendar, rewrite the shown text and the
 * startDate/startTime/endDate/endTime strings, which are the only values read back on submit. The
 * right navigation button checks those strings, joins them into timestamps and calls setHte, then
 * broadcasts success and finishes the activity.
 */
package com.talroro.courseteacher.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talroro.api.NPAPIHte;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.HomeworkTestSettingActivity;
import com.talroro.courseteacher.activity.PrerequisiteTaskActivity;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.time.NPTimeUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import info.wangchen.simplehud.SimpleHUD;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 作业/考试(时间设置界面) 类
 */
public class HomeworkTestSettingFragment extends NPBaseFragment {

    /**
     * Label for the prerequisite task; getView returns this view.
     */
    @ViewInject(R.id.homework_setting_task_name_text)
    private TextView mTaskText;

    @ViewInject(R.id.homework_setting_task_layout)
    private View mTaskLayout;

    @ViewInject(R.id.homework_setting_start_date_layout)
    private View mStartDateLayout;

    @ViewInject(R.id.homework_setting_start_date_text)
    private TextView mStartDateText;

    @ViewInject(R.id.homework_setting_start_time_layout)
    private View mStartTimeLayout;

    @ViewInject(R.id.homework_setting_start_time_text)
    private TextView mStartTimeText;

    @ViewInject(R.id.homework_setting_end_date_layout)
    private View mEndDateLayout;

    @ViewInject(R.id.homework_setting_end_date_text)
    private TextView mEndDateText;

    @ViewInject(R.id.homework_setting_end_time_layout)
    private View mEndTimeLayout;

    @ViewInject(R.id.homework_setting_end_time_text)
    private TextView mEndTimeText;

    /**
     * A CheckBox whose checked state is mirrored in isChecked and sent as the student-tip flag.
     */
    @ViewInject(R.id.homework_setting_radiobutton)
    private CheckBox mRadioButton;


    /**
     * Set by initView from the initial timestamps and compared with later picker results; the hour
     * and minute strings are also updated by the time pickers and seed the next time dialog.
     */
    private String strStarDate; // 开始年月日
    private String strEndDate;  //结束年月日
    private String strStartTime; //开始时间时分
    private String strStartHour; //开始时
    private String strStartMinute; //开始分
    private String strEndTime;  //结束时间 时分
    private String strEndHour; //结束时
    private String strEndMinute; //结束分
    /**
     * Parsed by NPTimeUtil.strToDate from a date string and used to seed the date pickers.
     */
    private Date dateStart; // 处理过之后的开始日期
    private Date dateEnd;  // 处理过之后的结束日期

    /**
     * Compared with HomeworkSettingType_Setting and HomeworkSettingType_Publish to choose the
     * button title, the start-edit lock and the success broadcast.
     */
    private int mSettingType; // 设置类型
    /**
     * The activity's launching intent, reused when opening the task picker, so extras put there
     * stay on it.
     */
    private Intent intent;
    private long courseId; // 课程ID
    private long hteId; // 活动ID

    /**
     * Millisecond timestamps as received; the pickers never change them, and mPublishDateTime also
     * decides whether the start can still be edited.
     */
    private long mPublishDateTime;
    private long mEndDateTime;
    /**
     * "yyyy-MM-dd HH:mm" strings; they are non-null before initView only when onCreate restored
     * them.
     */
    private String strPublishDateTime; // 发布时间
    private String strEndDateTime;  // 截止时间
    /**
     * What the user currently sees; read on submit and written out in onSaveInstanceState.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;

    /**
     * Starts true to match setChecked(true) in initView.
     */
    private boolean isChecked = true;

    /**
     * Shared by all four dialogs; date dialogs reset it from dateStart or dateEnd, but time
     * dialogs change only hour and minute on whatever day it holds, which does not matter because
     * only "HH:mm" is formatted from it.
     */
    private Calendar mCalendar = Calendar.getInstance();


    /**
     * One listener for every clickable row, routed by view id.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.homework_setting_start_date_layout: {
                // In Setting mode, once the stored publish time has passed, the start is locked:
                // the alert is shown and no dialog opens. The end rows have no such check in
                // either mode.
                if (mPublishDateTime < NPTimeUtil.getNowMillisecondTimes() && mSettingType == HomeworkTestSettingActivity.HomeworkSettingType_Setting) {
                    alertDialog(getResources().getString(R.string.homework_begin_noedit_tip));
                    return;
                }

                // Opens the picker on the current start date.
                mCalendar.setTime(dateStart);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                      @Override
                      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                          mCalendar.set(year, monthOfYear, dayOfMonth);
                          String selectedDate = DateFormat.format("yyy-MM-dd", mCalendar).toString();
                          mStartDateText.setText(selectedDate);

                          // dateStart is reparsed only when the pick differs from the initial date
                          // string, while the shown text and startDate are always updated.
                          if (!selectedDate.equals(strStarDate)) {
                              dateStart = NPTimeUtil.strToDate(mStartDateText.getText().toString());
                          }

                          startDate = mStartDateText.getText().toString();
                      }
                      //当DatePickerDialog关闭时，更新日期显示
                  },
                  mCalendar.get(Calendar.YEAR),
                  mCalendar.get(Calendar.MONTH),
                  mCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
                break;
            }

            case R.id.homework_setting_start_time_layout: {
                if (mPublishDateTime < NPTimeUtil.getNowMillisecondTimes() && mSettingType == HomeworkTestSettingActivity.HomeworkSettingType_Setting) {
                    alertDialog(getResources().getString(R.string.homework_begin_noedit_tip));
                    return;
                }

                // These strings come from the split in initView ("09") or from an earlier pick
                // ("9", unpadded); parseInt accepts both.
                int intStartHour = Integer.parseInt(strStartHour);
                int intStartMinute = Integer.parseInt(strStartMinute);

                mCalendar.set(Calendar.HOUR_OF_DAY, intStartHour);
                mCalendar.set(Calendar.MINUTE, intStartMinute);

                TimePickerDialog startTimeDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendar.set(Calendar.MINUTE, minute);

                        // "HH:mm" gives a 24-hour, zero-padded value, e.g. hour 9 and minute 5
                        // give "09:05", the same form as strStartTime for the comparison below.
                        String seletorDateTime = DateFormat.format("HH:mm", mCalendar).toString();
                        mStartTimeText.setText(seletorDateTime);

                        if (!seletorDateTime.equals(strStartTime)) {
                            strStartHour = "" + mCalendar.get(Calendar.HOUR_OF_DAY);
                            strStartMinute = "" + mCalendar.get(Calendar.MINUTE);
                        }

                        startTime = mStartTimeText.getText().toString();
                    }
                    //小时，分钟
                }, mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE), true
                );

                startTimeDialog.show();
                break;
            }

            case R.id.homework_setting_end_date_layout: {
                // Opens the picker on the current end date.
                mCalendar.setTime(dateEnd);
                DatePickerDialog endDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        mCalendar.set(year, monthOfYear, dayOfMonth);
                        String selectedDate = DateFormat.format("yyy-MM-dd", mCalendar).toString();
                        mEndDateText.setText(selectedDate);

                        if(!selectedDate.equals(strEndDate))
                        {
                            dateEnd = NPTimeUtil.strToDate(mEndDateText.getText().toString());
                        }

                        endDate = mEndDateText.getText().toString();
                    }
                },
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));

                endDialog.show();
                break;
            }

            case R.id.homework_setting_end_time_layout: {
                // Same parsing as the start time, from strEndHour and strEndMinute.
                int intEndHour = Integer.parseInt(strEndHour);
                int intEndMinute = Integer.parseInt(strEndMinute);

                mCalendar.set(Calendar.HOUR_OF_DAY, intEndHour);
                mCalendar.set(Calendar.MINUTE, intEndMinute);

                TimePickerDialog endTimeDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendar.set(Calendar.MINUTE, minute);

                        // Formatted as "HH:mm" so it compares with strEndTime and joins with
                        // endDate on submit.
                        String seletorDateTime = DateFormat.format("HH:mm", mCalendar).toString();
                        mEndTimeText.setText(seletorDateTime);


                        if (!seletorDateTime.equals(strEndTime)) {
                            strEndHour = "" + mCalendar.get(Calendar.HOUR_OF_DAY);
                            strEndMinute = "" + mCalendar.get(Calendar.MINUTE);
                        }

                        endTime = mEndTimeText.getText().toString();

                    }
                    //小时，分钟
                }, mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE), true
                );

                endTimeDialog.show();

                break;
            }

            case R.id.homework_setting_task_layout: {
                // The ids are added to the activity's own intent and the launch goes through the
                // activity, so the result with request code 222 is delivered to the activity's
                // onActivityResult, not to this fragment.
                intent.putExtra("courseId", courseId);
                intent.putExtra("hteId", hteId);
                intent.setClass(getActivity(), PrerequisiteTaskActivity.class);
                getActivity().startActivityForResult(intent, 222);
                break;
            }

            case R.id.homework_setting_radiobutton: {
                // Logged on every tap, whichever way the flag goes.
                analyticsEvent("homeworksetting_studenttip", getResources().getString(R.string.homeworksetting_studenttip));

                // The box has already toggled itself by the time onClick runs; setting it to the
                // flipped flag keeps box and field equal. Example: flag true, tap, box becomes
                // false and flag becomes false.
                if (isChecked) {
                    mRadioButton.setChecked(false);
                    isChecked = false;
                } else {
                    mRadioButton.setChecked(true);
                    isChecked = true;
                }
                break;
            }

            default:
                break;
            }
        }
    };

    /******************************************************************************************************************/
    /********************************************** 生命周期 ***********************************************************/
    /******************************************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Injection has to come before initView, which uses the @ViewInject fields right away.
        View view = inflater.inflate(R.layout.fragment_homework_test_setting, container, false);
        ViewUtils.inject(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so whichever branch runs, its values are ready when
        // initView reads them.
        if (savedInstanceState != null)
        {
            intent = getActivity().getIntent();
            mSettingType = savedInstanceState.getInt("setting", 0);
            courseId = savedInstanceState.getLong("courseId", 0);
            hteId = savedInstanceState.getLong("hteId", 0);
            mPublishDateTime = savedInstanceState.getLong("publishTime", 0);
            mEndDateTime = savedInstanceState.getLong("endTime", 0);
            // The times shown (picked or given) when the state was saved, e.g. "2015-03-07 14:30".
            strPublishDateTime = savedInstanceState.getString("shownStart");
            strEndDateTime = savedInstanceState.getString("shownEnd");
            // Matches the box, whose checked state the view restores.
            isChecked = savedInstanceState.getBoolean("studentTip", true);
        } else {
            // Missing extras default to 0.
            intent = getActivity().getIntent();
            mSettingType = intent.getIntExtra("setting", 0);
            courseId = intent.getLongExtra("courseId", 0);
            hteId = intent.getLongExtra("hteId", 0);
            mPublishDateTime = intent.getLongExtra("publishTime", 0);
            mEndDateTime = intent.getLongExtra("endTime", 0);
        }
    }

    /**
     * 视图初始化
     */
    private void initView(View view) {

        // Page name used by the base fragment's analytics.
        mAnalyticsPageName = getClass().getName();

        mStartDateLayout.setOnClickListener(mOnClickListener);
        mStartTimeLayout.setOnClickListener(mOnClickListener);
        mEndDateLayout.setOnClickListener(mOnClickListener);
        mEndTimeLayout.setOnClickListener(mOnClickListener);
        mTaskLayout.setOnClickListener(mOnClickListener);
        mRadioButton.setOnClickListener(mOnClickListener);
        mRadioButton.setChecked(true);

        // Each timestamp is split on the space and then the colon. For example, "2015-03-07 14:30"
        // gives date "2015-03-07", time "14:30", hour "14" and minute "30".
        // Times restored in onCreate are shown again; otherwise the given ones.
        if (strPublishDateTime == null) {
            strPublishDateTime = NPTimeUtil.timestamp2String(mPublishDateTime, NPTimeUtil.NPDateFormatterType.yyyyMMddHHmm);
            strEndDateTime = NPTimeUtil.timestamp2String(mEndDateTime, NPTimeUtil.NPDateFormatterType.yyyyMMddHHmm);
        }
        String pattern = " ";
        String tiemPattern = ":";
        Pattern pat = Pattern.compile(pattern);
        Pattern timePat = Pattern.compile(tiemPattern);
        // Read once, so both defaults below use the same instant.
        long nowTime = NPTimeUtil.getNowMillisecondTimes();

        // When the formatted start equals this literal, the current time replaces it, both in the
        // stored string and in what is shown.
        if (strPublishDateTime.equals("1970-01-01 08:00")) {

            strPublishDateTime = NPTimeUtil.timestamp2String(nowTime, NPTimeUtil.NPDateFormatterType.yyyyMMddHHmm);

            // 开始时间设置
            String[] rs = pat.split(strPublishDateTime);
            // The split expects one space and then one colon; a string without a space leaves a
            // single element, and rs[1] throws ArrayIndexOutOfBoundsException.
            strStarDate = rs[0];
            strStartTime = rs[1];
            String[] arrtime = timePat.split(strStartTime);
            strStartHour = arrtime[0];
            strStartMinute = arrtime[1];

            // Sets the date the start picker opens on.
            dateStart = NPTimeUtil.strToDate(strStarDate);

            mStartDateText.setText(rs[0]);
            mStartTimeText.setText(rs[1]);

        } else {

           // 开始时间设置
            String[] rs = pat.split(strPublishDateTime);
            strStarDate = rs[0];
            dateStart = NPTimeUtil.strToDate(strStarDate);

            strStartTime = rs[1];
            String[] arrtime = timePat.split(strStartTime);
            strStartHour = arrtime[0];
            strStartMinute = arrtime[1];

            mStartDateText.setText(rs[0]);
            mStartTimeText.setText(rs[1]);

        }

        // The end is handled the same way, independently of the start.
        if (strEndDateTime.equals("1970-01-01 08:00")) {

            strEndDateTime = NPTimeUtil.timestamp2String(nowTime, NPTimeUtil.NPDateFormatterType.yyyyMMddHHmm);

            // 结束时间设置
            String[] endDateAndTime = pat.split(strEndDateTime);
            strEndDate = endDateAndTime[0];
            strEndTime = endDateAndTime[1];
            String[] arrtime = timePat.split(strEndTime);
            strEndHour = arrtime[0];
            strEndMinute = arrtime[1];

            dateEnd = NPTimeUtil.strToDate(strEndDate);

            mEndDateText.setText(endDateAndTime[0]);
            mEndTimeText.setText(endDateAndTime[1]);

        } else {

            // 结束时间设置
            String[] endDateAndTime = pat.split(strEndDateTime);
            strEndDate = endDateAndTime[0];
            strEndTime = endDateAndTime[1];
            String[] arrtime = timePat.split(strEndTime);
            strEndHour = arrtime[0];
            strEndMinute = arrtime[1];

            dateEnd = NPTimeUtil.strToDate(strEndDate);

            mEndDateText.setText(endDateAndTime[0]);
            mEndTimeText.setText(endDateAndTime[1]);

        }

        // Copies the initial text so a submit with no picking sends the shown values.
        startDate = mStartDateText.getText().toString();
        endDate = mEndDateText.getText().toString();

        startTime = mStartTimeText.getText().toString();
        endTime = mEndTimeText.getText().toString();

        // The right button title depends on the mode.
        setNavitationBar(view, "", getResources().getString(R.string.homework_setting_left_btn_name),
            (mSettingType == HomeworkTestSettingActivity.HomeworkSettingType_Setting) ? getResources().getString(R.string.homework_seting_right_name) : getResources().getString(R.string.homework_publish_right_name));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the ids and raw timestamps together with the shown date-time strings; onCreate
        // reads them back, and initView re-splits the strings instead of re-formatting the
        // timestamps.
        outState.putInt("setting", mSettingType);
        outState.putLong("courseId", courseId);
        outState.putLong("hteId", hteId);
        outState.putLong("publishTime", mPublishDateTime);
        outState.putLong("endTime", mEndDateTime);
        // Joined with one space so the split on " " in initView gives back date and time.
        outState.putString("shownStart", startDate + " " + startTime);
        outState.putString("shownEnd", endDate + " " + endTime);
        outState.putBoolean("studentTip", isChecked);
        super.onSaveInstanceState(outState);
    }

    @Override
    public TextView getView() {
        // Returns the task label instead of the root view that onCreateView inflated.
        return mTaskText;
    }

    /*************************************************************************************************************************/
    /********************************************** 事件回调处理 *****************************************************************/
    /********************************************************************************************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navitationLeftTextBut: {
            // Left button goes back through the base fragment.
            backClick(v);
            break;
        }

        case R.id.navitationRightTextBut: {
            // Now to the minute, as the times are picked and shown, so a start in this minute (the
            // default start) is not taken as past.
            long nowTime = NPTimeUtil.getNowMillisecondTimes() / 60000 * 60000;
            String strStartTime = startDate + " " + startTime;
            String strEndTime = endDate + " " + endTime;

            // Parsed with the same yyyyMMddHHmm pattern used for display, e.g. "2015-03-07 14:30".
            long startDateTime = NPTimeUtil.string2Timestamp(strStartTime, NPTimeUtil.NPDateFormatterType.yyyyMMddHHmm);
            long endDateTime = NPTimeUtil.string2Timestamp(strEndTime, NPTimeUtil.NPDateFormatterType.yyyyMMddHHmm);

            // A static on the activity, set outside this fragment.
            long preTaskId = HomeworkTestSettingActivity.preTaskId;

            // Checks run in order; the first that fails shows a toast and nothing is sent.
            if (TextUtils.isEmpty(startDate)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.homework_publish_date_null), Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(startTime)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.homework_publish_time_null), Toast.LENGTH_SHORT).show();

            }else if (TextUtils.isEmpty(endDate)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.homework_end_date_null), Toast.LENGTH_SHORT).show();

            }else if (TextUtils.isEmpty(endTime)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.homework_end_time_null), Toast.LENGTH_SHORT).show();

            } else if(startDateTime < nowTime && (mPublishDateTime >= NPTimeUtil.getNowMillisecondTimes() || mSettingType != HomeworkTestSettingActivity.HomeworkSettingType_Setting)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.homework_publish_now_time), Toast.LENGTH_SHORT).show();

            } else if(startDateTime > endDateTime) {
                Toast.makeText(getActivity(), getResources().getString(R.string.homework_publish_end_time), Toast.LENGTH_SHORT).show();

            } else {
                 // isChecked is sent as the student-tip flag.
                 NPAPIHte.sharedInstance().setHte(hteId, startDateTime, endDateTime, preTaskId, isChecked, new NPOnClientCallback<Boolean>() {

                     @Override
                     public void onSuccess(Boolean data) {
                     if (data) {
                         // The broadcast action and message depend on the mode; in both cases the
                         // activity finishes.
                         if(mSettingType == HomeworkTestSettingActivity.HomeworkSettingType_Publish)
                         {
                              Intent settingIntent = new Intent("com.talroro.publish.succeed");
                              getActivity().sendBroadcast(settingIntent);
                              SimpleHUD.showSuccessMessage(getActivity(), getResources().getString(R.string.homework_publish_succeed));
                              getActivity().finish();
                         }
                         else
                         {
                             Intent settingIntent = new Intent("com.talroro.setting.succeed");
                             getActivity().sendBroadcast(settingIntent);
                             SimpleHUD.showSuccessMessage(getActivity(), getResources().getString(R.string.homework_setting_succeed));
                             getActivity().finish();
                         }

                     } else {
                         // A false result leaves the screen open and shows the failure string.
                         SimpleHUD.showSuccessMessage(getActivity(), getResources().getString(R.string.homework_setting_fialuer));
                     }
                 }

                 @Override
                 public void onError(NPError error) {
                     // Shows the server's user-facing message; the screen stays open.
                     SimpleHUD.showErrorMessage(getActivity(), error.userTipMessage);
                 }
                 });
             }

            break;
        }

        default:
            break;
        }
    }

}
