/*
 * Reads and clears the locally stored signed-in user. The saved login row lives at id 1, and
 * getUserInfo prefers the user id held by NPSessionStore and falls back to that row.
 * logoutAndClear wipes the stored login and session rows and resets the in-memory session and the
 * THttpClient token.
 */
package com.talroro.db;

import com.talroro.config.NPDBConfig;
import com.talroro.domain.NPDomain;
import com.talroro.entity.NPLoginUserL;
import com.talroro.entity.NPSessionDataInfo;
import com.talroro.session.NPSessionStore;
import com.lidroid.xutils.util.LogUtils;
import com.valnelio.service.user.NPUser;

import org.apache.thrift.transport.THttpClient;

/**
 * 本地保存的登录用户（由 NPAPIUserStore 登录时写入）
 */
public class NPDBUser {

	private static NPDBUser _instance = null;

	private NPDBUser() {
	}

	public static NPDBUser sharedInstance() {
		if (_instance == null) {
			_instance = new NPDBUser();
		}
		return _instance;
	}

	/**
	 * 保存的登录信息，没有时为 null
	 */
	public NPLoginUserL getLoginUserInfo() {
		try {
			// The fixed key 1L matches the single saved login row; read errors are logged and give
			// null.
			return NPDBConfig.getDbUtils().findById(NPLoginUserL.class, 1L);
		} catch (Exception e) {
			LogUtils.e(e.toString());
			return null;
		}
	}

	/**
	 * 当前用户的信息，没有时为 null
	 */
	public NPUser getUserInfo() {
		long userId = NPSessionStore.sharedSession().getUserId();
		// A session user id of zero or less means no user is in memory, for example right after
		// the app starts, so the saved login row supplies the id.
		if (userId <= 0) {
			NPLoginUserL loginUser = getLoginUserInfo();
			if (loginUser == null) {
				return null;
			}
			userId = loginUser.getUserId();
		}
		try {
			return NPDBConfig.getDbUtils().findById(NPUser.class, userId);
		} catch (Exception e) {
			LogUtils.e(e.toString());
			return null;
		}
	}

	/**
	 * 退出登录：删除保存的登录和会话信息，清除会话中的用户和 token
	 */
	public void logoutAndClear() {
		// Delete failures are only logged, and the in-memory session is still reset below.
		try {
			NPDBConfig.getDbUtils().deleteAll(NPLoginUserL.class);
			NPDBConfig.getDbUtils().deleteAll(NPSessionDataInfo.class);
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		NPSessionStore.sharedSession().setCurrentUser(null);
		NPSessionStore.sharedSession().setToken(null);
		NPSessionStore.sharedSession().setUserStatus(NPDomain.NPConnectUserStatus.NotLogin);
		// The token set on THttpClient is cleared as well, not just the session's copy.
		THttpClient.set_TOKEN(null);
	}
}
