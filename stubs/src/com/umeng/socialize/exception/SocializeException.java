// Stands for UMeng social's SocializeException (com.umeng.socialize): a failed sign-in.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SocializeException(String message) {
        super(message);
    }
}
