/*
 * Marker type with no methods; each implementation carries one way of authenticating.
 */
package zoho.duk.apikit.cliq.param;

public interface AuthorizationCredentials {
}
