// Stand-in for the AWS mobile client's Callback (sign-in services are not rebuilt; see README).
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
