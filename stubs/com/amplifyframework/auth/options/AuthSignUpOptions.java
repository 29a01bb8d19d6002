// Stand-in for Amplify Android's AuthSignUpOptions (sign-in services are not rebuilt; see README).
package com.amplifyframework.auth.options;

import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;

import java.util.ArrayList;
import java.util.List;

public final class AuthSignUpOptions {

    private final List<AuthUserAttribute> userAttributes;

    private AuthSignUpOptions(List<AuthUserAttribute> userAttributes) {
        this.userAttributes = userAttributes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<AuthUserAttribute> getUserAttributes() {
        return userAttributes;
    }

    public static final class Builder {

        private final List<AuthUserAttribute> attributes = new ArrayList<>();

        public Builder userAttribute(AuthUserAttributeKey key, String value) {
            attributes.add(new AuthUserAttribute(key, value));
            return this;
        }

        public AuthSignUpOptions build() {
            return new AuthSignUpOptions(attributes);
        }
    }
}
