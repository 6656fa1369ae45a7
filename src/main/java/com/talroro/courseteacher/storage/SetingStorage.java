/*
 * Keeps one background path string in a private SharedPreferences file; the editor is made once in
 * the constructor and reused, and savePath commits each write synchronously.
 */
package com.talroro.courseteacher.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.talroro.courseteacher.define.IConstants;

@SuppressLint( { "WorldWriteableFiles", "CommitPrefEdits" })
public class SetingStorage implements IConstants {

	private SharedPreferences			mSp;
	private SharedPreferences.Editor	mEditor;

	public SetingStorage(Context context) {
		mSp = context.getSharedPreferences(Seting_NAME, Context.MODE_PRIVATE);
		// 实例化编辑器
		mEditor = mSp.edit();
	}

	public void savePath(String path) {
		mEditor.putString(Seting_BG_PATH, path);
		mEditor.commit();
	}

	public String getPath() {
		// Returns null when no path has been saved under this key.
		return mSp.getString(Seting_BG_PATH, null);
	}

}
