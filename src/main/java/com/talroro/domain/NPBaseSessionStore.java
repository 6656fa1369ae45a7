/*
 * Holds session state in static fields, so every instance and subclass reads and writes the same
 * values. Instance setters change them. Static getters derive the connection state from whether a
 * token is set and the network state from NPNetStatus at the moment of the call.
 */
package com.talroro.domain;

import com.talroro.utilitys.NPNetStatus;

/**
 * Session state under the Thrift client store: the server token, how the user is signed in, the
 * connection and network state and the single-sign-on token.
 */
public class NPBaseSessionStore {

	/**
	 * Starts as NotLogin and changes only through setUserStatus.
	 */
	private static NPDomain.NPConnectUserStatus USER_STATUS = NPDomain.NPConnectUserStatus.NotLogin;
	private static String TOKEN;
	private static String SSO_TOKEN;

	protected NPBaseSessionStore() {
	}

	public String getToken() {
		return TOKEN;
	}

	public void setToken(String token) {
		TOKEN = token;
	}

	public NPDomain.NPConnectUserStatus getUserStatus() {
		return USER_STATUS;
	}

	public void setUserStatus(NPDomain.NPConnectUserStatus userStatus) {
		USER_STATUS = userStatus;
	}

	public void setSsoToken(String ssoToken) {
		SSO_TOKEN = ssoToken;
	}

	public static NPDomain.NPConnectStatus getCONNECT_STATUS() {
		// Any non-null token counts as Connected; setToken(null) returns the state to
		// Disconnected.
		return TOKEN != null ? NPDomain.NPConnectStatus.Connected : NPDomain.NPConnectStatus.Disconnected;
	}

	public static NPDomain.NPConnectUserStatus getUSER_STATUS() {
		return USER_STATUS;
	}

	public static NPDomain.NPNetworkStatus getNETWORK_STATUS() {
		// NPNetStatus is asked on every call; nothing is cached here.
		return NPNetStatus.isNetworkAvailable() ? NPDomain.NPNetworkStatus.Online : NPDomain.NPNetworkStatus.Offline;
	}

	public static String getSSO_TOKEN() {
		return SSO_TOKEN;
	}
}
