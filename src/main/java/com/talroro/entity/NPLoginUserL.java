/*
 * Table row for the saved login used by NPDBUser, which reads it at id 1. NoAutoIncrement keeps
 * the id the caller sets instead of having the database assign one.
 */
package com.talroro.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 保存的登录信息（只有 id 为 1 的一行），用于自动登录
 */
@Table(name = "t_NPLoginUserL")
public class NPLoginUserL {

	@Id
	@NoAutoIncrement
	private long id;

	private long userId;

	private String userName;

	private String password;

	private boolean autoLogin;

	public void setId(long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
}
