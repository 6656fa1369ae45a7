/*
 * Drives the sign-in choice screen under Robolectric, with the backend rule around each test,
 * through every way a person gets in. It covers the account form, whose empty fields and wrong
 * password are refused before a correct password reaches the main screen and is kept for the next
 * start. It also covers a platform identity that is bound or registered, and anonymous sign-in,
 * which is offered only when the shared style config asks for it. Each test opens the choice
 * screen, follows the activity it starts, and returns the finished activity to it before asserting
 * where the choice goes next.
 */
package com.talroro.account;

import static com.talroro.courseteacher.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.talroro.common.config.CommonStyleConfig;
import com.talroro.courseteacher.common.login.LoginSelected;
import com.talroro.npthirdcommonlib.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in from the sign-in choice: account and password, the next start, a platform identity registered, anonymous. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

    @Rule
    public final TestRule backend = backendForTheScreens();

    @After
    public void tearDown() {
        // The anonymous flag lives on a shared singleton, so the third test's true value would
        // otherwise carry into later tests and break the hidden-layout check in the first.
        CommonStyleConfig.sharedInstance().setmIsDisplayAnonymousLogin(false);
    }

    @Test
    public void accountSignInChecksTheFieldsThenSignsInAgainByItselfOnTheNextStart() {
        Activity choice = open(LoginSelected.class, new Intent());
        tap(choice, R.id.talroro_login);
        Activity login = openNext(choice);
        // The flag is false here because tearDown resets it, so the anonymous layout must stay
        // hidden.
        assertFalse(login.findViewById(R.id.layout_anonymous_login).isShown());

        tap(login, R.id.login_button);
        // With both fields empty only the account is reported, because the account is checked
        // before the password.
        assertEquals("用户名不能为空", toast());
        type(login, R.id.accountlogin_account, "13800000001");
        tap(login, R.id.login_button);
        assertEquals("密码不能为空", toast());
        type(login, R.id.accountlogin_password, "654321");
        tap(login, R.id.login_button);
        // A wrong password comes back from the backend as a dialog, not a toast, and arrives
        // later, hence the wait.
        waitFor(() -> dialog().contains("密码错误"));
        type(login, R.id.accountlogin_password, "123456");
        tap(login, R.id.login_button);
        waitFor(login::isFinishing);
        // Only once the finished form is handed back does the choice screen move on to
        // MainActivity.
        returnTo(choice, login);
        assertEquals("MainActivity", nextScreen(choice));

        // A fresh choice screen, given nothing, goes to MainActivity on its own, which shows the
        // sign-in was kept.
        Activity nextStart = open(LoginSelected.class, new Intent());
        waitFor(() -> "MainActivity".equals(nextScreen(nextStart)));
    }

    @Test
    public void platformIdentityRegistersAndGoesOnToBindAPhone() {
        Activity choice = open(LoginSelected.class, new Intent());
        tap(choice, R.id.login_sina_icon);
        waitFor(() -> "CommonUserInfoBinding".equals(nextScreen(choice)));
        Activity info = openNext(choice);

        tap(info, R.id.buttonBindTalroro);
        Activity bind = openNext(info);
        // Binding to an existing account repeats the form's checks: empty name, empty password,
        // wrong password.
        tap(bind, R.id.binding_button);
        assertEquals("用户名不能为空", toast());
        type(bind, R.id.binding_user_name, "13800000001");
        tap(bind, R.id.binding_button);
        assertEquals("密码不能为空", toast());
        type(bind, R.id.binding_password_text, "654321");
        tap(bind, R.id.binding_button);
        waitFor(() -> dialog().contains("密码错误"));

        tap(info, R.id.buttonRegisterTalroRo);
        waitFor(info::isFinishing);
        returnTo(choice, info);
        // A new account is no teacher yet and has no phone: it binds one first.
        waitFor(() -> "CommonBindingPhone".equals(nextScreen(choice)));
    }

    @Test
    public void anonymousSignInShowsWhenTheStyleAsksAndGoesOnToBindAPhone() {
        // This is set before the choice screen opens so the login screen it starts sees the flag.
        CommonStyleConfig.sharedInstance().setmIsDisplayAnonymousLogin(true);
        Activity choice = open(LoginSelected.class, new Intent());
        tap(choice, R.id.talroro_login);
        Activity login = openNext(choice);

        tap(login, R.id.anonymous_login_button);
        waitFor(login::isFinishing);
        returnTo(choice, login);
        waitFor(() -> "CommonBindingPhone".equals(nextScreen(choice)));
    }
}
