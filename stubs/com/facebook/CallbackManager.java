// Stand-in for the Facebook SDK's CallbackManager (sign-in services are not rebuilt; see README).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            // Handles nothing, unlike the SDK's manager.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
