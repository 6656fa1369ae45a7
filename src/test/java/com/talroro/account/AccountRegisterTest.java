/*
 * Covers registration from the account login screen, by phone with an SMS code and by e-mail with
 * an on-screen image code, and the forgotten-password flow. It also covers the app's own register
 * fragment when it is destroyed before its requests answer. The tests rely on AppHost helpers to
 * wait for asynchronous answers and to read the codes the test backend sends.
 */
package com.talroro.account;

import static com.talroro.courseteacher.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talroro.api.NPAPIUser;
import com.talroro.common.module.login.CommonTalroRoLogin;
import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.control.securitycode.NPSecurityCode;
import com.talroro.courseteacher.AppHost;
import com.talroro.courseteacher.fragment.RegisterFragment;
import com.talroro.db.NPDBUser;
import com.talroro.npthirdcommonlib.R;
import com.valnelio.service.user.NPSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Registering (phone with the SMS code, e-mail with the image code) and a forgotten password, from the account login
 * screen; the app's own register screen left before its answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    /**
     * JUnit wraps every test method in this rule.
     */
    @Rule
    public final TestRule backend = backendForTheScreens();

    @Test
    public void registerWithPhoneChecksTheInputThenSignsIn() {
        Activity login = open(CommonTalroRoLogin.class, new Intent());
        tap(login, R.id.login_register);
        Activity register = openNext(login);

        tap(register, R.id.btnregister);
        // Submitting with no account shows the account prompt before anything is sent.
        assertEquals("请输入邮箱或手机号", toast());
        type(register, R.id.txtuserEmail, "13800000001");
        // Moving on to the password field triggers the account check, and an already registered
        // number answers with the taken toast.
        type(register, R.id.txtuserPassword, "123");
        waitFor(() -> "该手机号已被注册".equals(toast()));
        type(register, R.id.txtuserEmail, "13900000009");
        type(register, R.id.txtmakesure, "123");
        // The correct icon marks the free number as checked, and registering then reaches the
        // password rules.
        waitFor(() -> picture(register, R.id.imageuserEmail) == R.drawable.common_correct_icon);
        tap(register, R.id.btnregister);
        // The rules are met one at a time in order: length, then match, then a non-empty code.
        assertEquals("密码不能少于6位", toast());
        type(register, R.id.txtuserPassword, "abc123");
        type(register, R.id.txtmakesure, "abc124");
        tap(register, R.id.btnregister);
        assertEquals("两次输入的密码不一致", toast());
        type(register, R.id.txtmakesure, "abc123");
        tap(register, R.id.btnregister);
        assertEquals("验证码不能为空", toast());

        tap(register, R.id.txt_getcode);
        // The button counts down once the screen has the code the server sent.
        waitFor(() -> text(register, R.id.txt_getcode).contains("秒后重新获取"));
        String code = lastCodeTo("13900000009");
        // Chooses a value sure to differ from the real code, so the wrong-code path is exercised
        // whatever the code is.
        type(register, R.id.txtcode, code.equals("000000") ? "111111" : "000000");
        tap(register, R.id.btnregister);
        assertEquals("验证码错误", toast());
        type(register, R.id.txtcode, code);
        // The code registers only the number it was sent to.
        type(register, R.id.txtuserEmail, "13900000019");
        type(register, R.id.txtcode, code);
        // Lets the check for the changed number answer before registering, so the refusal comes
        // from the code being bound to the first number.
        answersDelivered();
        tap(register, R.id.btnregister);
        assertEquals("验证码错误", toast());
        // A late answer must not finish the screen after the refusal.
        answersDelivered();
        assertFalse(register.isFinishing());
        type(register, R.id.txtuserEmail, "13900000009");
        type(register, R.id.txtcode, code);
        answersDelivered();
        tap(register, R.id.btnregister);
        // Registering with the number the code went to closes the screen.
        waitFor(register::isFinishing);

        returnTo(login, register);
        assertEquals("13900000009", text(login, R.id.accountlogin_account));
        waitFor(login::isFinishing);
        // The login screen finishes with result 30002, and the new account is stored as the
        // signed-in user.
        assertEquals(30002, org.robolectric.Shadows.shadowOf(login).getResultCode());
        assertEquals("13900000009", NPDBUser.sharedInstance().getLoginUserInfo().getUserName());
    }

    @Test
    public void registerWithEmailUsesTheImageCode() {
        Activity login = open(CommonTalroRoLogin.class, new Intent());
        tap(login, R.id.login_register);
        Activity register = openNext(login);

        type(register, R.id.txtuserEmail, "new.teacher@talroro.com");
        type(register, R.id.txtuserPassword, "secret1");
        type(register, R.id.txtmakesure, "secret1");
        // An e-mail account shows the image-code area in place of SMS.
        assertTrue(register.findViewById(R.id.layout_reflash_iamgecode).isShown());
        waitFor(() -> picture(register, R.id.imageuserEmail) == R.drawable.common_correct_icon);
        // The image code is read from the NPSecurityCode singleton, the same one the screen checks
        // against.
        String code = NPSecurityCode.getInstance().getCode();
        // Appending a character gives a code that can't match.
        type(register, R.id.txtcode, code + "x");
        tap(register, R.id.btnregister);
        assertEquals("验证码错误", toast());
        // An account changed after its check is not registered before it is checked again.
        type(register, R.id.txtuserEmail, "13900000019");
        // The number was typed after the e-mail check and hasn't been checked yet, so registering
        // is refused with the format toast.
        tap(register, R.id.btnregister);
        assertEquals("请输入正确的邮箱或手机号", toast());
        type(register, R.id.txtuserEmail, "new.teacher@talroro.com");
        type(register, R.id.txtcode, code);
        answersDelivered();
        tap(register, R.id.btnregister);
        waitFor(register::isFinishing);
        // E-mail registration ends with result 30003 and returns the address in the userEmail
        // extra.
        assertEquals(30003, org.robolectric.Shadows.shadowOf(register).getResultCode());
        assertEquals("new.teacher@talroro.com", org.robolectric.Shadows.shadowOf(register).getResultIntent().getStringExtra("userEmail"));
    }

    /** The app's own register screen may be left before its answers come: the registration sent is done, a late code starts no countdown. */
    @Test
    public void theAppsRegisterScreenMayBeLeftBeforeItsAnswers() {
        // Hosts RegisterFragment in a base activity, so the fragment's own code is tested apart
        // from the common screen.
        ActivityController<NPBaseActionBarActivity> first = host(new RegisterFragment(), new Intent());
        Activity register = first.get();
        type(register, R.id.txtuserEmail, "13900000010");
        type(register, R.id.txtuserPassword, "abc123");
        type(register, R.id.txtmakesure, "abc123");
        tap(register, R.id.txt_getcode);
        waitFor(() -> text(register, R.id.txt_getcode).contains("秒后重新获取"));
        type(register, R.id.txtcode, lastCodeTo("13900000010"));
        // The fragment marks a checked account with a drawable of its own, which is why the
        // courseteacher R is named here.
        waitFor(() -> picture(register, R.id.imageuserEmail) == com.talroro.courseteacher.R.drawable.check_fragment_choose);
        tap(register, R.id.btnregister);
        // The screen is destroyed right after the register tap, before any answer arrives.
        first.pause().stop().destroy();
        answersDelivered();
        // Signing in with the new account and password shows the registration was completed even
        // though its screen was gone.
        AppHost.<NPSession>call(cb -> NPAPIUser.sharedInstance().login("13900000010", "abc123", cb));

        // A number already taken, checked as the person moves on, then a free one sent a code; left before the answers.
        ActivityController<NPBaseActionBarActivity> second = host(new RegisterFragment(), new Intent());
        type(second.get(), R.id.txtuserEmail, "13800000001");
        // Moving focus away from the account field starts the check for the taken number.
        second.get().findViewById(R.id.txtuserPassword).requestFocus();
        ((EditText) second.get().findViewById(R.id.txtuserEmail)).setText("13900000011");
        // The code request for the free number is sent, and the screen is then destroyed before
        // its answer.
        second.get().findViewById(R.id.txt_getcode).performClick();
        second.pause().stop().destroy();
        answersDelivered();
        // Runs 61 seconds of main-looper time, so any countdown steps due in that span run after
        // the screen is gone, and nothing in that time may fail the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    @Test
    public void forgottenPasswordArrivesBySmsAndSignsIn() {
        Activity login = open(CommonTalroRoLogin.class, new Intent());
        tap(login, R.id.login_forget_user_password);
        Activity forget = openNext(login);

        tap(forget, R.id.forget_password_button);
        // An empty account is refused before any request.
        assertEquals("请输入邮箱或手机号", toast());
        type(forget, R.id.forget_password_userName_editText, "13800000001");
        tap(forget, R.id.forget_password_button);
        // For a phone account the new password is sent by SMS, and the dialog says so.
        waitFor(() -> dialog().contains("新密码已通过短信发送到你的手机，请查收"));
        tapDialog("确定");
        returnTo(login, forget);
        // Returning fills the login account field with the number used.
        assertEquals("13800000001", text(login, R.id.accountlogin_account));

        // The SMS text read for this number is used as the new password.
        String newPassword = lastCodeTo("13800000001");
        type(login, R.id.accountlogin_password, "123456");
        tap(login, R.id.login_button);
        waitFor(() -> dialog().contains("密码错误"));
        type(login, R.id.accountlogin_password, newPassword);
        tap(login, R.id.login_button);
        waitFor(login::isFinishing);
        // The new password differs from the old one, which was refused above.
        assertNotEquals("123456", newPassword);
    }
}
