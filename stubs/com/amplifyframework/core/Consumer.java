// Stand-in for Amplify Android's Consumer callback (see README).
package com.amplifyframework.core;

public interface Consumer<T> {
    void accept(T value);
}
