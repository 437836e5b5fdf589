// Stand-in for the Acp runtime-permission library (com.mylhyl.acp): the request options.
package com.mylhyl.acp;

/**
 * The permissions one request asks for; made with {@link Builder}.
 */
public class AcpOptions {

    private final String[] permissions;

    private AcpOptions(Builder builder) {
        this.permissions = builder.permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Builds {@link AcpOptions}.
     */
    public static class Builder {

        private String[] permissions = new String[0];

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
