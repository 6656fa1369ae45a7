/*
 * An activity shell that inflates its layout and puts a new CommonFeedbackFragment into
 * feedback_container; the fragment handles all input and sending.
 */
package com.talroro.common.module.feedback;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

/**
 * <b>Purpose：</b>帮助与反馈 <br>
 */
public class CommonFeedback extends NPBaseActionBarActivity {

    private CommonFeedbackFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_feedback);
        mFragment = new CommonFeedbackFragment();
        // A new fragment replaces the container's content each time onCreate runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.feedback_container, mFragment).commit();
    }
}
