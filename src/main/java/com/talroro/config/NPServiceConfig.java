/*
 * Resolves the scheme and the API, CMS and courseware hosts. The setters store configured values
 * in static fields, but every getter first checks the talroro.server system property through
 * server(). When that property is set, the scheme and host are cut from it and the stored values,
 * including mHttpType, are ignored.
 */
package com.talroro.config;

import com.talroro.domain.NPDomain;

/**
 * Server addresses: the scheme and the API, CMS and courseware hosts. When the JVM property
 * talroro.server (e.g. http://127.0.0.1:8090) is set, every host resolves to that server.
 */
public class NPServiceConfig {

	public static final String SERVER_PROPERTY = "talroro.server";

	private static NPDomain.NPHttpType mHttpType = NPDomain.NPHttpType.HTTPS;
	private static String mApiHost;
	private static String mCmsHost;
	private static String mCourseWareHost;

	public static void setHttpType(NPDomain.NPHttpType httpType) {
		mHttpType = httpType;
	}

	public static void setApiHost(String apiHost) {
		mApiHost = apiHost;
	}

	public static void setCmsHost(String cmsHost) {
		mCmsHost = cmsHost;
	}

	public static void setCourseWareHost(String courseWareHost) {
		mCourseWareHost = courseWareHost;
	}

	/** The scheme prefix, e.g. "https://". */
	public static String getHttpHead() {
		String server = server();
		if (server != null) {
			return server.substring(0, server.indexOf("://") + 3);
		}
		return mHttpType == NPDomain.NPHttpType.HTTPS ? "https://" : "http://";
	}

	public static String getApiHost() {
		return host(mApiHost);
	}

	public static String getCmsHost() {
		return host(mCmsHost);
	}

	public static String getCourseWareHost() {
		return host(mCourseWareHost);
	}

	private static String host(String configured) {
		String server = server();
		return server != null ? server.substring(server.indexOf("://") + 3) : configured;
	}

	/** talroro.server with a scheme and without a trailing slash, or null when it is not set. */
	private static String server() {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0) {
			return null;
		}
		server = server.trim();
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server.contains("://") ? server : "http://" + server;
	}
}
