/*
 * Reads the saved user id, password and email from the private "userDetails" preferences file, and
 * writes its loggedIn flag.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDetailsStore {
        SharedPreferences prefs;

        public UserDetailsStore(Context appContext) {
            prefs = appContext.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        }

        public UserDetails getUserDetails() {
            // Missing keys fall back to 0 and empty strings, so a fresh install yields
            // UserDetails(0, "", "").
            int userId = prefs.getInt("userID", 0);
            String password = prefs.getString("password", "");
            String userEmail = prefs.getString("useremail", "");
            return new UserDetails(userId, password, userEmail);
        }

        public void setLoggedIn(boolean loggedIn) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("loggedIn", loggedIn);
            // commit writes synchronously and blocks the caller until the file is saved.
            editor.commit();
        }
}
