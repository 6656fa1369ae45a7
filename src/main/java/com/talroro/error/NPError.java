/*
 * Error value handed to NPOnClientCallback.onError: a code callers can branch on, a technical
 * message and a message meant for display.
 */
package com.talroro.error;

/**
 * 统一的错误对象
 */
public class NPError {

	public String errorCode;

	public String errorMessage;

	/** 提示给用户的信息 */
	public String userTipMessage;

	/**
	 * Leaves all three fields null.
	 */
	public NPError() {
	}

	public NPError(String errorCode, String errorMessage, String userTipMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.userTipMessage = userTipMessage;
	}
}
