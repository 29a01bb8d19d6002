// Stand-in for Google Play services' own type, under the name the sign-in files use (Google Play services is not rebuilt; see README).
package api;

import signin.ApiKey;

/** An API a client holds, known by its key. */
public interface ApiInstance<O extends Api.Options> {
    ApiKey<O> getApiKey();
}
