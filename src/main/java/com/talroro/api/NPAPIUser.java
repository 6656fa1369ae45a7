/*
 * Client-facing user account API that never returns results directly: every method hands the
 * target store, the caller's callback, an operation-name string and its arguments to
 * NPAsyncReflector, so results can only reach the caller through the callback. Calls that produce
 * a session (login, anonymous, SSO and binding logins) and syncUser target NPAPIUserStore, whose
 * matching methods also persist the session on the device. All other calls target the store
 * returned by the inherited userStore(). Each method uses either executeVerifyNetWork or
 * executeVerifyToken, and a few append the inherited token() as their last argument. A single
 * shared object is reached through sharedInstance().
 */
package com.talroro.api;

import com.talroro.apistore.NPAPIUserStore;
import com.talroro.basestore.NPAPIBaseStore;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.type.NPOAuthServerType;
import com.valnelio.service.type.NPSchoolType;
import com.valnelio.service.type.NPSexType;
import com.valnelio.service.user.NPSession;
import com.valnelio.service.user.NPUser;
import com.valnelio.service.user.NPUserBindData;

public class NPAPIUser extends NPAPIBaseStore {

	/**
	 * Stays null until the first sharedInstance() call and is never reset here.
	 */
	private static NPAPIUser _instance = null;

	/**
	 * Private, so sharedInstance() is the only way to obtain an object.
	 */
	private NPAPIUser() {
		super();
	}

	public static NPAPIUser sharedInstance() {
		// The first call creates the instance; every later call returns that same object.
		if (_instance == null) {
			_instance = new NPAPIUser();
		}

		return _instance;
	}

	/**
	 * 用户登陆，返回Session
	 * 
	 * @param username
	 * @param password
	 * @param callback
	 */
	public void login(String username, String password,
			final NPOnClientCallback<NPSession> callback) {
		// Targets NPAPIUserStore rather than userStore() so that its login runs, which also stores
		// the session, token and login record locally; the NPSession type argument matches that
		// method's return type.
		NPAsyncReflector.executeVerifyNetWork(NPAPIUserStore.sharedInstance(),
				callback, "login", username, password);
	}

	/**
	 * 检测手机号是否被使用
	 * 
	 * @param phone
	 * @param callback
	 */
	public void checkPhone(String phone, final NPOnClientCallback<Boolean> callback) {
		// The callback's type argument must match what the named operation returns, here Boolean;
		// the compiler cannot check this because the operation is picked by a string and the
		// arguments travel as varargs.
		NPAsyncReflector.executeVerifyNetWork(userStore(), callback,
				"checkPhone", phone);
	}

	/**
	 * 检测e-mail是否被使用
	 * 
	 * @param email
	 * @param callback
	 */
	public void checkEmail(String email, final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyNetWork(userStore(), callback,
				"checkEmail", email);
	}

	/**
	 * 根据账号注册，返回是否成功
	 * 
	 * @param account
	 * @param password
	 * @param callback
	 */
	public void registerUser(String account, String password, final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyNetWork(userStore(), callback,
				"registerUser", account, password);
	}

	/**
	 * 根据邮箱注册并自动激活，返回是否成功
	 * 
	 * @param email
	 * @param password
	 * @param callback
	 */
	public void registerUserAndAutoActive(String email, String password,
			final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyNetWork(userStore(), callback,
				"registerUserAndAutoActive", email, password);
	}

	/**
	 * 根据手机号获取短信激活码
	 * 
	 * @param phone
	 * @param callback
	 */
	public void getPhoneActivate(String phone,
			final NPOnClientCallback<String> callback) {
		// Delivers a String through the callback, unlike the Boolean checks above.
		NPAsyncReflector.executeVerifyNetWork(userStore(), callback,
				"getPhoneActivate", phone);
	}

	/**
	 * 根据邮箱获取邮件激活码
	 * 
	 * @param email
	 * @param callback
	 */
	public void getEmailActivate(String email,
			final NPOnClientCallback<String> callback) {
		// Uses executeVerifyToken, while getPhoneActivate above uses executeVerifyNetWork.
		NPAsyncReflector.executeVerifyToken(userStore(), callback,
				"getEmailActivate", email);
	}

	/**
	 * 更新用户名称
	 * 
	 * @param username
	 * @param callback
	 */
	public void updateUserName(String username,
			final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyToken(userStore(), callback,
				"updateUserName", username);
	}

	/**
	 * 更新用户邮箱
	 * 
	 * @param email
	 * @param callback
	 */
	public void updateUserEmail(String email, final NPOnClientCallback<Boolean> callback) {
		// token() is read at the moment of the call and appended after email, so the operation
		// receives two arguments; updateUserName above passes only the name.
		NPAsyncReflector.executeVerifyToken(userStore(), callback,
				"updateUserEmail", email, token());
	}

	/**
	 * 更新用户电话
	 * 
	 * @param phone
	 * @param callback
	 */
	public void updateUserPhone(String phone, final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyToken(userStore(), callback,
				"updateUserPhone", phone, token());
	}

	/**
	 * 检测用户是否存在
	 * 
	 * @param username
	 * @param callback
	 */
	public void checkUserName(String username,
			final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyToken(userStore(), callback,
				"checkUserName", username);
	}

	/**
	 * 校验用户密码
	 * 
	 * @param pwd
	 * @param callback
	 */
	public void checkUserPassWord(String pwd,
			final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyToken(userStore(), callback,
				"checkUserPassWord", pwd);
	}

	/**
	 * 更新用户密码
	 * 
	 * @param oldPwd
	 * @param newPwd
	 * @param callback
	 */
	public void updateUserPassword(String oldPwd, String newPwd, final NPOnClientCallback<Boolean> callback) {
		// The arguments are positional: oldPwd, newPwd, then token(). Both passwords are Strings
		// in a varargs list, so swapping them would still compile.
		NPAsyncReflector.executeVerifyToken(userStore(), callback,
				"updateUserPassword",  oldPwd, newPwd, token());
	}

	/**
	 * 用户登出，返回是否注销
	 * 
	 * @param callback
	 */
	public void logout(final NPOnClientCallback<Boolean> callback) {
		// Only forwards the request with token(); no local session state is cleared here, unlike
		// the store methods that write it on login.
		NPAsyncReflector.executeVerifyToken(userStore(), callback, "logout",
				token());
	}

	/**
	 * 同步用户信息
	 * 
	 * @param callback
	 */
	public void syncUser(NPUser user, final NPOnClientCallback<NPUser> callback) {
		// Goes to NPAPIUserStore.syncUser, which replaces the given user with the server's copy
		// and saves that copy to the database before returning it.
		NPAsyncReflector.executeVerifyToken(NPAPIUserStore.sharedInstance(),
				callback, "syncUser", user);
	}

	/**
	 * 忘记密码
	 * 
	 * @param email
	 * @param callback
	 */
	public void forgetPassword(String email,
			final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyNetWork(userStore(), callback,
				"forgetPassword", email);
	}

	/**
	 * 发送email
	 * 
	 * @param title
	 * @param content
	 * @param callback
	 */
	public void sendEmail(String title, String content,
			final NPOnClientCallback<Boolean> callback) {
		// The operation name is capitalised as SendEmail. The string, not this method's name, is
		// what the reflector receives, so renaming this method leaves the operation unchanged.
		NPAsyncReflector.executeVerifyToken(userStore(), callback, "SendEmail",
				title, content);
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param phoneNum
	 * @param callback
	 */
	public void getSMSValidatedCode(String phoneNum,
			final NPOnClientCallback<String> callback) {
		NPAsyncReflector.executeVerifyNetWork(userStore(), callback,
				"getSMSValidatedCode", phoneNum);
	}

	/**
	 * 匿名登录，返回Session
	 * 
	 * @param callback
	 */
	public void createAnonymous(
			final NPOnClientCallback<NPSession> callback) {
		// No arguments follow the name because NPAPIUserStore.createAnonymous takes none; that
		// method saves the anonymous session the same way a normal login is saved.
		NPAsyncReflector.executeVerifyNetWork(
				NPAPIUserStore.sharedInstance(), callback, "createAnonymous");
	}

	/**
	 * 检测用户是否已绑定手机
	 * 
	 * @param callback
	 */
	public void isBindedPhone(
			final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyNetWork(userStore(), callback,
				"isBindedPhone");
	}

	/**
	 * 申请教师实名制认证,返回是否成功
	 * 
	 * @param callback
	 */
	public void applyForTeacherIdentity(String teacherName,
			String teacherIdCard, NPSexType teacherSex, long schoolID,
			final NPOnClientCallback<Boolean> callback) {
		// schoolID is a long and is boxed into the varargs array together with the other
		// arguments, in the order the operation expects.
		NPAsyncReflector.executeVerifyToken(userStore(), callback,
				"ApplyForTeacherIdentity", teacherName, teacherIdCard,
				teacherSex, schoolID);
	}

	/**
	 * 申请教师实名制认证2,返回是否成功
	 * 
	 * @param callback
	 */
	public void applyForTeacherIdentity2(String teacherName,
			String teacherIdCard, NPSexType teacherSex, long birthdayDatetime,
			long schoolID, NPSchoolType schoolType, long localId,
			String schoolName, String identityCardFileMD5,
			String tutorCardFileMD5, String department,
			final NPOnClientCallback<Boolean> callback) {
		// Eleven positional arguments follow the name. birthdayDatetime, schoolID and localId are
		// all longs, so putting them in the wrong order still compiles.
		NPAsyncReflector.executeVerifyToken(userStore(), callback,
				"ApplyForTeacherIdentity2", teacherName, teacherIdCard,
				teacherSex, birthdayDatetime, schoolID, schoolType, localId,
				schoolName, identityCardFileMD5, tutorCardFileMD5, department);
	}

	/**
	 * 双向绑定(本地注册用户和qq,微信,微博绑定)
	 * 
	 * @param serverType
	 * @param uId
	 * @param IsUseThirdPartyInfo
	 * @param uNickName
	 * @param uIcon
	 * @param token
	 * @param callback
	 */
	public void localUserBindSso(NPOAuthServerType serverType, String uId,
			boolean IsUseThirdPartyInfo, String uNickName, String uIcon,
			String token, final NPOnClientCallback<Boolean> callback) {
		// Sent through userStore() rather than NPAPIUserStore, so no session is saved here and the
		// callback receives only a Boolean.
		NPAsyncReflector.executeVerifyNetWork(userStore(), callback,
				"LocalUserBindSso", serverType, uId, IsUseThirdPartyInfo,
				uNickName, uIcon, token);
	}

	/**
	 * 本地绑定账户
	 * 
	 * @param serverType
	 * @param uId
	 * @param IsUseThirdPartyInfo
	 * @param uNickName
	 * @param uIcon
	 * @param localUserName
	 * @param password
	 * @param callback
	 */
	public void bindLocalUser(NPOAuthServerType serverType, String uId,
			boolean IsUseThirdPartyInfo, String uNickName, String uIcon,
			String localUserName, String password,
			final NPOnClientCallback<NPSession> callback) {
		// The argument list follows the parameter order of NPAPIUserStore.BindLocalUser exactly;
		// that method stores the returned session through savaUserInfo.
		NPAsyncReflector.executeVerifyNetWork(NPAPIUserStore.sharedInstance(),
				callback, "BindLocalUser", serverType, uId,
				IsUseThirdPartyInfo, uNickName, uIcon, localUserName, password);
	}

	/**
	 * 本地注册然后绑定账户
	 * 
	 * @param serverType
	 * @param uId
	 * @param localUserName
	 * @param password
	 * @param IsUseThirdPartyInfo
	 * @param uNickName
	 * @param uIcon
	 * @param callback
	 */
	public void registerAndBind(NPOAuthServerType serverType, String uId,
			String localUserName, String password,
			boolean IsUseThirdPartyInfo, String uNickName, String uIcon,
			final NPOnClientCallback<NPSession> callback) {
		// The order differs from bindLocalUser: localUserName and password come directly after
		// uId, matching NPAPIUserStore.RegisterAndBind.
		NPAsyncReflector.executeVerifyNetWork(NPAPIUserStore.sharedInstance(),
				callback, "RegisterAndBind", serverType, uId, localUserName,
				password, IsUseThirdPartyInfo, uNickName, uIcon);
	}

	/**
	 * 为QQ,微信,微博平台账号注册并且绑定
	 * 
	 * @param serverType
	 * @param uId
	 * @param accessToken
	 * @param expireTime
	 * @param refreshToken
	 * @param callback
	 */
	public void registerThirdPartyAndBindLocalUser(NPOAuthServerType serverType,
			String uId, String accessToken, long expireTime,
			String refreshToken, final NPOnClientCallback<Boolean> callback) {
		// Unlike ssoLogin, this goes through executeVerifyToken to userStore() and yields a
		// Boolean, so no new session is stored locally.
		NPAsyncReflector.executeVerifyToken(userStore(), callback,
				"RegisterThirdPartyAndBindLocalUser", serverType, uId,
				accessToken, expireTime, refreshToken);
	}

	/**
	 * QQ,微信,微博平台账号直接登录
	 * 
	 * @param serverType
	 * @param uId
	 * @param accessToken
	 * @param expireTime
	 * @param refreshToken
	 * @param callback
	 */
	public void ssoLogin(NPOAuthServerType serverType, String uId,
			String accessToken, long expireTime, String refreshToken,
			final NPOnClientCallback<NPSession> callback) {
		// expireTime travels as a long between the two token strings; NPAPIUserStore.ssoLogin
		// passes them on unchanged and saves the resulting session.
		NPAsyncReflector.executeVerifyNetWork(NPAPIUserStore.sharedInstance(),
				callback, "ssoLogin", serverType, uId, accessToken, expireTime,
				refreshToken);
	}

	/**
	 * 删除第三方绑定
	 * 
	 * @param serverType
	 * @param uId
	 * @param callback
	 */
	public void deleteThirdPartyBind(NPOAuthServerType serverType, String uId,
			final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyToken(userStore(), callback,
				"deleteThirdPartyBind", serverType, uId);
	}

	/**
	 * 查询用户绑定状态
	 * 
	 * @param callback
	 */
	public void searchUserBindedData(
			final NPOnClientCallback<NPUserBindData> callback) {
		// Only the name is passed; the result arrives as NPUserBindData.
		NPAsyncReflector.executeVerifyToken(userStore(), callback,
				"searchUserBindedData");
	}

	/**
	 * 重新向用户发送激活邮件
	 * 
	 * @param callback
	 */
	public void resendEmailToUser(final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyNetWork(userStore(), callback,
				"resendEmailToUser");
	}

}
