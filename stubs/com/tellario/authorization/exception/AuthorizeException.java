/*
 * Stand-in for the maker's share SDK (com.tellario.authorization, not served; a sign-in and share
 * service not rebuilt here):
 * a failed share with its error code.
 */
package com.tellario.authorization.exception;

public class AuthorizeException extends Exception {

    public static final int ERR_CLIENT_NOT_INSTALLED = 90003;

    public final int errCode;

    private AuthorizeException(int errCode, String message, Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }

    public static AuthorizeException convert(int errCode, String message, Throwable cause) {
        return new AuthorizeException(errCode, message, cause);
    }
}
