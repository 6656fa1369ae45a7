/*
 * Dictionary calls for schools and regions. All of them go through
 * NPAsyncReflector.executeVerifyNetWork, not the executeVerifyToken used by the other API classes.
 * syncSchools targets NPAPIDictionaryStore, which replaces the local school table and returns the
 * number saved. The list calls target dictionaryStore(), inherited from NPAPIBaseStore, and hand
 * their results only to the callback.
 */
package com.talroro.api;

import com.talroro.apistore.NPAPIDictionaryStore;
import com.talroro.basestore.NPAPIBaseStore;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.Dictionary.NPRegion;
import com.valnelio.service.Dictionary.NPSchool;

import java.util.List;

public class NPAPIDictionary extends NPAPIBaseStore {

	private static NPAPIDictionary _instance = null;

	private NPAPIDictionary() {
		super();
	}

	public static NPAPIDictionary sharedInstance() {
		if (_instance == null) {
			_instance = new NPAPIDictionary();
		}

		return _instance;
	}

	/**
	 * 同步学校到本地，返回同步的条数
	 * 
	 * @param callback
	 */
	public void syncSchools(final NPOnClientCallback<Integer> callback) {
		// The string matches NPAPIDictionaryStore.syncSchools, which takes no arguments and
		// returns an int.
		NPAsyncReflector.executeVerifyNetWork(NPAPIDictionaryStore.sharedInstance(),
				callback, "syncSchools");
	}

	/**
	 * 省份列表
	 * 
	 * @param callback
	 */
	public void listProvinces(final NPOnClientCallback<List<NPRegion>> callback) {
		NPAsyncReflector.executeVerifyNetWork(dictionaryStore(), callback,
				"listProvinces");
	}

	/**
	 * 省份下的城市
	 * 
	 * @param provinceId
	 * @param callback
	 */
	public void listCities(long provinceId, final NPOnClientCallback<List<NPRegion>> callback) {
		// provinceId is boxed to Long; this class passes it on without checking it.
		NPAsyncReflector.executeVerifyNetWork(dictionaryStore(), callback,
				"listCities", provinceId);
	}

	/**
	 * 城市里的学校
	 * 
	 * @param cityId
	 * @param callback
	 */
	public void listSchoolsByCity(long cityId, final NPOnClientCallback<List<NPSchool>> callback) {
		NPAsyncReflector.executeVerifyNetWork(dictionaryStore(), callback,
				"listSchoolsByCity", cityId);
	}
}
