/*
 * Exercises the personal-data screen's photo path. The first test opens the screen from the menu
 * and dismisses the menu twice without a choice. It then crops two photos and, after each, waits
 * for the stored user's avatarUrl to change and downloads the new avatar to check its bytes. The
 * second test mounts PersonManager's view directly into the course fragment's layout and sends the
 * edit-photo broadcast the host forwards. It counts the crop screens started before and after the
 * menu moves to settings.
 */
package com.talroro.courseteacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.talroro.config.NPResourceDefinition;
import com.talroro.control.crop.Crop;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.common.person.PersonManager;
import com.talroro.courseteacher.fragment.MyCourseFragment;
import com.talroro.db.NPDBUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/**
 * Personal data: a photo cropped on the crop screen is uploaded (xUtils HttpUtils multipart POST) and becomes the avatar;
 * the shared library's person screen takes a picked photo only while it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonPhotoUploadTest {
    @Rule
    public final TestRule teacher = AppHost.teacherSignedIn();

    @Test
    public void aCroppedPhotoIsUploadedAndBecomesTheAvatar() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navitationLeftBut).performClick();
        main.findViewById(R.id.menu_persondata).performClick();
        AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("王老师"));
        // The menu is opened and closed again without a choice (a tap on the dimmed screen), twice: the screen stays
        // and still takes the photo.
        for (int i = 0; i < 2; i++) {
            AppHost.shown(main, R.id.navitationLeftBut).performClick();
            main.mSlidingMenu.showContent(true);
        }
        byte[] first = cropAndUpload(main, 400, 300);
        // The second, smaller crop goes to the same file: what is uploaded is that JPEG alone.
        byte[] second = cropAndUpload(main, 120, 160);
        // The downloaded bytes must begin with the JPEG start-of-image marker.
        assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8}, Arrays.copyOf(second, 2));
        // Scans from index 2 for the first end-of-image marker (FF D9). The file must end right
        // after it, so nothing from the larger first crop may trail the second.
        int end = 2;
        while (!(second[end] == (byte) 0xff && second[end + 1] == (byte) 0xd9))
            end++;
        assertEquals(second.length, end + 2);
        assertEquals(true, second.length < first.length);
        Bitmap avatar = BitmapFactory.decodeByteArray(second, 0, second.length);
        // The avatar must come back square at the smaller requested side: a 120 by 160 crop gives
        // 120 by 120.
        assertEquals(120, avatar.getWidth());
        assertEquals(120, avatar.getHeight());
    }

    @Test
    public void theSharedPersonScreenHearsAPickedPhotoOnlyWhileItIsShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyCourseFragment courses = (MyCourseFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The fragment's own layout (inside the frame the fragment puts around it) is where the menu switches the content.
        ViewGroup root = (ViewGroup) ((ViewGroup) courses.getView()).getChildAt(0);
        // Shown twice, the second in place of the first, as the main screen puts one screen in another's place.
        for (int i = 0; i < 2; i++) {
            root.removeAllViews();
            // Each pass builds a new PersonManager over the same UIManager. The check below
            // expects one crop screen, not two, so the replaced instance must no longer react to
            // the broadcast.
            root.addView(new PersonManager(main, courses.mUIManager).getView());
        }
        assertEquals(1, cropScreensStartedByAPickedPhoto(main));
        main.findViewById(R.id.navitationLeftBut).performClick();
        // Switching to settings takes the person screen out of view, after which the same
        // broadcast must start nothing.
        main.findViewById(R.id.menu_setting).performClick();
        assertEquals(0, cropScreensStartedByAPickedPhoto(main));
    }

    /** Hands a gallery photo to the shared person screen as its host forwards activity results; answers the crop screens started. */
    private static int cropScreensStartedByAPickedPhoto(MainActivity main) {
        // Clears earlier starts so that only those caused by this broadcast are counted.
        shadowOf(main).clearNextStartedActivities();
        main.sendBroadcast(new Intent("common.userinfo.editphoto").setPackage(main.getPackageName())
                .putExtra("requestCode", Crop.REQUEST_PICK).putExtra("resultCode", Activity.RESULT_OK)
                .putExtra("data", new Intent().setData(Uri.parse("file:///sdcard/photo.png"))));
        // Idling the main looper delivers the broadcast to its receivers before the starts are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        int started = 0;
        // Each getNextStartedActivity call removes one intent, so the loop both counts and drains
        // them.
        while (shadowOf(main).getNextStartedActivity() != null)
            started++;
        return started;
    }

    /** Crops a photo of this size on the crop screen, waits for the new avatar and answers its downloaded bytes. */
    private static byte[] cropAndUpload(MainActivity main, int width, int height) throws Exception {
        // Read before cropping so the wait notices the change even when an avatar was already set.
        // A null value here also works, since equals is called on the new value.
        final String before = NPDBUser.sharedInstance().getUserInfo().avatarUrl;
        AppHost.cropPhoto(main, width, height);
        AppHost.waitFor(() -> {
            String avatar = NPDBUser.sharedInstance().getUserInfo().avatarUrl;
            return avatar != null && !avatar.equals(before);
        });
        String avatar = NPDBUser.sharedInstance().getUserInfo().avatarUrl;
        // The stored avatar value is turned into a URL by NPResourceDefinition, so the checked
        // bytes are what the backend serves, not the local crop.
        try (InputStream in = new URL(NPResourceDefinition.getResourceUrl(avatar)).openStream()) {
            return in.readAllBytes();
        }
    }
}
