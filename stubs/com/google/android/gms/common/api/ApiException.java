// Stand-in for Play services' ApiException (Google Play services is not rebuilt; see README).
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
