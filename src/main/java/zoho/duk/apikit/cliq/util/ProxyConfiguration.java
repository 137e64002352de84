/*
 * Built only through the nested Builder, which checks the values in build before copying them into
 * a new instance. The outer class has getters but no setters, so a built configuration does not
 * change afterwards. A Builder can be reused, and each build call yields a separate object.
 */
package zoho.duk.apikit.cliq.util;

import zoho.duk.apikit.cliq.exception.CliqException;

/**
 * Class containing the proxy configuration of the microservice.
 */

public class ProxyConfiguration {
    private String proxyHost;
    private int proxyPort;
    private String proxyUserName;
    private String proxyPassword;

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getProxyUserName() {
        return proxyUserName;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public static class Builder {
        private String proxyHost;
        private int proxyPort;
        private String proxyUserName;
        private String proxyPassword;

        public Builder withProxyHost(String proxyHost) {
            this.proxyHost = proxyHost;
            return this;
        }

        public Builder withProxyPort(int proxyPort) {
            this.proxyPort = proxyPort;
            return this;
        }

        public Builder withProxyUserName(String proxyUserName) {
            this.proxyUserName = proxyUserName;
            return this;
        }

        public Builder withProxyPassword(String proxyPassword) {
            this.proxyPassword = proxyPassword;
            return this;
        }

        /**
         * validate runs first, so an invalid builder throws and no instance is created.
         */
        public ProxyConfiguration build() throws CliqException {
            validate();

            ProxyConfiguration proxyConfiguration = new ProxyConfiguration();

            proxyConfiguration.proxyHost = this.proxyHost;
            proxyConfiguration.proxyPort = this.proxyPort;
            proxyConfiguration.proxyUserName = this.proxyUserName;
            proxyConfiguration.proxyPassword = this.proxyPassword;

            return proxyConfiguration;
        }

        private void validate() throws CliqException {
            // Host, user name and password must be non-null and non-empty; each error carries the
            // field label and the rejected value.
            if (this.proxyHost == null || this.proxyHost.isEmpty()) {
                throw new CliqException(CliqException.InternalErrorCode.NULL_OR_EMPTY_VALUE, "Proxy host", this.proxyHost);
            }

            // Only negatives are rejected: a port never set keeps the int default 0 and passes,
            // while -1 fails with NEGATIVE_VALUE.
            if (this.proxyPort < 0) {
                throw new CliqException(CliqException.InternalErrorCode.NEGATIVE_VALUE, "Proxy Port", this.proxyPort);
            }

            if (this.proxyUserName == null || this.proxyUserName.isEmpty()) {
                throw new CliqException(CliqException.InternalErrorCode.NULL_OR_EMPTY_VALUE, "Proxy user name", this.proxyUserName);
            }

            if (this.proxyPassword == null || this.proxyPassword.isEmpty()) {
                throw new CliqException(CliqException.InternalErrorCode.NULL_OR_EMPTY_VALUE, "Proxy password", this.proxyPassword);
            }
        }
    }

    /**
     * Returns a fresh Builder with all fields unset.
     */
    public static Builder builder() {
        return new Builder();
    }
}
