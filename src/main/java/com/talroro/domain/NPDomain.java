/*
 * Groups the two-valued state enums shared by the session store, the stored session row and the
 * server configuration.
 */
package com.talroro.domain;

/**
 * Shared state types of the session and the server configuration.
 */
public class NPDomain {

	/** Scheme of the server addresses. */
	public enum NPHttpType {
		HTTP, HTTPS
	}

	/** How the user is signed in. */
	public enum NPConnectUserStatus {
		NotLogin, OnLineLogin
	}

	/** Whether the session holds a server token. */
	public enum NPConnectStatus {
		/**
		 * NPBaseSessionStore.getCONNECT_STATUS derives this from whether a token is set.
		 */
		Disconnected, Connected
	}

	/** The last network state seen. */
	public enum NPNetworkStatus {
		Offline, Online
	}
}
