/*
 * Holds three OAuth values, and each setter returns this so calls chain, as in new
 * OauthCredentials().setClientId(id).setClientSecret(s).setRefreshToken(t).
 */
package zoho.duk.apikit.cliq.param;

/**
 * Class representing the params needed for passing the OAuth credentials
 */

public class OauthCredentials implements AuthorizationCredentials {
    /**
     * Nothing here validates the values, so any field not set stays null.
     */
    private String clientId;
    private String clientSecret;
    private String refreshToken;

    public String getClientId() {
        return clientId;
    }

    public OauthCredentials setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public OauthCredentials setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public OauthCredentials setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }
}
