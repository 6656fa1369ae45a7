package com.talroro.courseteacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talroro.config.NPResourceDefinition;
import com.talroro.courseteacher.activity.MainActivity;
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

/** Personal data: a photo cropped on the crop screen is uploaded (xUtils HttpUtils multipart POST) and becomes the avatar. */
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
        byte[] first = cropAndUpload(main, 400, 300);
        // The second, smaller crop goes to the same file: what is uploaded is that JPEG alone.
        byte[] second = cropAndUpload(main, 120, 160);
        assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8}, Arrays.copyOf(second, 2));
        int end = 2;
        while (!(second[end] == (byte) 0xff && second[end + 1] == (byte) 0xd9))
            end++;
        assertEquals(second.length, end + 2);
        assertEquals(true, second.length < first.length);
        Bitmap avatar = BitmapFactory.decodeByteArray(second, 0, second.length);
        assertEquals(120, avatar.getWidth());
        assertEquals(120, avatar.getHeight());
    }

    /** Crops a photo of this size on the crop screen, waits for the new avatar and answers its downloaded bytes. */
    private static byte[] cropAndUpload(MainActivity main, int width, int height) throws Exception {
        final String before = NPDBUser.sharedInstance().getUserInfo().avatarUrl;
        AppHost.cropPhoto(main, width, height);
        AppHost.waitFor(() -> {
            String avatar = NPDBUser.sharedInstance().getUserInfo().avatarUrl;
            return avatar != null && !avatar.equals(before);
        });
        String avatar = NPDBUser.sharedInstance().getUserInfo().avatarUrl;
        try (InputStream in = new URL(NPResourceDefinition.getResourceUrl(avatar)).openStream()) {
            return in.readAllBytes();
        }
    }
}
