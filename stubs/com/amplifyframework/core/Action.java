// Stand-in for Amplify Android's Action callback (see README).
package com.amplifyframework.core;

public interface Action {
    void call();
}
