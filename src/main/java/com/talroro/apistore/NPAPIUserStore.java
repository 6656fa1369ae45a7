/*
 * Runs the session-producing user calls synchronously against the inherited userStore() client and
 * records each resulting session on the device. login, ssoLogin, BindLocalUser, RegisterAndBind
 * and createAnonymous all follow one path: call the remote store, pass the session to
 * savaUserInfo, then return it. syncUser instead saves the returned user directly. savaUserInfo
 * updates the shared NPSessionStore, sets the HTTP client's token, and writes the user, a login
 * record and a session snapshot through NPDBConfig's database utilities. Exceptions from the
 * remote call or the database reach the caller, so a failed save means no session is returned.
 */
package com.talroro.apistore;

import com.talroro.basestore.NPAPIBaseStore;
import com.talroro.config.NPDBConfig;
import com.talroro.db.NPDBUser;
import com.talroro.domain.NPDomain;
import com.talroro.entity.NPLoginUserL;
import com.talroro.entity.NPSessionDataInfo;
import com.talroro.session.NPSessionStore;
import com.lidroid.xutils.exception.DbException;
import com.valnelio.service.error.NPException;
import com.valnelio.service.type.NPDeviceType;
import com.valnelio.service.type.NPOAuthServerType;
import com.valnelio.service.user.NPSession;
import com.valnelio.service.user.NPUser;

import org.apache.thrift.TException;
import org.apache.thrift.transport.THttpClient;

public class NPAPIUserStore extends NPAPIBaseStore {
	
	private static NPAPIUserStore _instance = null;
	
	private NPAPIUserStore() {
		super();
	}
	
	public static NPAPIUserStore sharedInstance() {
		// The first call creates the instance; later calls return that same object.
		if (_instance == null) {
			_instance = new NPAPIUserStore();
		}
		
		return _instance;
	}
	
	/**
	 * 登陆
	 * 
	 * @param username
	 * @param password
	 * @return
	 * @throws NPException
	 * @throws TException
	 * @throws DbException
	 */
	public NPSession login(String username, String password)
			throws NPException, TException, DbException {
		String deviceUuid = "";
		// The device type sent with this login is always NPDeviceType.Android.
		NPSession session = userStore().login(username, password, deviceUuid,
				NPDeviceType.Android);
		// The stored name and password are taken from the returned session.user, not from the
		// username and password arguments.
		savaUserInfo(session, session.user.userName, session.user.userPwd);
		return session;
	}

	private void savaUserInfo(NPSession session, String username,
			String password) throws DbException {

		NPLoginUserL loginUserInfo = NPDBUser.sharedInstance()
				.getLoginUserInfo();
		// A null record means no earlier login was stored, so nothing is cleared. A record with a
		// different uid wipes every table before this login's data is written; clearing after the
		// saves below would erase them too.
		if (loginUserInfo != null
				&& loginUserInfo.getUserId() != session.user.uid) {
			// 切换了用户，清空本地数据
			NPDBConfig.getDbUtils().clearAllTableData();
		}
		NPSessionStore.sharedSession().setCurrentUser(session.user);
		NPSessionStore.sharedSession().setUserStatus(
				NPDomain.NPConnectUserStatus.OnLineLogin);
		NPSessionStore.sharedSession().setToken(session.autoToken);
		// 存储头部验证
		THttpClient.set_TOKEN(session.autoToken);

		// 存储用户
		NPDBConfig.getDbUtils().saveOrUpdate(session.user);

		// 存储登录状态信息
		NPLoginUserL loginUser = new NPLoginUserL();
		// The fixed id 1 makes saveOrUpdate overwrite a single row each time, so only the latest
		// login is kept; the session snapshot below also uses id 1 for the same reason.
		loginUser.setId(1L);
		loginUser.setUserId(session.user.uid);
		loginUser.setUserName(username);
		loginUser.setPassword(password);
		loginUser.setAutoLogin(true);
		NPDBConfig.getDbUtils().saveOrUpdate(loginUser);

		// 将session的信息存储
		NPSessionDataInfo sessionDataInfo = new NPSessionDataInfo();
		sessionDataInfo.setId(1);
		// These values are read from NPSessionStore after the setters above have run on it.
		sessionDataInfo.setConnectStatus(NPSessionStore.getCONNECT_STATUS());
		sessionDataInfo.setUserStatus(NPSessionStore.getUSER_STATUS());
		sessionDataInfo.setNetworkStatus(NPSessionStore.getNETWORK_STATUS());
		sessionDataInfo.setSsoToken(NPSessionStore.getSSO_TOKEN());
		sessionDataInfo.setUser(NPSessionStore.sharedSession().getCurrentUser());
		NPDBConfig.getDbUtils().saveOrUpdate(sessionDataInfo);
	}

	public NPUser syncUser(NPUser user) throws NPException, TException, DbException {
		// user is replaced by the server's copy, so the object saved and returned is the remote
		// result, not the argument.
		user = userStore().syncUser(user, token());

		// 保存到数据库
		NPDBConfig.getDbUtils().saveOrUpdate(user);

		return user;
	}

	public NPSession BindLocalUser(
			NPOAuthServerType serverType, String uId,
			boolean IsUseThirdPartyInfo, String uNickName, String uIcon,String localUserName,String password)
			throws NPException, TException, DbException {
		NPSession session = userStore().BindLocalUser(serverType, uId, IsUseThirdPartyInfo, uNickName, uIcon, localUserName, password);
		savaUserInfo(session, session.user.userName,
				session.user.userPwd);
		return session;
	}

	public NPSession RegisterAndBind(NPOAuthServerType serverType,
			String uId, String localUserName, String password,
			boolean IsUseThirdPartyInfo, String uNickName, String uIcon)
			throws NPException, TException, DbException {
		NPSession session = userStore().RegisterAndBind(serverType, uId, localUserName, password, IsUseThirdPartyInfo, uNickName, uIcon);
		savaUserInfo(session, session.user.userName,
				session.user.userPwd);
		return session;
	}

	public NPSession ssoLogin(NPOAuthServerType serverType, String uId,
			String accessToken, long expireTime, String refreshToken)
			throws NPException, TException, DbException {
		NPSession session = userStore().ssoLogin(serverType, uId, accessToken, expireTime, refreshToken);
		savaUserInfo(session, session.user.userName,session.user.userPwd);
		return session;
	}

	/**
	 * 创建匿名用户
	 *
	 * @return
	 * @throws NPException
	 * @throws TException
	 * @throws DbException
	 */
	public NPSession createAnonymous() throws NPException, TException, DbException {
		NPSession session = userStore().CreateAnonymous();
		savaUserInfo(session, session.user.userName, session.user.userPwd);
		return session;
	}
}
