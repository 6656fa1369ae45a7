/*
 * Checks third-party sign-in from LoginSelected against a backend started by a rule. bindQqTo
 * takes a first sign-in through the user-info screen to the account binding screen and binds the
 * identity. A fresh choice screen's tap then leads either to the main screen or, for an account
 * without a phone, to phone binding and then the teacher application. The last test checks that
 * pending answers can still be delivered after the app's binding screen is destroyed.
 */
package com.talroro.courseteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talroro.common.module.login.CommonBindingAccount;
import com.talroro.common.module.login.CommonUserInfoBinding;
import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.common.login.LoginSelected;
import com.talroro.courseteacher.fragment.UserInfoBindingFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** QQ sign-in (UMeng social stand-in): an unbound identity is bound to an account, then signs straight in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {
    @Rule
    public final TestRule backend = AppHost.backendForTheScreens();

    @Test
    public void qqIdentityIsBoundToTheTeacherThenSignsIn() {
        bindQqTo("13800000001");
        LoginSelected again = Robolectric.buildActivity(LoginSelected.class).setup().get();
        again.findViewById(R.id.login_qq_icon).performClick();
        // A bound identity skips the binding screens, so the next start from the fresh choice
        // screen is the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    /** The choice stays open while it asks whether a phone is bound, so the bound phone leads on to the application. */
    @Test
    public void qqIdentityOfANewUserBindsAPhoneOnItsSecondSignInThenApplies() {
        bindQqTo("newuser@talroro.com");
        LoginSelected again = Robolectric.buildActivity(LoginSelected.class).setup().get();
        again.findViewById(R.id.login_qq_icon).performClick();
        AppHost.waitFor(() -> "CommonBindingPhone".equals(AppHost.nextScreen(again)));
        // The choice screen must still be alive here so the phone screen's result can come back to
        // it.
        assertFalse(again.isFinishing());
        Activity phone = AppHost.openNext(again);
        AppHost.type(phone, R.id.txt_changeuser_account, "13900000022");
        AppHost.tap(phone, R.id.txt_getcode);
        AppHost.waitFor(() -> AppHost.text(phone, R.id.txt_getcode).contains("秒后重新获取"));
        // The countdown text shows the code request went through before the code sent to that
        // number is read back and typed.
        AppHost.type(phone, R.id.txt_code, AppHost.lastCodeTo("13900000022"));
        AppHost.tap(phone, R.id.btn_binding_finish);
        AppHost.waitFor(phone::isFinishing);
        // Hands the finished phone screen back to the choice, which must then start the
        // application screen, named by its simple class name.
        AppHost.returnTo(again, phone);
        assertEquals("ApplyTeachersActivity", AppHost.nextScreen(again));
    }

    /** The app's own binding screen may be left before its new account's answer comes. */
    @Test
    public void theAppsBindingScreenMayBeLeftBeforeItsNewAccountIsMade() {
        Intent identity = new Intent().putExtra("appName", "QQ").putExtra("uId", "standin-qq").putExtra("userName", "QQ体验用户");
        ActivityController<NPBaseActionBarActivity> binding = AppHost.host(new UserInfoBindingFragment(), identity);
        binding.get().findViewById(R.id.buttonRegisterTalroRo).performClick();
        // Torn down right after the request is sent, so its answer arrives after destroy.
        binding.pause().stop().destroy();
        // The test passes only if delivering that answer to the destroyed screen does not throw.
        AppHost.answersDelivered();
    }

    /** A first QQ sign-in: the unbound identity is bound to this account. */
    private static void bindQqTo(String account) {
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
        ((EditText) bind.findViewById(R.id.binding_user_name)).setText(account);
        ((EditText) bind.findViewById(R.id.binding_password_text)).setText("123456");
        bind.findViewById(R.id.binding_button).performClick();
        // The binding screen finishing marks the bind as accepted; callers rely on this before
        // building a new choice screen.
        AppHost.waitFor(bind::isFinishing);
    }

    private static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it polls for, since a lambda
        // captures only effectively final locals. Each poll consumes one started intent.
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
