/*
 * Reads the stored school dictionary from the local database and hands it to an NPOnClientCallback
 * on the main thread through NPDBResult.
 */
package com.talroro.db;

import com.talroro.config.NPDBConfig;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.Dictionary.NPSchool;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地词典数据（由 NPAPIDictionary 同步写入）
 */
public class NPDBDictionary {

	private static NPDBDictionary _instance = null;

	private NPDBDictionary() {
	}

	public static NPDBDictionary sharedInstance() {
		if (_instance == null) {
			_instance = new NPDBDictionary();
		}
		return _instance;
	}

	/**
	 * 全部学校
	 */
	public void searchSchoolList(NPOnClientCallback<List<NPSchool>> callback) {
		try {
			List<NPSchool> schools = NPDBConfig.getDbUtils().findAll(NPSchool.class);
			// A null from findAll is replaced with an empty list, so onSuccess always receives a
			// list.
			NPDBResult.success(callback, schools != null ? schools : new ArrayList<NPSchool>());
		} catch (Exception e) {
			NPDBResult.error(callback, e);
		}
	}
}
