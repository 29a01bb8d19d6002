// Stand-in for Google Play services' own type (Google Play services is not rebuilt; see README).
package com.google.android.gms.common.api;

import signin.ApiKey;

/** An API a client holds, known by its key. */
public interface HasApiKey<O extends Api.ApiOptions> {
    ApiKey<O> getApiKey();
}
