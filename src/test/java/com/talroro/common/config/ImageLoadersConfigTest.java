/*
 * Checks the domain configuration on a simulated device. After settingDomainConfig runs with a
 * started activity, two distinct image loaders are initialised, each with its own disk cache
 * directory, and the database helper exists. A second test pins the size rule for image attachment
 * URLs.
 */
package com.talroro.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talroro.config.NPDBConfig;
import com.talroro.config.NPResourceDefinition;
import com.talroro.utils.imageloader.HexCacheImageLoader;
import com.talroro.utils.imageloader.HexImageLoader;
import com.talroro.utils.imageloader.NPImageTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadersConfigTest {

    @Test
    public void domainConfigSetsUpTheTwoLoadersTheHelpersUseEachWithItsOwnDiskCache() {
        // As on the devices the app was made for: shared storage mounted, its storage permission granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fully set-up activity serves as the context settingDomainConfig is given.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CommonDomianConfig.sharedInstance().settingDomainConfig(activity);

        ImageLoader image = HexImageLoader.getImageLoader();
        ImageLoader cache = HexCacheImageLoader.getImageLoader();
        assertNotSame(image, cache);
        assertTrue(image.isInited());
        assertTrue(cache.isInited());
        // Distinct directories mean the two caches do not write into the same folder.
        assertNotEquals(image.getDiskCache().getDirectory(), cache.getDiskCache().getDirectory());
        assertNotNull(NPDBConfig.getDbUtils());
    }

    @Test
    public void anImageAttachmentIsAskedForAtHalfTheGivenSize() {
        // Worked example: asking for an attachment at 400 by 300 must give the same URL as asking
        // the resource directly at 200 by 150.
        assertEquals(NPResourceDefinition.getResourceUrl("r1", 200, 150),
                NPImageTool.getCalculateImageUrl("r1", 400, 300, NPImageTool.NPImageType.AttachmentImage));
    }
}
