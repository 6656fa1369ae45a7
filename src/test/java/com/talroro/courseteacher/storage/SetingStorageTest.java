package com.talroro.courseteacher.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.talroro.courseteacher.define.IConstants;

@RunWith(RobolectricTestRunner.class)
public class SetingStorageTest {

	@Test
	public void backgroundPathIsKeptUnderTheSharedSettingName() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(new SetingStorage(context).getPath());

		new SetingStorage(context).savePath("/sdcard/bg.png");

		assertEquals("/sdcard/bg.png", new SetingStorage(context).getPath());
		assertEquals("/sdcard/bg.png", context.getSharedPreferences(IConstants.Seting_NAME, Context.MODE_PRIVATE)
				.getString(IConstants.Seting_BG_PATH, null));
	}
}
