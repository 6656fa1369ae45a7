/*
 * Table row holding a snapshot of the session: connection, sign-in and network state, the
 * single-sign-on token and the user. The caller sets the id because of NoAutoIncrement, and
 * NPDBUser.logoutAndClear deletes every row.
 */
package com.talroro.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.talroro.domain.NPDomain;
import com.valnelio.service.user.NPUser;

/**
 * 保存的会话信息（只有 id 为 1 的一行）
 */
@Table(name = "t_NPSessionDataInfo")
public class NPSessionDataInfo {

	@Id
	@NoAutoIncrement
	private int id;

	private NPDomain.NPConnectStatus connectStatus;

	private NPDomain.NPConnectUserStatus userStatus;

	private NPDomain.NPNetworkStatus networkStatus;

	private String ssoToken;

	private NPUser user;

	public void setId(int id) {
		this.id = id;
	}

	public void setConnectStatus(NPDomain.NPConnectStatus connectStatus) {
		this.connectStatus = connectStatus;
	}

	public void setUserStatus(NPDomain.NPConnectUserStatus userStatus) {
		this.userStatus = userStatus;
	}

	public void setNetworkStatus(NPDomain.NPNetworkStatus networkStatus) {
		this.networkStatus = networkStatus;
	}

	public void setSsoToken(String ssoToken) {
		this.ssoToken = ssoToken;
	}

	public void setUser(NPUser user) {
		this.user = user;
	}
}
