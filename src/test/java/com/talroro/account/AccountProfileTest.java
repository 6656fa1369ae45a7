/*
 * Drives the personal-data screen through its checks and edits for name, sex, birthday and
 * introduction, then starts again through the sign-in choice to show the edited values come back.
 * Dialogs are reached through Robolectric's latest-dialog shadows, and each edit waits for its
 * confirmation before the next one starts.
 */
package com.talroro.account;

import static com.talroro.courseteacher.AppHost.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.talroro.courseteacher.R;
import com.talroro.courseteacher.common.login.LoginSelected;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The teacher edits the personal data (name, sex, birthday, description) and finds it kept at the next sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {

    /**
     * JUnit wraps every test method in this rule.
     */
    @Rule
    public final TestRule backend = backendForTheScreens();

    /**
     * Opens the name dialog from the name row, enters the text and confirms it.
     */
    private static void editName(Activity main, String name) {
        tap(main, R.id.txtUserName);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is already true, so this step waits on no value and stands only between
        // the click and the next check.
        waitFor(() -> true);
    }

    @Test
    public void editedPersonalDataIsKept() {
        Activity main = mainScreenAt(R.id.menu_persondata);
        // The screen shows the seeded name only once the profile has loaded, so the edits start
        // after that.
        waitFor(() -> "王老师".equals(text(main, R.id.txtUserName)));

        // An empty name and the unchanged name are each refused with their own toast before any
        // save.
        editName(main, "");
        assertEquals("姓名不能为空", toast());
        editName(main, "王老师");
        assertEquals("姓名没有改变", toast());
        editName(main, "王明");
        // A different name is saved, and the success dialog confirms it.
        waitFor(() -> dialog().toString().contains("保存成功"));

        tap(main, R.id.txtSex);
        tapDialog("女");
        waitFor(() -> "女".equals(text(main, R.id.txtSex)));

        tap(main, R.id.txtBirthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May, and the row shows 1985-05-20.
        date.updateDate(1985, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1985-05-20".equals(text(main, R.id.txtBirthday)));

        tap(main, R.id.txtDicription);
        // Tapping the introduction row shows the length-limit toast before the dialog is used.
        assertEquals("个人简介不要超过30字", toast());
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) intro.findViewById(R.id.edittext_intro)).setText("教龄十年，教高等数学");
        intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog().toString().contains("保存成功"));

        // The next start's sign-in choice signs the stored account in again by itself.
        Activity choice = open(LoginSelected.class, new Intent());
        waitFor(() -> "MainActivity".equals(nextScreen(choice)));
        // The screen the sign-in choice opened is used, so the values come from a fresh sign-in
        // and not from the edited screen.
        Activity again = openNext(choice);
        tap(again, R.id.navitationLeftBut);
        tap(again, R.id.menu_persondata);
        waitFor(() -> "王明".equals(text(again, R.id.txtUserName)));
        assertEquals("女", text(again, R.id.txtSex));
        assertEquals("1985-05-20", text(again, R.id.txtBirthday));
        assertEquals("教龄十年，教高等数学", text(again, R.id.txtDicription));
    }
}
