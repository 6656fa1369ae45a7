/*
 * Holds a form for applying for teacher identity with a name, an ID card number, a sex and a
 * school. After the views are bound, the school list is synced from the API and then read from the
 * local database into an autocomplete adapter. Picking a suggestion stores the school uid, and the
 * right bar button checks the fields before sending the application. Success opens a success
 * screen and closes this one. The left bar button, once confirmed, logs the user out and opens the
 * login selection screen.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talroro.api.NPAPIDictionary;
import com.talroro.api.NPAPIUser;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.ApplySuccessActivity;
import com.talroro.courseteacher.common.login.LoginSelected;
import com.talroro.db.NPDBDictionary;
import com.talroro.db.NPDBUser;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.regex.NPRegexIdCheck;
import com.talroro.utils.applyteachers.SearchAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.Dictionary.NPSchool;
import com.valnelio.service.type.NPSexType;

import info.wangchen.simplehud.SimpleHUD;

import java.util.List;

public class ApplyTeachersFragment extends NPBaseFragment {

    @ViewInject(R.id.applyteachers_school_layout)
    private RelativeLayout mSchoolLayout;
    @ViewInject(R.id.applyteachers_checkman)
    private RadioButton mCheckMan;
    @ViewInject(R.id.applyteachers_checkwoman)
    private RadioButton mCheckWoMan;
    @ViewInject(R.id.applyteachers_idcard)
    private EditText mTeacherIDcard;
    @ViewInject(R.id.applyteachers_name)
    private EditText mTeacherName;
    @ViewInject(R.id.applyteachers_group)
    private RadioGroup mRadipGroup;
    @ViewInject(R.id.applyteachers_chooseschool_text)
    private AutoCompleteTextView mAutoTextView;
    /**
     * Set only when the database read succeeds, and null until then.
     */
    private List<NPSchool> mSchoolList;
    /**
     * Set only when a suggestion is picked. Until then it stays 0, and the submit check rejects 0
     * or less.
     */
    private long mSelectedSchoolId;
    /**
     * Passed as is to the application call.
     */
    NPSexType mSexType=null;

    /**
     * Null until the database read succeeds, then rebuilt on each successful read.
     */
    public SearchAdapter mAdapter=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_apply_teachers,container,false);
        // Fills the @ViewInject fields from the inflated view. It must run before initview, which
        // uses those fields at once.
        ViewUtils.inject(this, view);
        initview(view);
        return view;
    }

    private void initview(final View view){

        // Sets the inherited page-name field to the fully qualified class name.
        mAnalyticsPageName=this.getClass().getName();

        // Sets the bar title and the left and right labels. onClick switches on the navigation
        // button ids navitationLeftTextBut and navitationRightTextBut.
        setNavitationBar(view,getResources().getString(R.string.applyteacherstitle),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.applyteacherssubmit));


        // Suggestions appear once one character is typed.
        mAutoTextView.setThreshold(1);
        mAutoTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is looked up in the adapter's mObjects, not in mSchoolList,
                // so it matches the entries the adapter is showing. For example, a pick with uid
                // 12 sets mSelectedSchoolId to 12, which passes the submit check.
                NPSchool school=mAdapter.mObjects.get(i);
                mAutoTextView.setText(school.name);
                mSelectedSchoolId=school.uid;
            }
        });

        mRadipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the male button counts as female. mSexType stays null
                // until a button is checked.
                if(checkedId==R.id.applyteachers_checkman){
                    mSexType=NPSexType.Male;
                }else{
                    mSexType=NPSexType.Female;
                }
            }
        });


        // Starts the two-step load with the API sync only. The database read follows from the
        // sync's success callback.
        loadingData(true,false);

    }

    /**
     * Each flag runs one step. (true,false) shows the HUD and syncs from the API, and on success
     * calls itself with (false,true). That call shows the HUD again, reads the local list and
     * installs the adapter. Both error paths offer retry, which restarts from the API sync even
     * after a database error, or cancel, which finishes the activity.
     */
    private void loadingData(boolean loadingApi,boolean loadingDb){
        SimpleHUD.showLoadingMessage(getActivity(),getResources().getString(R.string.loading_school_infor),false);
        if(loadingApi){
            NPAPIDictionary.sharedInstance().syncSchools(new NPOnClientCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    // Callbacks may arrive after the fragment is detached. With no activity,
                    // nothing is shown and the chain stops.
                    if (getActivity() == null) return;
                    SimpleHUD.dismiss();
                    // The HUD is dismissed before the recursive call, which shows it again for the
                    // database read.
                    loadingData(false,true);
                }

                @Override
                public void onError(NPError npError) {
                    if (getActivity() == null) return;
                    SimpleHUD.dismiss();
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText((String)getActivity().getResources().getText(R.string.alert_title_texttip))
                            .setContentText(getResources().getString(R.string.loadingdataerrortip))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .showCancelButton(true)
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Cancel ends the whole screen because the form can't be used
                                    // without schools.
                                    getActivity().finish();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    loadingData(true,false);
                                }
                            })
                            .show();
                }
            });
        }

        if(loadingDb){
            NPDBDictionary.sharedInstance().searchSchoolList(new NPOnClientCallback<List<NPSchool>>() {
                @Override
                public void onSuccess(List<NPSchool> npSchools) {
                    if (getActivity() == null) return;
                    mSchoolList=npSchools;

                    // The adapter is built over the freshly read list. The -1 is passed as is.
                    mAdapter=new SearchAdapter(getActivity(),android.R.layout.simple_dropdown_item_1line,mSchoolList,-1);

                    // The autocomplete only offers suggestions once this adapter is set, so the
                    // item listener can't fire before mAdapter exists.
                    mAutoTextView.setAdapter(mAdapter);
                    SimpleHUD.dismiss();
                }

                @Override
                public void onError(NPError npError) {
                    if (getActivity() == null) return;
                    SimpleHUD.dismiss();
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText((String)getActivity().getResources().getText(R.string.alert_title_texttip))
                            .setContentText(getResources().getString(R.string.loadingdataerrortip))
                            .setConfirmText(getResources().getString(R.string.retry))
                            .showCancelButton(true)
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    getActivity().finish();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    // Retry goes back to the API sync, not straight to the
                                    // database read, so the whole chain runs again.
                                    loadingData(true,false);
                                }
                            })
                            .show();
                }
            });
        }
    }



    @Override
    public void onClick(View view) {
        // Ids other than the two navigation buttons fall through and do nothing.
        switch (view.getId()){
            case R.id.navitationLeftTextBut:
                // Leaving the form needs confirmation. The cancel button only closes the dialog,
                // because its listener is null.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText((String)getActivity().getResources().getText(R.string.alert_title_texttip))
                        .setContentText(getActivity().getResources().getString(R.string.exitApplyteachers))
                        .setConfirmText((String)getActivity().getResources().getText(R.string.confirm))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Logs out and clears user data before finishing, so the login
                                // selection screen starts with no stored user.
                                NPDBUser.sharedInstance().logoutAndClear();
                                sDialog.dismiss();
                                getActivity().finish();
                                Intent intent = new Intent();
                                // Passes an extra keyed "out" with the value 23 to the login
                                // selection screen.
                                intent.putExtra("out", 23);
                                intent.setClass(getActivity(),LoginSelected.class);
                                getActivity().startActivity(intent);
                            }
                        })
                        .showCancelButton(true)
                        .setCancelText(getActivity().getResources().getString(R.string.homework_cancle))
                        .setCancelClickListener(null)
                        .show();

                break;
            // The checks run in order, and the first one that fails shows a toast and returns
            // without sending. For example, an empty name stops here even if the ID card and
            // school are valid.
            case R.id.navitationRightTextBut:
                if(mTeacherName.getText().toString()==null
                        ||mTeacherName.getText().length()==0){
                  Toast.makeText(getActivity(),getResources().getString(R.string.applyteachersnametoast),Toast.LENGTH_SHORT).show();
                    return;
                }

                // The ID card check runs on the trimmed text.
                if(!NPRegexIdCheck.IDCardValidate(mTeacherIDcard.getText().toString().trim())){
                    Toast.makeText(getActivity(),getResources().getString(R.string.applyteachersidcardtoast1),Toast.LENGTH_SHORT).show();
                    return;
                }

                // Catches the case where no suggestion has been picked yet, because typed text
                // alone never sets the id.
                if(mSelectedSchoolId<=0){
                    Toast.makeText(getActivity(),getResources().getString(R.string.applyteacherschooseschool),Toast.LENGTH_SHORT).show();
                    return;
                }



                // The name, the ID card text, the sex and the school uid are sent together. The
                // result arrives in the callback below.
                NPAPIUser.sharedInstance().applyForTeacherIdentity(mTeacherName.getText().toString(), mTeacherIDcard.getText().toString(), mSexType, mSelectedSchoolId, new NPOnClientCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (getActivity() == null) return;
                        SimpleHUD.dismiss();
                        // The success screen replaces this form, so going back does not return to
                        // it. A false result keeps the form, with a message.
                        if (aBoolean) {
                            getActivity().startActivity(new Intent().setClass(getActivity(), ApplySuccessActivity.class));
                            getActivity().finish();
                        } else {
                            SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.applyteacherstitle_failuer));
                        }
                    }

                    @Override
                    public void onError(NPError npError) {

                        // Dismisses any HUD before showing the error message from the error
                        // object. The form stays open so the user can submit again.
                        SimpleHUD.dismiss();
                        SimpleHUD.showErrorMessage(getActivity(), npError.userTipMessage);
                    }
                });


                break;
        }
    }
}
