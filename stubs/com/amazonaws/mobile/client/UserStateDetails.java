// Stand-in for the AWS mobile client's UserStateDetails (sign-in services are not rebuilt; see README).
package com.amazonaws.mobile.client;

public final class UserStateDetails {

    private final UserState userState;

    public UserStateDetails(UserState userState) {
        this.userState = userState;
    }

    public UserState getUserState() {
        return userState;
    }

    @Override
    public String toString() {
        return String.valueOf(userState);
    }
}
