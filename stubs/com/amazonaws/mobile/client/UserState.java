// Stand-in for the AWS mobile client's UserState (sign-in services are not rebuilt; see README).
package com.amazonaws.mobile.client;

/**
 * The SDK has more states, such as GUEST.
 */
public enum UserState {
    SIGNED_IN,
    SIGNED_OUT
}
