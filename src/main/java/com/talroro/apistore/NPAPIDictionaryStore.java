/*
 * Fetches the school list from the server before touching the database, so a server failure throws
 * with the local table unchanged. After the fetch, the whole local school table is cleared and
 * refilled.
 */
package com.talroro.apistore;

import com.talroro.basestore.NPAPIBaseStore;
import com.lidroid.xutils.exception.DbException;
import com.valnelio.service.Dictionary.NPSchool;
import com.valnelio.service.error.NPException;

import org.apache.thrift.TException;

import java.util.List;

/**
 * 词典同步：从服务器取学校存入本地数据库，由 NPDBDictionary 读取
 */
public class NPAPIDictionaryStore extends NPAPIBaseStore {

	private static NPAPIDictionaryStore _instance = null;

	private NPAPIDictionaryStore() {
		super();
	}

	public static NPAPIDictionaryStore sharedInstance() {
		if (_instance == null) {
			_instance = new NPAPIDictionaryStore();
		}

		return _instance;
	}

	/**
	 * 本地的学校换成服务器的学校，返回学校数
	 */
	public int syncSchools() throws NPException, TException, DbException {
		List<NPSchool> schools = dictionaryStore().listSchools();
		// Clears every school row. An empty server list leaves the table empty and returns 0.
		dbStore().deleteAll(NPSchool.class);
		dbStore().saveOrUpdateAll(schools);
		return schools.size();
	}
}
