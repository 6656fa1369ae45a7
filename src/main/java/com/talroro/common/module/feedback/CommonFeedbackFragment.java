/*
 * Sends the user's feedback as a mail. The flow is: trim and check the text, show a loading HUD,
 * then call NPAPIUser.sendEmail with a fixed mail title. Both callback branches dismiss the HUD
 * first. A true result shows a toast and closes the hosting activity. A false result or an error
 * keeps the page open with a dialog, so the text stays and the user can try again.
 */
package com.talroro.common.module.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;

import info.wangchen.simplehud.SimpleHUD;

/**
 * 帮助与反馈: the user's question or suggestion is sent as a mail through NPAPIUser.sendEmail.
 */
public class CommonFeedbackFragment extends NPCommonBaseFragment {

    private EditText mContent;
    private Button mSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_feedback, container, false);
        // Set before any other setup so the base fragment's analytics use this class name as the
        // page name.
        mAnalyticsPageName = getClass().getName();
        mContent = (EditText) view.findViewById(R.id.feedback_content);
        mSend = (Button) view.findViewById(R.id.feedback_send);
        setNavitationBarToBackImage(view, getResources().getString(R.string.account_feedback_title));
        // The fragment is the click listener itself, and onClick dispatches by view id.
        mSend.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.navitationLeftBut) {
            backClick(v);
        } else if (id == R.id.feedback_send) {
            send();
        }
    }

    private void send() {
        // Trimmed so that input made only of whitespace counts as empty and never reaches the
        // server.
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.account_feedback_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // The HUD stays up until one of the callback branches dismisses it.
        SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.account_feedback_sending), true);
        NPAPIUser.sharedInstance().sendEmail(getResources().getString(R.string.account_feedback_mail_title), content, new NPOnClientCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean sent) {
                SimpleHUD.dismiss();
                if (sent) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.account_feedback_success), Toast.LENGTH_SHORT).show();
                    // Closes the hosting activity, which is CommonFeedback when the fragment is
                    // shown there.
                    getActivity().finish();
                } else {
                    alertDialog(getResources().getString(R.string.account_feedback_fail));
                }
            }

            @Override
            public void onError(NPError error) {
                SimpleHUD.dismiss();
                // Shows the error's userTipMessage as given, and leaves the text in place for a
                // retry.
                alertDialog(error.userTipMessage);
            }
        });
    }
}
