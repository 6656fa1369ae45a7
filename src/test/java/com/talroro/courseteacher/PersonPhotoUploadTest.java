package com.talroro.courseteacher;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.talroro.config.NPResourceDefinition;
import com.talroro.control.crop.Crop;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.db.NPDBUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Personal data: a cropped photo is uploaded (xUtils HttpUtils multipart POST) and becomes the avatar. */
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
        final String before = NPDBUser.sharedInstance().getUserInfo().avatarUrl;
        byte[] photo = new byte[20000];
        for (int i = 0; i < photo.length; i++)
            photo[i] = (byte) (i * 31);
        File cropped = new File(main.getCacheDir(), "cropped");
        Files.write(cropped.toPath(), photo);

        shadowOf(main).callOnActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));

        AppHost.waitFor(() -> {
            String avatar = NPDBUser.sharedInstance().getUserInfo().avatarUrl;
            return avatar != null && !avatar.equals(before);
        });
        String avatar = NPDBUser.sharedInstance().getUserInfo().avatarUrl;
        try (InputStream in = new URL(NPResourceDefinition.getResourceUrl(avatar)).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }
}
