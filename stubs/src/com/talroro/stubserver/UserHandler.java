/*
 * UserService of the backend replacement (see BackendServer): accounts, passwords, sessions,
 * codes, phone and e-mail binding, third-party bindings, teacher applications.
 */
package com.talroro.stubserver;

import com.valnelio.service.Dictionary.NPSchool;
import com.valnelio.service.error.NPException;
import com.valnelio.service.type.NPAuthenticateState;
import com.valnelio.service.type.NPDeviceType;
import com.valnelio.service.type.NPOAuthServerType;
import com.valnelio.service.type.NPSchoolType;
import com.valnelio.service.type.NPSexType;
import com.valnelio.service.type.NPUserThridBindStatus;
import com.valnelio.service.user.NPSession;
import com.valnelio.service.user.NPUser;
import com.valnelio.service.user.NPUserBindData;
import com.valnelio.service.user.NPUserBindInfo;
import com.valnelio.service.user.UserService;

class UserHandler implements UserService.Iface {

	private final Store store;

	UserHandler(Store store) {
		this.store = store;
	}

	/** A new session; the user in it carries the password the app keeps for signing in again. */
	private NPSession session(Store.Account a) {
		NPUser user = new NPUser(a.user);
		user.userPwd = a.password;
		return new NPSession(user, store.newToken(a.user.uid));
	}

	private Store.Account checkedAccount(String userName, String password) throws NPException {
		Store.Account a = store.findAccount(userName);
		if (a == null) {
			throw Store.fail("账号不存在");
		}
		if (!a.password.equals(password)) {
			throw Store.fail("密码错误");
		}
		return a;
	}

	private static boolean isEmail(String s) {
		return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** Fails with the message when another account than me goes by this name. */
	private void checkFree(String name, Store.Account me, String taken) throws NPException {
		Store.Account other = store.findAccount(name);
		if (other != null && other != me) {
			throw Store.fail(taken);
		}
	}

	private static void checkPassword(String password) throws NPException {
		if (password == null || password.length() < 6) {
			throw Store.fail("密码长度不能少于6位");
		}
	}

	private Store.Account newAccount(String password) {
		Store.Account a = new Store.Account();
		a.user.uid = store.id();
		a.user.name = "";
		a.user.userDescription = "";
		a.user.authenticateState = NPAuthenticateState.UnApply;
		// An account without a password of its own gets its id as password.
		a.password = password != null && !password.isEmpty() ? password : String.valueOf(a.user.uid);
		store.accounts.put(a.user.uid, a);
		return a;
	}

	private Store.Account register(String account, String password, boolean active) throws NPException {
		if (!isEmail(account) && !isPhone(account)) {
			throw Store.fail("请输入正确的邮箱或手机号");
		}
		if (store.findAccount(account) != null) {
			throw Store.fail("该账号已被注册");
		}
		checkPassword(password);
		Store.Account a = newAccount(password);
		a.user.userName = account;
		if (isEmail(account)) {
			a.user.email = account;
			if (!active) {
				store.mailActivation(a);
			}
		} else {
			a.user.phone = account;
		}
		return a;
	}

	private void bind(Store.Account a, NPOAuthServerType type, String uId, boolean useInfo, String nick, String icon)
			throws NPException {
		if (type == null || uId == null || uId.isEmpty()) {
			throw Store.fail("第三方账号信息不完整");
		}
		Store.Account bound = store.findBinding(type, uId);
		if (bound != null && bound != a) {
			throw Store.fail("该第三方账号已绑定其他账号");
		}
		a.binds.put(type, uId);
		if (useInfo) {
			a.user.name = nick;
			a.user.avatarUrl = icon;
		}
	}

	@Override
	public NPSession login(String userName, String password, String deviceUuid, NPDeviceType deviceType) throws NPException {
		// deviceUuid and deviceType are not read: only the name and password decide, and every
		// successful call gets a fresh token through session().
		return session(checkedAccount(userName, password));
	}

	@Override
	public NPUser syncUser(NPUser user, String token) throws NPException {
		// The token argument is not read; the account changed is the one store.me() gives. A null
		// user changes nothing and only returns the stored profile.
		Store.Account me = store.me();
		if (user != null) {
			me.user.name = user.name;
			me.user.birthday = user.birthday;
			me.user.sex = user.sex;
			me.user.avatarUrl = user.avatarUrl;
			me.user.userDescription = user.userDescription;
		}
		return store.userOf(me.user.uid);
	}

	@Override
	public NPSession CreateAnonymous() {
		Store.Account a = newAccount(null);
		a.user.userName = "anonymous" + a.user.uid;
		a.user.name = "游客" + a.user.uid;
		return session(a);
	}

	@Override
	public NPSession BindLocalUser(NPOAuthServerType serverType, String uId, boolean isUseThirdPartyInfo, String uNickName,
			String uIcon, String localUserName, String password) throws NPException {
		Store.Account a = checkedAccount(localUserName, password);
		bind(a, serverType, uId, isUseThirdPartyInfo, uNickName, uIcon);
		return session(a);
	}

	@Override
	public NPSession RegisterAndBind(NPOAuthServerType serverType, String uId, String localUserName, String password,
			boolean isUseThirdPartyInfo, String uNickName, String uIcon) throws NPException {
		if (serverType == null || uId == null || store.findBinding(serverType, uId) != null) {
			throw Store.fail("该第三方账号已绑定其他账号");
		}
		Store.Account a;
		if (localUserName == null || localUserName.isEmpty()) {
			a = newAccount(null);
			a.user.userName = serverType + "_" + uId;
		} else {
			a = register(localUserName, password, false);
		}
		bind(a, serverType, uId, isUseThirdPartyInfo, uNickName, uIcon);
		return session(a);
	}

	@Override
	public NPSession ssoLogin(NPOAuthServerType serverType, String uId, String accessToken, long expireTime,
			String refreshToken) throws NPException {
		// accessToken, expireTime and refreshToken are neither checked nor kept: the stored
		// binding of serverType and uId alone picks the account.
		Store.Account a = store.findBinding(serverType, uId);
		if (a == null) {
			throw Store.fail("该第三方账号尚未绑定");
		}
		return session(a);
	}

	@Override
	public boolean checkPhone(String phone) throws NPException {
		if (!isPhone(phone)) {
			throw Store.fail("请输入正确的手机号");
		}
		return store.findAccount(phone) == null;
	}

	@Override
	public boolean checkEmail(String email) throws NPException {
		if (!isEmail(email)) {
			throw Store.fail("请输入正确的邮箱");
		}
		return store.findAccount(email) == null;
	}

	@Override
	public boolean registerUser(String account, String password) throws NPException {
		register(account, password, false);
		return true;
	}

	@Override
	public boolean registerUserAndAutoActive(String email, String password) throws NPException {
		if (!isEmail(email)) {
			throw Store.fail("请输入正确的邮箱");
		}
		register(email, password, true);
		return true;
	}

	@Override
	public String getPhoneActivate(String phone) throws NPException {
		return getSMSValidatedCode(phone);
	}

	@Override
	public String getEmailActivate(String email) throws NPException {
		if (!isEmail(email)) {
			throw Store.fail("请输入正确的邮箱");
		}
		String code = store.code();
		store.send("邮件", email, "您的验证码是 " + code);
		return code;
	}

	@Override
	public boolean updateUserName(String userName) throws NPException {
		Store.Account me = store.me();
		if (userName == null || userName.isEmpty()) {
			throw Store.fail("用户名不能为空");
		}
		checkFree(userName, me, "该用户名已被使用");
		me.user.userName = userName;
		return true;
	}

	@Override
	public boolean updateUserEmail(String email, String token) throws NPException {
		// The token argument is not read here either; store.me() alone decides whose e-mail
		// changes.
		Store.Account me = store.me();
		if (!isEmail(email)) {
			throw Store.fail("请输入正确的邮箱");
		}
		checkFree(email, me, "该邮箱已被使用");
		me.user.email = email;
		store.mailActivation(me);
		return true;
	}

	@Override
	public boolean updateUserPhone(String phone, String token) throws NPException {
		Store.Account me = store.me();
		if (!isPhone(phone)) {
			throw Store.fail("请输入正确的手机号");
		}
		checkFree(phone, me, "该手机号已被绑定");
		me.user.phone = phone;
		return true;
	}

	@Override
	public boolean checkUserName(String userName) throws NPException {
		return store.findAccount(userName) == null;
	}

	@Override
	public boolean checkUserPassWord(String pwd) throws NPException {
		return store.me().password.equals(pwd);
	}

	@Override
	public boolean updateUserPassword(String oldPwd, String newPwd, String token) throws NPException {
		Store.Account me = store.me();
		if (!me.password.equals(oldPwd)) {
			throw Store.fail("原密码错误");
		}
		checkPassword(newPwd);
		me.password = newPwd;
		return true;
	}

	@Override
	public boolean logout(String token) throws NPException {
		return store.sessions.remove(token) != null;
	}

	@Override
	public boolean forgetPassword(String email) throws NPException {
		Store.Account a = store.findAccount(email);
		if (a == null) {
			throw Store.fail("账号不存在");
		}
		a.password = store.code();
		store.send(isPhone(email) ? "短信" : "邮件", email, "您的新密码是 " + a.password + "，请登录后修改");
		return true;
	}

	@Override
	public boolean SendEmail(String title, String content) throws NPException {
		Store.Account me = store.me();
		if (title == null || title.isEmpty() || content == null || content.isEmpty()) {
			throw Store.fail("标题和内容不能为空");
		}
		store.send("邮件", "service@talroro.com", "来自 " + me.user.userName + ": " + title + " - " + content);
		return true;
	}

	@Override
	public String getSMSValidatedCode(String phoneNum) throws NPException {
		if (!isPhone(phoneNum)) {
			throw Store.fail("请输入正确的手机号");
		}
		String code = store.code();
		store.send("短信", phoneNum, "您的验证码是 " + code);
		return code;
	}

	@Override
	public boolean isBindedPhone() throws NPException {
		return store.me().user.phone != null;
	}

	@Override
	public boolean ApplyForTeacherIdentity(String teacherName, String teacherIdCard, NPSexType teacherSex, long schoolID)
			throws NPException {
		NPSchool school = null;
		for (NPSchool s : store.schools) {
			if (s.uid == schoolID) {
				school = s;
			}
		}
		if (school == null) {
			throw Store.fail("请选择学校");
		}
		return apply(teacherName, teacherIdCard, teacherSex, 0, school.name);
	}

	@Override
	public boolean ApplyForTeacherIdentity2(String teacherName, String teacherIdCard, NPSexType teacherSex,
			long birthdayDatetime, long schoolID, NPSchoolType schoolType, long localId, String schoolName,
			String identityCardFileMD5, String tutorCardFileMD5, String department) throws NPException {
		boolean city = false;
		for (com.valnelio.service.Dictionary.NPRegion r : store.regions) {
			city |= r.uid == localId && r.parentId != 0;
		}
		if (!city) {
			throw Store.fail("请选择学校所在地");
		}
		if (schoolType == null) {
			throw Store.fail("请选择学校类型");
		}
		if (schoolType == NPSchoolType.University) {
			NPSchool school = null;
			for (NPSchool s : store.schools) {
				if (s.uid == schoolID && s.cityId == localId) {
					school = s;
				}
			}
			if (school == null) {
				throw Store.fail("请选择学校");
			}
			schoolName = school.name;
		} else if (schoolName == null || schoolName.trim().isEmpty()) {
			throw Store.fail("请填写学校名称");
		}
		if (!store.uploads.containsKey(identityCardFileMD5) || !store.uploads.containsKey(tutorCardFileMD5)) {
			throw Store.fail("请上传证件照片");
		}
		return apply(teacherName, teacherIdCard, teacherSex, birthdayDatetime, schoolName);
	}

	private boolean apply(String name, String idCard, NPSexType sex, long birthday, String schoolName) throws NPException {
		Store.Account me = store.me();
		if (me.user.authenticateState == NPAuthenticateState.Reviewed) {
			throw Store.fail("您已是认证教师");
		}
		if (name == null || name.trim().isEmpty()) {
			throw Store.fail("请填写姓名");
		}
		if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
			throw Store.fail("身份证号码格式不正确");
		}
		if (sex == null) {
			throw Store.fail("请选择性别");
		}
		me.user.name = name;
		me.user.sex = sex;
		if (birthday != 0) {
			me.user.birthday = birthday;
		}
		me.user.authenticateState = NPAuthenticateState.Reviewing;
		store.send("审核", "教师认证", me.user.userName + " 申请认证为 " + schoolName + " 的教师 " + name);
		return true;
	}

	@Override
	public boolean LocalUserBindSso(NPOAuthServerType serverType, String uId, boolean isUseThirdPartyInfo, String uNickName,
			String uIcon, String token) throws NPException {
		bind(store.me(), serverType, uId, isUseThirdPartyInfo, uNickName, uIcon);
		return true;
	}

	@Override
	public boolean RegisterThirdPartyAndBindLocalUser(NPOAuthServerType serverType, String uId, String accessToken,
			long expireTime, String refreshToken) throws NPException {
		// The platform's tokens are not kept; only the uid is bound, and the name and avatar stay
		// as they are.
		bind(store.me(), serverType, uId, false, null, null);
		return true;
	}

	@Override
	public boolean deleteThirdPartyBind(NPOAuthServerType serverType, String uId) throws NPException {
		Store.Account me = store.me();
		if (serverType == null || uId == null || !uId.equals(me.binds.get(serverType))) {
			throw Store.fail("未绑定该账号");
		}
		me.binds.remove(serverType);
		return true;
	}

	private static NPUserBindInfo info(String account, boolean active) {
		return new NPUserBindInfo(account == null ? NPUserThridBindStatus.Unbind
				: active ? NPUserThridBindStatus.Actived : NPUserThridBindStatus.BindAndUnActive, account);
	}

	@Override
	public NPUserBindData searchUserBindedData() throws NPException {
		Store.Account me = store.me();
		return new NPUserBindData(info(me.user.email, me.emailActive), info(me.user.phone, true),
				info(me.binds.get(NPOAuthServerType.SinaWeibo), true), info(me.binds.get(NPOAuthServerType.QQ), true),
				info(me.binds.get(NPOAuthServerType.RenRen), true), info(me.binds.get(NPOAuthServerType.WebChat), true));
	}

	@Override
	public boolean resendEmailToUser() throws NPException {
		Store.Account me = store.me();
		if (me.user.email == null) {
			throw Store.fail("您还没有绑定邮箱");
		}
		if (me.emailActive) {
			throw Store.fail("邮箱已激活");
		}
		store.mailActivation(me);
		return true;
	}
}
