/*
 * Reads and clears a token stored under a preference name, using an Android Context.
 */
package ads.formats;

import androidx.annotation.Keep;

import android.content.Context;

@Keep
public interface TokenStore {
    String getToken(Context context, String prefName, String key);
    void clearToken(Context context, String prefName);
}
