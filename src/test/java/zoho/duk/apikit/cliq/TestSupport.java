package zoho.duk.apikit.cliq;

import standin.CliqStandIn;
import zoho.duk.apikit.cliq.message.Message;
import zoho.duk.apikit.cliq.param.AuthorizationCredentials;
import zoho.duk.apikit.cliq.param.ChannelMessageParams;
import zoho.duk.apikit.cliq.param.OauthCredentials;
import zoho.duk.apikit.cliq.param.ZApiKeyCredentials;
import zoho.duk.apikit.cliq.util.CliqServiceInfoHolder;
import zoho.duk.apikit.cliq.util.CliqServiceInfoSupplier;
import zoho.duk.apikit.cliq.util.ProxyConfiguration;

/**
 * Test helper: the credentials and supplier the tests use, and params filled as a caller fills them.
 */
public class TestSupport {
    public static final ZApiKeyCredentials ZAPIKEY = new ZApiKeyCredentials("test-zapikey");
    public static final OauthCredentials OAUTH = new OauthCredentials()
            .setClientId("test-client").setClientSecret("test-secret").setRefreshToken("test-refresh-token");

    /**
     * The holder takes one supplier per JVM, so its answers come from fields that a test sets.
     */
    public static class Supplier implements CliqServiceInfoSupplier {
        public static boolean proxyNeeded;
        public static ProxyConfiguration proxyConfiguration;

        @Override
        public boolean proxyNeeded() {
            return proxyNeeded;
        }

        @Override
        public ProxyConfiguration getProxyConfiguration() {
            return proxyConfiguration;
        }
    }

    /**
     * Registers the supplier and starts the stand-in with the test credentials: once per test
     * class, which has a JVM of its own.
     */
    public static CliqStandIn startStandIn() throws Exception {
        CliqServiceInfoHolder.registerSupplier(new Supplier());
        return CliqStandIn.start(ZAPIKEY.getZapiKey(), OAUTH.getClientId(), OAUTH.getClientSecret(), OAUTH.getRefreshToken());
    }

    public static ChannelMessageParams channel(Message message, AuthorizationCredentials credentials) {
        ChannelMessageParams params = new ChannelMessageParams();
        params.setChannelUniqueName("alerts");
        params.setMessage(message);
        params.setAuthorizationCredentials(credentials);
        return params;
    }
}
