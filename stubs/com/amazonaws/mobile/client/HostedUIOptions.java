// Stand-in for the AWS mobile client's HostedUIOptions (sign-in services are not rebuilt; see README).
package com.amazonaws.mobile.client;

public final class HostedUIOptions {

    private final String[] scopes;

    private HostedUIOptions(String[] scopes) {
        this.scopes = scopes;
    }

    public String[] getScopes() {
        return scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private String[] scopes = new String[0];

        public Builder scopes(String... scopes) {
            this.scopes = scopes;
            return this;
        }

        public HostedUIOptions build() {
            return new HostedUIOptions(scopes);
        }
    }
}
