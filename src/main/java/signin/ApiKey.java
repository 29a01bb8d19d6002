/*
 * Builds map keys that identify an API, optionally paired with its options. A key from forApi
 * hashes by identity and equals only itself, so two such keys for the same API stay distinct. A
 * key from forApiWithOptions equals any other options-bearing key with equal api and options, and
 * it hashes both of them together.
 */
package signin;

import com.google.android.gms.common.api.Api;
import java.util.Objects;

public final class ApiKey<O extends Api.ApiOptions> {
    private final Api<O> api;
    private final int hash;
    private final O options;
    private final boolean noOptions;

    private ApiKey(Api<O> api) {
        this.noOptions = true;
        this.api = api;
        this.options = null;
        this.hash = System.identityHashCode(this);
    }

    private ApiKey(Api<O> api, O options) {
        this.noOptions = false;
        this.api = api;
        this.options = options;
        this.hash = Objects.hash(this.api, this.options);
    }

    public static <O extends Api.ApiOptions> ApiKey<O> forApi(Api<O> api) {
        return new ApiKey<>(api);
    }

    public static <O extends Api.ApiOptions> ApiKey<O> forApiWithOptions(Api<O> api, O options) {
        return new ApiKey<>(api, options);
    }

    public final String getApiName() {
        return this.api.getName();
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ApiKey)) {
            return false;
        }
        ApiKey apiKey = (ApiKey) object;
        // If either side lacks options the keys are unequal here, so an options-less key can only
        // be equal through the identity check above.
        if (this.noOptions || apiKey.noOptions || !Objects.equals(this.api, apiKey.api) || !Objects.equals(this.options, apiKey.options)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
