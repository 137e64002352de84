/*
 * Keeps one process-wide supplier of service information, set once through registerSupplier and
 * then read by the static accessors. registerSupplier must run before proxyNeeded or
 * getProxyConfiguration, or they fail with SERVICE_INFO_NOT_REGISTERED. IllegalStateExceptions
 * from the singleton library are turned into CliqException by matching their message text.
 */
package zoho.duk.apikit.cliq.util;

import com.zoho.commons.Singleton;
import com.zoho.commons.SingletonEncapsulate;

import zoho.duk.apikit.cliq.exception.CliqException;

public class CliqServiceInfoHolder implements Singleton {
    private static final SingletonEncapsulate<CliqServiceInfoHolder> INSTANCE = SingletonEncapsulate.newInstance();
    private final CliqServiceInfoSupplier cliqServiceInfoSupplier;

    private CliqServiceInfoHolder(CliqServiceInfoSupplier cliqServiceInfoSupplier) {
        this.cliqServiceInfoSupplier = cliqServiceInfoSupplier;
    }

    /**
     * A second call fails with SERVICE_INFO_ALREADY_REGISTERED, naming the class of the supplier
     * already registered.
     */
    public static void registerSupplier(CliqServiceInfoSupplier cliqServiceInfoSupplier) throws CliqException {
        try {
            INSTANCE.initialize(new CliqServiceInfoHolder(cliqServiceInfoSupplier));
        } catch (IllegalStateException e) {
            // The match is on message text, so any other IllegalStateException is rethrown
            // unchanged.
            if (e.getMessage().contains("Singleton already initialized")) {
                throw new CliqException(CliqException.InternalErrorCode.SERVICE_INFO_ALREADY_REGISTERED, INSTANCE.getIfInitialized().cliqServiceInfoSupplier.getClass().getName());
            }
            throw e;
        }
    }

    public static boolean proxyNeeded() throws CliqException {
        return getSupplierInstance().proxyNeeded();
    }

    public static ProxyConfiguration getProxyConfiguration() throws CliqException {
        // A null from the supplier becomes a NULL_VALUE error, so callers of this method never
        // receive null.
        ProxyConfiguration proxyConfiguration = getSupplierInstance().getProxyConfiguration();
        if (proxyConfiguration == null) {
            throw new CliqException(CliqException.InternalErrorCode.NULL_VALUE, "Proxy Configuration");
        }
        return proxyConfiguration;
    }

    private static CliqServiceInfoSupplier getSupplierInstance() throws CliqException {
        try {
            return INSTANCE.getIfInitialized().cliqServiceInfoSupplier;
        } catch (IllegalStateException e) {
            if (e.getMessage().contains("Singleton not initialized")) {
                throw new CliqException(CliqException.InternalErrorCode.SERVICE_INFO_NOT_REGISTERED);
            }
            throw e;
        }
    }
}
