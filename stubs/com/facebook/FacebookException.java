// Stand-in for the Facebook SDK's FacebookException (sign-in services are not rebuilt; see README).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
