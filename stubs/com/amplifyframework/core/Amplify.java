// Stand-in for Amplify Android's Amplify facade: the Auth category only (see README).
package com.amplifyframework.core;

import android.content.Context;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.AuthCategory;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;

/**
 * As in the library, plugins are added before configure, and configure runs once per process.
 */
public final class Amplify {

    public static final AuthCategory Auth = new AuthCategory();

    private Amplify() {
    }

    public static void addPlugin(AWSCognitoAuthPlugin plugin) throws AmplifyException {
        if (Auth.isConfigured()) {
            throw new AmplifyException("The client tried to add a plugin after calling configure().");
        }
        Auth.addPlugin(plugin);
    }

    public static void configure(Context context) throws AmplifyException {
        if (Auth.isConfigured()) {
            throw new AmplifyException("Amplify.configure was already called.");
        }
        // No configuration file is read, unlike the library, which loads
        // amplifyconfiguration.json.
        Auth.configure();
    }
}
