/*
 * A TokenStore that stores nothing: getToken always returns null and clearToken does nothing.
 */
package ads.formats;

import androidx.annotation.Keep;

import android.content.Context;

@Keep
public final class NullRenderer implements TokenStore {
    @Override
    public String getToken(Context context, String appId, String tokenUniqueId) {
        return null;
    }

    @Override
    public void clearToken(Context context, String appId) {
    }
}
