package com.talroro.courseteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talroro.common.module.login.CommonBindingAccount;
import com.talroro.common.module.login.CommonUserInfoBinding;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.common.login.LoginSelected;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** QQ sign-in (UMeng social stand-in): an unbound identity is bound to the teacher's account, then signs straight in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {
    @Rule
    public final TestRule backend = AppHost.backendForTheScreens();

    @Test
    public void qqIdentityIsBoundToTheTeacherThenSignsIn() {
        LoginSelected choice = Robolectric.buildActivity(LoginSelected.class).setup().get();
        choice.findViewById(R.id.login_qq_icon).performClick();
        Intent binding = nextStarted(choice);
        assertEquals(CommonUserInfoBinding.class.getName(), binding.getComponent().getClassName());
        assertEquals("standin-qq", binding.getStringExtra("uId"));

        Activity info = AppHost.open(binding);
        assertTrue(AppHost.visibleTexts(info).contains("QQ体验用户"));
        info.findViewById(R.id.buttonBindTalroro).performClick();
        Intent bindAccount = nextStarted(info);
        assertEquals(CommonBindingAccount.class.getName(), bindAccount.getComponent().getClassName());
        Activity bind = AppHost.open(bindAccount);
        ((EditText) bind.findViewById(R.id.binding_user_name)).setText("13800000001");
        EditText password = (EditText) bind.findViewById(R.id.binding_password_text);
        password.setText("123456");
        shadowOf(bind).setCurrentFocus(password);
        bind.findViewById(R.id.binding_button).performClick();
        AppHost.waitFor(bind::isFinishing);

        LoginSelected again = Robolectric.buildActivity(LoginSelected.class).setup().get();
        again.findViewById(R.id.login_qq_icon).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
