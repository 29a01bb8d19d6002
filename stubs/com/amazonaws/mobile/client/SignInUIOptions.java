// Stand-in for the AWS mobile client's SignInUIOptions (sign-in services are not rebuilt; see README).
package com.amazonaws.mobile.client;

public final class SignInUIOptions {

    private final HostedUIOptions hostedUIOptions;

    private SignInUIOptions(HostedUIOptions hostedUIOptions) {
        this.hostedUIOptions = hostedUIOptions;
    }

    public HostedUIOptions getHostedUIOptions() {
        return hostedUIOptions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private HostedUIOptions hostedUIOptions;

        public Builder hostedUIOptions(HostedUIOptions options) {
            hostedUIOptions = options;
            return this;
        }

        public SignInUIOptions build() {
            return new SignInUIOptions(hostedUIOptions);
        }
    }
}
