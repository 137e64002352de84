package zoho.duk.apikit.cliq.param;

/**
 * Class representing the params needed for passing the ZAPIKey credentials
 */

public class ZApiKeyCredentials implements AuthorizationCredentials {
    /**
     * Final and assigned only in the constructor, so the key cannot change.
     */
    private final String zapiKey;

    public ZApiKeyCredentials(String zapiKey) {
        this.zapiKey = zapiKey;
    }

    public String getZapiKey() {
        return zapiKey;
    }
}
