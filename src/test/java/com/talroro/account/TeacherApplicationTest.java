/*
 * Walks a new user through binding a phone with a sent code and filling the teacher application
 * field by field, each missing or wrong field refused with its own toast. The user then uploads
 * two ID photos, reaches the waiting screen, signs out and signs in again. Other tests recreate
 * the forms as a turned device would and hand photo and city results straight to onActivityResult.
 * They point the talroro.server system property at a local HttpServer and leave forms while
 * requests are still in flight, so answers arrive after the screen is gone. Shared helpers pick a
 * city, fill the school form and upload a cropped photo.
 */
package com.talroro.account;

import static com.talroro.courseteacher.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.AutoCompleteTextView;

import com.sun.net.httpserver.HttpServer;
import com.talroro.api.NPAPIUser;
import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.control.crop.Crop;
import com.talroro.courseteacher.AppHost;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.ApplyTeachersActivity;
import com.talroro.courseteacher.activity.ApplyTeachersActivityTwo;
import com.talroro.courseteacher.common.login.LoginSelected;
import com.talroro.courseteacher.fragment.ApplyTeachersFragment;
import com.valnelio.service.user.NPSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;


/** A signed-up user who is no teacher binds a phone, applies to teach (city, university, two ID photos), then waits. */
@RunWith(RobolectricTestRunner.class)
public class TeacherApplicationTest {

    @Rule
    public final TestRule backend = backendForTheScreens();

    @Test
    public void aNewUserBindsAPhoneAppliesAndWaitsForTheReview() throws Exception {
        Activity choice = open(LoginSelected.class, new Intent());
        signIn(choice, "newuser@talroro.com", "123456");
        waitFor(() -> "CommonBindingPhone".equals(nextScreen(choice)));
        Activity bind = openNext(choice);

        // With no phone number entered, the code request is refused locally by a toast and never
        // reaches the server.
        tap(bind, R.id.txt_getcode);
        assertEquals("请输入手机号", toast());
        type(bind, R.id.txt_changeuser_account, "13800000001");
        tap(bind, R.id.txt_getcode);
        // An already registered number is refused by the server in a dialog, which must be
        // dismissed with 确定 before another number is typed.
        waitFor(() -> dialog().contains("该手机号已被注册"));
        tapDialog("确定");
        type(bind, R.id.txt_changeuser_account, "13900000021");
        tap(bind, R.id.txt_getcode);
        // The countdown text on the button is the sign that a code was sent.
        waitFor(() -> text(bind, R.id.txt_getcode).contains("秒后重新获取"));
        tap(bind, R.id.btn_binding_finish);
        assertEquals("验证码不能为空", toast());
        String code = lastCodeTo("13900000021");
        // The wrong code is always another six digits: 111111 when the sent code is 000000,
        // otherwise 000000, so it can never match.
        type(bind, R.id.txt_code, code.equals("000000") ? "111111" : "000000");
        tap(bind, R.id.btn_binding_finish);
        assertEquals("验证码错误", toast());
        type(bind, R.id.txt_code, code);
        tap(bind, R.id.btn_binding_finish);
        waitFor(bind::isFinishing);
        returnTo(choice, bind);
        Activity apply = openNext(choice);

        // The form checks its fields in a fixed order (name, ID number, sex, region, school type,
        // school, ID photo, hand-held photo), so each toast below appears only once every earlier
        // field is filled.
        tap(apply, R.id.btn_make_sure);
        assertEquals("请输入真实姓名", toast());
        type(apply, R.id.applyteachers_name, "赵老师");
        type(apply, R.id.applyteachers_idcard, "1101051949123100");
        tap(apply, R.id.btn_make_sure);
        // A sixteen-character ID number is refused; the eighteen-character one ending in X is
        // accepted.
        assertEquals("请输入正确的身份证号", toast());
        type(apply, R.id.applyteachers_idcard, "11010519491231002X");
        tap(apply, R.id.btn_make_sure);
        assertEquals("请选择性别", toast());
        tap(apply, R.id.applyteachers_sex);
        tapDialog("女");
        tap(apply, R.id.btn_make_sure);
        assertEquals("请选择所在地区", toast());

        pickGuangzhou(apply);
        tap(apply, R.id.btn_make_sure);
        assertEquals("请选择学校类型", toast());
        tap(apply, R.id.applyteachers_school_text);
        tapDialog("大学");
        tap(apply, R.id.btn_make_sure);
        assertEquals("请选择学校", toast());
        tap(apply, R.id.applyteachers_chooseschool_text);
        Activity school = openNext(apply);
        pick(school, R.id.pick_list, "中山大学");
        returnTo(apply, school);
        assertEquals("中山大学", text(apply, R.id.applyteachers_chooseschool_text));
        tap(apply, R.id.btn_make_sure);
        assertEquals("请上传身份证照片", toast());

        // The last argument is the crop size, here 300 by 300 and then 200 by 200.
        uploadPhoto(apply, R.id.btn_addpicture_one, R.id.image_idcard_one, 300);
        tap(apply, R.id.btn_make_sure);
        assertEquals("请上传手持身份证照片", toast());
        uploadPhoto(apply, R.id.btn_addpicture_two, R.id.image_idcard_two, 200);
        tap(apply, R.id.btn_make_sure);
        waitFor(() -> "ApplySuccessActivity".equals(nextScreen(apply)));
        assertEquals(true, lastMessageTo("教师认证").contains("中山大学"));

        Activity waiting = openNext(apply);
        tap(waiting, R.id.seting_exit);
        tapDialog("确定");
        // Exit on the waiting screen starts LoginSelected itself, carrying an int extra named out,
        // here 23.
        Intent out = shadowOf(waiting).getNextStartedActivity();
        assertEquals(LoginSelected.class.getName(), out.getComponent().getClassName());
        assertEquals(23, out.getIntExtra("out", 0));

        // Signing in again with the bound phone goes straight back to the waiting screen, because
        // the application is still pending.
        Activity again = open(LoginSelected.class, out);
        signIn(again, "13900000021", "123456");
        waitFor(() -> "ApplySuccessActivity".equals(nextScreen(again)));
    }

    /** A turned device recreates the form: it keeps what was typed, once, and a city (and on the second form a university) picked afterwards reaches it. */
    @Test
    public void aTurnedFormKeepsItsInputAndTakesTheCityPickedAfter() {
        FragmentActivity apply = turnedWithAName(ApplyTeachersActivity.class);
        // Request code 9002 and result 9004 stand in for the city screen's reply, with the extras
        // from city().
        shadowOf(apply).callOnActivityResult(9002, 9004, city());
        assertEquals("广州市", text(apply, R.id.applyteachers_schoollocal));
        FragmentActivity two = turnedWithAName(ApplyTeachersActivityTwo.class);
        pickGuangzhou(two);
        tap(two, R.id.applyteachers_school_text);
        tapDialog("大学");
        tap(two, R.id.applyteachers_chooseschool_text);
        Activity school = openNext(two);
        pick(school, R.id.pick_list, "中山大学");
        returnTo(two, school);
        assertEquals("中山大学", text(two, R.id.applyteachers_chooseschool_text));
    }

    /** On the form's city list the person picks 广东省, then 广州市, and the form shows the city. */
    private static void pickGuangzhou(Activity form) {
        tap(form, R.id.applyteachers_schoollocal);
        Activity local = openNext(form);
        pick(local, R.id.pick_list, "广东省");
        pick(local, R.id.pick_list, "广州市");
        returnTo(form, local);
        assertEquals("广州市", text(form, R.id.applyteachers_schoollocal));
    }

    private static FragmentActivity turnedWithAName(Class<? extends FragmentActivity> form) {
        // setup() takes the form through create, start and resume, so the typed name is on a live
        // view before recreate().
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(form).setup();
        type(controller.get(), R.id.applyteachers_name, "赵老师");
        controller.recreate();
        FragmentActivity apply = controller.get();
        // After recreation there must be exactly one fragment, meaning the form was not added a
        // second time over the restored one.
        assertEquals(1, apply.getSupportFragmentManager().getFragments().size());
        assertEquals("赵老师", text(apply, R.id.applyteachers_name));
        return apply;
    }

    private static Intent city() {
        return new Intent().putExtra("cityName", "广州市").putExtra("cityId", 440100L);
    }

    /**
     * A photo handed back as a bitmap (the data extra) is written and uploaded; an upload reply that is no object shows
     * the upload error. The form may be left with the application sent and a photo still being uploaded.
     */
    @Test
    public void aPhotoInTheDataExtraIsUploadedAndAReplyThatIsNoObjectShowsTheError() throws Exception {
        ActivityController<ApplyTeachersActivity> form = Robolectric.buildActivity(ApplyTeachersActivity.class).setup();
        Activity apply = form.get();
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        tap(apply, R.id.btn_addpicture_one);
        // The chooser is cancelled and result code 2 with the bitmap is delivered directly, so no
        // camera or gallery screen runs.
        tapDialog("取消");
        shadowOf(apply).callOnActivityResult(2, Activity.RESULT_OK, photo);
        // The slot keeps the placeholder account_idcard until the upload succeeds, which is how
        // success is detected here.
        waitFor(() -> picture(apply, R.id.image_idcard_one) != R.drawable.account_idcard);

        // The first upload here is answered at once, the second once the form is left.
        AtomicInteger uploads = new AtomicInteger();
        CountDownLatch left = new CountDownLatch(1);
        // Port 0 lets the system choose a free port; the real one is read back from getAddress().
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // Every request after the first blocks until left is counted down, which keeps the
            // last upload in flight while the form is destroyed.
            if (uploads.incrementAndGet() > 1)
                try {
                    left.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            // The reply is plain text rather than a JSON object, which the form treats as a failed
            // upload.
            byte[] reply = "error".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        plain.start();
        // The backend address is saved so it can be restored in the finally blocks, letting the
        // next sign-in and uploads reach the real backend again.
        String backend = System.getProperty("talroro.server");
        System.setProperty("talroro.server", "http://127.0.0.1:" + plain.getAddress().getPort());
        try {
            tap(apply, R.id.btn_addpicture_two);
            tapDialog("取消");
            shadowOf(apply).callOnActivityResult(2, Activity.RESULT_OK, photo);
            waitFor(() -> dialog().contains("上传失败"));
        } finally {
            System.setProperty("talroro.server", backend);
        }
        assertEquals(R.drawable.account_idcard, picture(apply, R.id.image_idcard_two));

        // Filled in by a user who is no teacher, then left with the application sent and a photo still being uploaded.
        AppHost.<NPSession>call(cb -> NPAPIUser.sharedInstance().login("newuser@talroro.com", "123456", cb));
        tap(apply, R.id.btn_addpicture_two);
        tapDialog("取消");
        shadowOf(apply).callOnActivityResult(2, Activity.RESULT_OK, photo);
        waitFor(() -> picture(apply, R.id.image_idcard_two) != R.drawable.account_idcard);
        type(apply, R.id.applyteachers_name, "赵老师");
        type(apply, R.id.applyteachers_idcard, "11010519491231002X");
        tap(apply, R.id.applyteachers_sex);
        tapDialog("女");
        shadowOf(apply).callOnActivityResult(9002, 9004, city());
        tap(apply, R.id.applyteachers_school_text);
        tapDialog("小学");
        type(apply, R.id.applyteachers_school, "广州市第一小学");
        // The server is pointed at the local one again, so this upload becomes the second request
        // and blocks.
        System.setProperty("talroro.server", "http://127.0.0.1:" + plain.getAddress().getPort());
        try {
            tap(apply, R.id.btn_addpicture_two);
            tapDialog("取消");
            shadowOf(apply).callOnActivityResult(2, Activity.RESULT_OK, photo);
            // The application is sent while the photo upload is still blocked, and then the
            // activity is destroyed.
            apply.findViewById(R.id.btn_make_sure).performClick();
            form.pause().stop().destroy();
            answersDelivered();
            // Releasing the server only after destroy means the upload's answer reaches a form
            // that is gone.
            left.countDown();
            // The test waits until no HttpUtils-send thread remains, then idles the main looper so
            // callbacks they posted run against the destroyed form.
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "HttpUtils-send".equals(t.getName())));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setProperty("talroro.server", backend);
            // Counting down again releases a handler still waiting if the try block failed early;
            // at zero it does nothing.
            left.countDown();
            plain.stop(0);
        }
    }

    /**
     * The older form (school from the suggestions) shows the server's refusal: the teacher is already reviewed. It may
     * be left before its schools are loaded, and before the answer to an application.
     */
    @Test
    public void theSchoolFormShowsWhyTheServerRefused() {
        // This account is already a teacher, so the server refuses the application and the form
        // shows the reason.
        AppHost.<NPSession>call(cb -> NPAPIUser.sharedInstance().login("13800000001", "123456", cb));
        Activity form = host(new ApplyTeachersFragment(), new Intent()).get();
        fillWithTheFirstSchool(form);
        tap(form, R.id.navitationRightTextBut);
        waitFor(() -> dialog().contains("✕ 您已是认证教师"));

        // Another form on the same activity, taken away at once: the main looper has not run in between.
        ApplyTeachersFragment leftAtOnce = new ApplyTeachersFragment();
        FragmentManager screens = ((FragmentActivity) form).getSupportFragmentManager();
        screens.beginTransaction().add(android.R.id.content, leftAtOnce).commit();
        // executePendingTransactions runs the add and the remove synchronously, so this fragment
        // is gone before any school list it asked for can arrive.
        screens.executePendingTransactions();
        screens.beginTransaction().remove(leftAtOnce).commit();
        screens.executePendingTransactions();
        answersDelivered();

        AppHost.<NPSession>call(cb -> NPAPIUser.sharedInstance().login("newuser@talroro.com", "123456", cb));
        ActivityController<NPBaseActionBarActivity> applying = host(new ApplyTeachersFragment(), new Intent());
        Activity next = applying.get();
        fillWithTheFirstSchool(next);
        next.findViewById(R.id.navitationRightTextBut).performClick();
        // The second form is destroyed right after sending, before the server's answer is
        // delivered.
        applying.pause().stop().destroy();
        answersDelivered();
    }

    /** Fills the school form for 赵老师, a woman, with the first school of its suggestions once they are loaded. */
    private static void fillWithTheFirstSchool(Activity form) {
        AutoCompleteTextView school = (AutoCompleteTextView) form.findViewById(R.id.applyteachers_chooseschool_text);
        // Suggestions are usable only once the adapter is set and the loading dialog has closed.
        waitFor(() -> school.getAdapter() != null && !dialog().contains("正在加载学校信息…"));
        type(form, R.id.applyteachers_name, "赵老师");
        type(form, R.id.applyteachers_idcard, "11010519491231002X");
        tap(form, R.id.applyteachers_checkwoman);
        // Calling the item listener at position 0 with a null parent and view picks the first
        // suggestion without showing the drop-down.
        school.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** Picks a photo from the gallery for a slot, crops it on the crop screen; the slot shows it once it is uploaded. */
    private static void uploadPhoto(Activity apply, int button, int preview, int size) throws Exception {
        tap(apply, button);
        tapDialog("从相册选择");
        // The gallery option must start ACTION_GET_CONTENT for a result under Crop.REQUEST_PICK,
        // or the cropped image would not come back to the form.
        assertEquals(Crop.REQUEST_PICK, shadowOf(apply).getNextStartedActivityForResult().requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(apply).getNextStartedActivity().getAction());
        cropPhoto(apply, size, size);
        waitFor(() -> picture(apply, preview) != R.drawable.account_idcard);
    }
}
