/*
 * Implemented by the host to say whether a proxy is required, and which one.
 */
package zoho.duk.apikit.cliq.util;

import zoho.duk.apikit.cliq.exception.CliqException;

public interface CliqServiceInfoSupplier {
    boolean proxyNeeded();

    ProxyConfiguration getProxyConfiguration() throws CliqException;
}
