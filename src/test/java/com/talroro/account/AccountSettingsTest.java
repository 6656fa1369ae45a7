/*
 * Exercises the teacher's settings: the two-screen password change, the bindings list and its
 * phone, QQ and e-mail flows, cache, update, about, feedback and logout. Several tests host the
 * app's own fragments, or build the common activities directly, and destroy them while requests
 * are pending, to show that late answers are dropped and confirmed changes still happen. One test
 * holds the background call queue so that several screens' requests are all pending when their
 * screens are destroyed.
 */
package com.talroro.account;

import static com.talroro.courseteacher.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talroro.api.NPAPIUser;
import com.talroro.common.module.accountbinding.CommonAccountBinding;
import com.talroro.common.module.accountbinding.CommonBindingPhone;
import com.talroro.common.module.login.CommonUserInfoBinding;
import com.talroro.common.module.register.CommonRegisterUser;
import com.talroro.common.module.settingpassword.CommonNotifyPassWord;
import com.talroro.common.module.settingpassword.CommonVerificationPassword;
import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.control.securitycode.NPSecurityCode;
import com.talroro.courseteacher.AppHost;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.common.login.LoginSelected;
import com.talroro.courseteacher.fragment.BindEmailFragment;
import com.talroro.courseteacher.fragment.BindingUserInforFragment;
import com.talroro.courseteacher.fragment.UnlashingFragment;
import com.talroro.db.NPDBUser;
import com.talroro.error.NPError;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.type.NPOAuthServerType;
import com.valnelio.service.user.NPSession;
import com.valnelio.service.user.NPUserBindData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** The teacher's settings: change the password, see and change the bindings, the other rows, log out; the binding screens turned. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * JUnit wraps every test method in this rule.
     */
    @Rule
    public final TestRule backend = backendForTheScreens();

    @Test
    public void changePasswordChecksBothScreensAndTheNextStartUsesTheNewOne() {
        Activity main = mainScreenAt(R.id.menu_setting);
        tap(main, R.id.layout_setting_password);
        Activity check = openNext(main);
        // Focus is placed first so the empty-field check applies to this field.
        focus(check, R.id.initial_password_newpass);
        tap(check, R.id.navitationRightTextBut);
        assertEquals("密码不能为空", toast());
        type(check, R.id.initial_password_newpass, "654321");
        tap(check, R.id.navitationRightTextBut);
        assertEquals("请输入验证码", toast());
        // Appending a digit gives an image code that can't match.
        type(check, R.id.initial_verification_code, NPSecurityCode.getInstance().getCode() + "1");
        tap(check, R.id.navitationRightTextBut);
        assertEquals("验证码错误", toast());
        type(check, R.id.initial_verification_code, NPSecurityCode.getInstance().getCode());
        tap(check, R.id.navitationRightTextBut);
        // With a correct image code the typed value is sent to the server, and the wrong value is
        // refused with a dialog.
        waitFor(() -> dialog().toString().contains("密码错误"));
        // This field takes the current password, which is why the signed-in password 123456 passes
        // the check.
        type(check, R.id.initial_password_newpass, "123456");
        tap(check, R.id.navitationRightTextBut);
        waitFor(check::isFinishing);

        // The change screen is the one the check screen started.
        Activity change = openNext(check);
        tap(change, R.id.navitationRightTextBut);
        assertEquals("密码不能为空", toast());
        // The checks run in order: new password empty, confirm empty, too short, mismatch.
        type(change, R.id.password_newpass, "abc");
        tap(change, R.id.navitationRightTextBut);
        assertEquals("确认密码不能为空", toast());
        type(change, R.id.password_againnewpass, "abc");
        tap(change, R.id.navitationRightTextBut);
        assertEquals("密码不能少于6位", toast());
        type(change, R.id.password_newpass, "abc123");
        type(change, R.id.password_againnewpass, "abc124");
        tap(change, R.id.navitationRightTextBut);
        assertEquals("两次输入的密码不一致", toast());
        type(change, R.id.password_againnewpass, "abc123");
        tap(change, R.id.navitationRightTextBut);
        waitFor(change::isFinishing);
        // The stored sign-in record now holds the new password.
        assertEquals("abc123", NPDBUser.sharedInstance().getLoginUserInfo().getPassword());

        // The next start signs in by itself with the new password.
        Activity nextStart = open(LoginSelected.class, new Intent());
        waitFor(() -> "MainActivity".equals(nextScreen(nextStart)));
    }

    @Test
    public void bindingsShowTheStateAndBindQqAndChangeThePhone() {
        Activity main = mainScreenAt(R.id.menu_setting);
        tap(main, R.id.layout_setting_binding);
        Activity bindings = openNext(main);
        // The rows show their state only after the bindings query answers, so the test waits on
        // the phone row.
        waitFor(() -> "已绑定".equals(text(bindings, R.id.accountbind_phone)));
        assertEquals("未绑定", text(bindings, R.id.accountbind_qq));

        tap(bindings, R.id.accountbind_qqlayout);
        // Binding QQ asks for confirmation before it goes ahead.
        tapDialog("确定");
        waitFor(() -> "已绑定".equals(text(bindings, R.id.accountbind_qq)));
        tap(bindings, R.id.accountbind_qqlayout);
        // Tapping a bound QQ row only reports that it is already bound.
        waitFor(() -> dialog().contains("已绑定"));

        tap(bindings, R.id.accountbind_phonelayout);
        Activity bound = openNext(bindings);
        assertEquals("13800000001", text(bound, R.id.text_change_user_email));
        tap(bound, R.id.btn_change_user_email);
        Activity verify = openNext(bound);
        type(verify, R.id.txt_input_password, "654321");
        // A wrong password keeps the verify screen open with an error dialog.
        tap(verify, R.id.btn_input_password);
        waitFor(() -> dialog().contains("密码错误"));
        type(verify, R.id.txt_input_password, "123456");
        tap(verify, R.id.btn_input_password);
        waitFor(verify::isFinishing);
        // The verify screen's result goes back to the bound screen, which then opens the phone
        // screen.
        returnTo(bound, verify);
        Activity phone = openNext(bound);
        type(phone, R.id.txt_changeuser_account, "13900000031");
        tap(phone, R.id.txt_getcode);
        waitFor(() -> text(phone, R.id.txt_getcode).contains("秒后重新获取"));
        // The code is read for the number it was sent to, and the number is then changed to show
        // that the code is tied to it.
        type(phone, R.id.txt_code, lastCodeTo("13900000031"));
        // The code binds only the number it was sent to.
        type(phone, R.id.txt_changeuser_account, "13900000032");
        tap(phone, R.id.btn_binding_finish);
        assertEquals("验证码错误", toast());
        type(phone, R.id.txt_changeuser_account, "13900000031");
        tap(phone, R.id.btn_binding_finish);
        waitFor(phone::isFinishing);
        returnTo(bound, phone);
        // The rows are queried again: the screen waits for the answer, which the background call
        // can only deliver through the main looper, so the loading message is looked at before it runs.
        assertTrue(bound.isFinishing());
        // The result is handed over by hand so that bindings' reaction, which re-queries, runs
        // now.
        shadowOf(bindings).receiveResult(bound.getIntent(), shadowOf(bound).getResultCode(), shadowOf(bound).getResultIntent());
        // Checked before the main looper is run, since the answer can only arrive through it, as
        // the comment above says.
        assertTrue(dialog().contains("请稍候…"));
        waitFor(() -> !dialog().contains("请稍候…"));
        tap(bindings, R.id.accountbind_phonelayout);
        // The phone row now shows the newly bound number.
        assertEquals("13900000031", text(openNext(bindings), R.id.text_change_user_email));
    }

    /** The app's own phone screen binds only the number the code went to, also when left before the answer; leaving it ends its countdown. */
    @Test
    public void thePhoneScreenBindsOnlyTheNumberTheCodeWentToAndItsCountdownEndsWithIt() {
        // Signs in first, because the hosted fragment has no sign-in flow before it.
        AppHost.<NPSession>call(cb -> NPAPIUser.sharedInstance().login("13800000001", "123456", cb));
        ActivityController<NPBaseActionBarActivity> host = host(new BindingUserInforFragment(), new Intent());
        Activity phone = host.get();
        type(phone, R.id.txt_changeuser_account, "13900000041");
        tap(phone, R.id.txt_getcode);
        waitFor(() -> text(phone, R.id.txt_getcode).contains("秒后重新获取"));
        type(phone, R.id.txt_changeuser_account, "13900000042");
        type(phone, R.id.txt_code, lastCodeTo("13900000041"));
        tap(phone, R.id.btn_binding_finish);
        assertEquals("验证码错误", toast());
        type(phone, R.id.txt_changeuser_account, "13900000041");
        tap(phone, R.id.btn_binding_finish);
        // Destroyed right after the submit, before the answer arrives.
        host.pause().stop().destroy();
        answersDelivered();
        // 61 seconds of main-looper time let any countdown steps left by the screen run after it
        // is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Querying the server directly shows the correct number was bound, even though the screen
        // had been left.
        NPUserBindData bindings = AppHost.call(cb -> NPAPIUser.sharedInstance().searchUserBindedData(cb));
        assertEquals("13900000041", bindings.npPhone.userAccount);
    }

    /** The app's own e-mail, phone and unbind screens may be left before their answers come; the confirmed unbind is still done. */
    @Test
    public void theEmailPhoneAndUnbindScreensMayBeLeftBeforeTheirAnswers() {
        NPSession session = AppHost.call(cb -> NPAPIUser.sharedInstance().login("13800000001", "123456", cb));
        // Binds QQ directly with the session's token, so that the unbind screen below has
        // something to remove.
        AppHost.<Boolean>call(cb -> NPAPIUser.sharedInstance().localUserBindSso(NPOAuthServerType.QQ, "standin-qq", false, "QQ体验用户", "", session.autoToken, cb));

        ActivityController<NPBaseActionBarActivity> email = host(new BindEmailFragment(), new Intent());
        type(email.get(), R.id.txt_changeuser_account, "new.teacher@talroro.com");
        // Clicked on the view directly and then destroyed at once, so the request is still pending
        // when the screen goes.
        email.get().findViewById(R.id.btn_binding_finish).performClick();
        email.pause().stop().destroy();
        answersDelivered();

        ActivityController<NPBaseActionBarActivity> phone = host(new BindingUserInforFragment(), new Intent());
        type(phone.get(), R.id.txt_changeuser_account, "13900000043");
        phone.get().findViewById(R.id.txt_getcode).performClick();
        phone.pause().stop().destroy();
        answersDelivered();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        ActivityController<NPBaseActionBarActivity> unbind = host(new UnlashingFragment(),
                new Intent().putExtra("userName", "QQ体验用户").putExtra("thirdName", "QQ"));
        tap(unbind.get(), R.id.btn_unlashing);
        // Only a confirmed unbind is sent.
        tapDialog("确定");
        unbind.pause().stop().destroy();
        answersDelivered();
        NPUserBindData bindings = AppHost.call(cb -> NPAPIUser.sharedInstance().searchUserBindedData(cb));
        // The QQ account is empty afterwards, so the unbind was carried out after its screen was
        // gone.
        assertNull(bindings.npQQ.userAccount);
    }

    /** Bindings whose query failed (the server gone) are asked for again when a row is tapped. */
    @Test
    public void bindingsNotQueriedAreAskedForAgainOnATap() {
        Activity main = mainScreenAt(R.id.menu_setting);
        // Stops the backend before the bindings screen opens, so its first query fails.
        stopBackend();
        tap(main, R.id.layout_setting_binding);
        Activity bindings = openNext(main);
        waitFor(() -> dialog().contains("网络连接失败，请检查网络设置"));
        tapDialog("确定");
        tap(bindings, R.id.accountbind_phonelayout);
        waitFor(() -> dialog().contains("网络连接失败，请检查网络设置"));
        // The second tap re-queries and fails again, and no screen is started.
        assertNull(nextScreen(bindings));
    }

    /**
     * Screens left (destroyed) while their request waits take no answer: password check, phone's SMS code, sign-in,
     * bindings, registration's account check and register, password change (its new password is still kept); nor,
     * with the server gone, the failure.
     */
    @Test
    public void screensLeftWhileTheirRequestWaitsTakeNoAnswer() throws Exception {
        mainScreenAt(R.id.menu_setting);
        ActivityController<CommonRegisterUser> register = Robolectric.buildActivity(CommonRegisterUser.class).setup();
        type(register.get(), R.id.txtuserEmail, "left.teacher@talroro.com");
        type(register.get(), R.id.txtuserPassword, "abc123");
        type(register.get(), R.id.txtmakesure, "abc123");
        type(register.get(), R.id.txtcode, NPSecurityCode.getInstance().getCode());
        // The e-mail registration is made ready, with its account check answered, before the queue
        // is held.
        waitFor(() -> picture(register.get(), R.id.imageuserEmail) == R.drawable.common_correct_icon);
        // The app's calls run one after another: this one holds the screens' calls until they are gone.
        CountDownLatch held = new CountDownLatch(1);
        // Runs the latch's await method on the background queue. Since calls run one after
        // another, every call queued after it waits until countDown below.
        NPAsyncReflector.executeVerifyNetWork(held, new NPOnClientCallback<Object>() {
            public void onSuccess(Object data) {
            }

            public void onError(NPError error) {
            }
        }, "await");
        ActivityController<CommonVerificationPassword> check = Robolectric.buildActivity(CommonVerificationPassword.class).setup();
        type(check.get(), R.id.txt_input_password, "123456");
        // Each screen from here on queues its request behind the held call: password check, SMS
        // code, auto sign-in, bindings query, register, account checks and password change.
        tap(check.get(), R.id.btn_input_password);
        ActivityController<CommonBindingPhone> phone = Robolectric.buildActivity(CommonBindingPhone.class).setup();
        type(phone.get(), R.id.txt_changeuser_account, "13900000033");
        tap(phone.get(), R.id.txt_getcode);
        // The signed-in teacher is signed in again by the sign-in choice itself.
        ActivityController<LoginSelected> choice = Robolectric.buildActivity(LoginSelected.class).setup();
        ActivityController<CommonAccountBinding> bindings = Robolectric.buildActivity(CommonAccountBinding.class).setup();
        tap(register.get(), R.id.btnregister);
        ActivityController<CommonRegisterUser> taken = Robolectric.buildActivity(CommonRegisterUser.class).setup();
        type(taken.get(), R.id.txtuserEmail, "13800000001");
        type(taken.get(), R.id.txtuserPassword, "abc123");
        // Moving from the taken number to an e-mail while the checks wait leaves checks for both
        // values queued.
        type(taken.get(), R.id.txtuserEmail, "teacher@talroro.com");
        type(taken.get(), R.id.txtmakesure, "abc123");
        ActivityController<CommonNotifyPassWord> change = Robolectric.buildActivity(CommonNotifyPassWord.class,
                new Intent().putExtra("password", "123456")).setup();
        type(change.get(), R.id.password_newpass, "abc123");
        type(change.get(), R.id.password_againnewpass, "abc123");
        tap(change.get(), R.id.navitationRightTextBut);
        // All the screens are destroyed while their requests are still pending.
        check.pause().stop().destroy();
        phone.pause().stop().destroy();
        choice.pause().stop().destroy();
        bindings.pause().stop().destroy();
        register.pause().stop().destroy();
        taken.pause().stop().destroy();
        change.pause().stop().destroy();
        // Releases the queue, so the pending requests run now, after their screens are gone.
        held.countDown();
        answersDelivered();
        // No SMS reached the number whose code request was left pending.
        assertNull(lastMessageTo("13900000033"));
        // The password change still took effect, although its screen was gone.
        assertEquals("abc123", NPDBUser.sharedInstance().getLoginUserInfo().getPassword());

        // Registering a phone, checking accounts, the bindings: left, then the server is gone.
        ActivityController<CommonRegisterUser> registerPhone = Robolectric.buildActivity(CommonRegisterUser.class).setup();
        type(registerPhone.get(), R.id.txtuserEmail, "13900000034");
        type(registerPhone.get(), R.id.txtuserPassword, "abc123");
        type(registerPhone.get(), R.id.txtmakesure, "abc123");
        tap(registerPhone.get(), R.id.txt_getcode);
        waitFor(() -> text(registerPhone.get(), R.id.txt_getcode).contains("秒后重新获取"));
        type(registerPhone.get(), R.id.txtcode, lastCodeTo("13900000034"));
        // holdBackgroundCalls gives a latch that holds the queue in the same way, so the requests
        // below stay pending.
        CountDownLatch heldAgain = holdBackgroundCalls();
        tap(registerPhone.get(), R.id.btnregister);
        ActivityController<CommonRegisterUser> checkAccount = Robolectric.buildActivity(CommonRegisterUser.class).setup();
        type(checkAccount.get(), R.id.txtuserEmail, "other.teacher@talroro.com");
        type(checkAccount.get(), R.id.txtuserPassword, "abc123");
        // Typing a number after the e-mail, with a move to another field in between, queues one
        // account check for each value.
        type(checkAccount.get(), R.id.txtuserEmail, "13900000035");
        type(checkAccount.get(), R.id.txtmakesure, "abc123");
        ActivityController<CommonAccountBinding> bindingsAgain = Robolectric.buildActivity(CommonAccountBinding.class).setup();
        registerPhone.pause().stop().destroy();
        checkAccount.pause().stop().destroy();
        bindingsAgain.pause().stop().destroy();
        // The backend stops before the queue is released, so the held requests end in failures.
        stopBackend();
        heldAgain.countDown();
        // An array, because the anonymous class can only capture an effectively final local, while
        // its element can still be set.
        boolean[] failed = new boolean[1];
        // Queued after the held calls, so its failure arriving means the earlier ones have already
        // been handled.
        NPAPIUser.sharedInstance().checkPhone("13800000001", new NPOnClientCallback<Boolean>() {
            public void onSuccess(Boolean data) {
            }

            public void onError(NPError error) {
                failed[0] = true;
            }
        });
        waitFor(() -> failed[0]);
    }

    /** Turned (the activity made again), a binding screen shows the one fragment it restores; the phone's back key still closes it. */
    @Test
    public void bindingScreensTurnedKeepOneFragment() {
        // Each binding screen is recreated with the extras it needs and must end up with exactly
        // one fragment in its container.
        turned(CommonUserInfoBinding.class, new Intent().putExtra("npoAuthServerType", NPOAuthServerType.QQ), R.id.userinfobinging_fragment_container);
        turned(CommonVerificationPassword.class, new Intent(), R.id.container_inputpasswordfragment);
        Activity phone = turned(CommonBindingPhone.class, new Intent(), R.id.container_bindinguserinforfragment);
        // The back key still closes the phone screen after it is recreated.
        phone.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(phone.isFinishing());
    }

    private static <T extends Activity> T turned(Class<T> type, Intent intent, int container) {
        // setup brings the activity to resumed, and recreate rebuilds it the way a rotation would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().recreate();
        // Idling the main looper runs any pending fragment transactions before the children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's class name in the message shows which screen failed.
        assertEquals(type.getSimpleName(), 1, ((ViewGroup) controller.get().findViewById(container)).getChildCount());
        return controller.get();
    }

    @Test
    public void updateCacheAboutFeedbackAndLogout() {
        Activity main = mainScreenAt(R.id.menu_setting);
        tap(main, R.id.layout_setting_update);
        waitFor(() -> "已是最新版本".equals(toast()));

        tap(main, R.id.set_layout_delete);
        tapDialog("确定");
        // Clearing the cache asks for confirmation and then reports it is done in a dialog.
        waitFor(() -> dialog().contains("缓存已清除"));
        tapDialog("确定");

        tap(main, R.id.layout_setting_about);
        Activity about = openNext(main);
        assertEquals("v 3.0.15", text(about, R.id.about_version));
        tap(about, R.id.about_website);
        Activity website = openNext(about);
        // The URL the website screen loaded into its WebView is read back.
        String url = shadowOf((WebView) website.findViewById(R.id.website_webview)).getLastLoadedUrl();
        // The sign-in token goes over https only.
        assertTrue(url, url.startsWith("https://") && url.contains("ssotoken=") && !url.endsWith("ssotoken=null"));
        tap(about, R.id.about_serviceterms);
        Activity terms = openNext(about);
        assertTrue(text(terms, R.id.treaty_text).startsWith("欢迎使用课程助教"));

        tap(main, R.id.layout_setting_feceback);
        Activity feedback = openNext(main);
        tap(feedback, R.id.feedback_send);
        // Empty feedback is refused before sending.
        assertEquals("反馈内容不能为空", toast());
        type(feedback, R.id.feedback_content, "希望增加批量批改");
        tap(feedback, R.id.feedback_send);
        waitFor(feedback::isFinishing);
        // The feedback mail sent to the service address includes the signed-in teacher's e-mail.
        assertTrue(lastMessageTo("service@talroro.com").contains("teacher@talroro.com"));

        tap(main, R.id.relativeLayout_exit);
        tapDialog("确定");
        // Logging out starts the sign-in choice with an int extra "out" set to 23, finishes the
        // main screen and clears the stored signed-in user.
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginSelected.class.getName(), out.getComponent().getClassName());
        assertEquals(23, out.getIntExtra("out", 0));
        assertTrue(main.isFinishing());
        assertNull(NPDBUser.sharedInstance().getLoginUserInfo());
    }
}
