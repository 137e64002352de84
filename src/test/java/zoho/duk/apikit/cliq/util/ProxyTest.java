/*
 * Sends OAuth posts through a ProxyStandIn HTTP proxy. For the whole class, TestSupport.Supplier
 * is switched to need a proxy, and each test sets the ProxyConfiguration the supplier hands out.
 * With the right password, the post opens two CONNECT tunnels, the token fetch first and the
 * message post second, and delivers once. With a wrong password, nothing is delivered.
 * builderRules checks which builder values make build throw CliqException.
 */
package zoho.duk.apikit.cliq.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.CliqStandIn;
import standin.ProxyStandIn;
import zoho.duk.apikit.cliq.TestSupport;
import zoho.duk.apikit.cliq.exception.CliqException;
import zoho.duk.apikit.cliq.manager.CliqManager;
import zoho.duk.apikit.cliq.message.Message;

class ProxyTest {
    private static CliqStandIn standIn;
    private static ProxyStandIn proxy;
    private final Message message = new Message().setMessageContent("Build 42 passed");

    @BeforeAll
    static void start() throws Exception {
        standIn = TestSupport.startStandIn();
        proxy = ProxyStandIn.start("proxy-user", "proxy-password");
        // The supplier registered in startStandIn reads these static fields on each call, so
        // setting them after registration still takes effect.
        TestSupport.Supplier.proxyNeeded = true;
    }

    @AfterAll
    static void stop() throws IOException {
        standIn.stop();
        proxy.stop();
    }

    @BeforeEach
    void forgetDeliveries() {
        standIn.deliveries().clear();
        proxy.connectTargets().clear();
    }

    private static ProxyConfiguration.Builder proxyWithPassword(String password) {
        return ProxyConfiguration.builder().withProxyHost(proxy.getHost()).withProxyPort(proxy.getPort())
                .withProxyUserName("proxy-user").withProxyPassword(password);
    }

    @Test
    void oauthPostGoesThroughTheProxy() throws Exception {
        // The configuration is a static field shared by all tests, so each proxy test sets its own
        // before posting.
        TestSupport.Supplier.proxyConfiguration = proxyWithPassword("proxy-password").build();
        CliqManager.postMessageToChannel(CliqEnums.DC.US, TestSupport.channel(message, TestSupport.OAUTH));

        assertEquals(1, standIn.deliveries().size());
        // The order of the targets shows the access token is fetched before the message is posted,
        // both over port 443.
        assertEquals(List.of("accounts.zoho.com:443", "cliq.zoho.com:443"), proxy.connectTargets());
    }

    @Test
    void wrongProxyPasswordDeliversNothing() throws Exception {
        TestSupport.Supplier.proxyConfiguration = proxyWithPassword("wrong-password").build();
        // The refused CONNECT's 407 reaches the token fetch, whose body is not JSON.
        assertThrows(Exception.class,
                () -> CliqManager.postMessageToChannel(CliqEnums.DC.US, TestSupport.channel(message, TestSupport.OAUTH)));

        assertTrue(standIn.deliveries().isEmpty());
        // The test expects the proxy to record no target for a CONNECT it refused.
        assertTrue(proxy.connectTargets().isEmpty());
    }

    @Test
    void builderRules() {
        // Each case starts from a valid builder and spoils one field, so the message prefix names
        // the rule that failed.
        assertBuildFails("[NULL_OR_EMPTY_VALUE] [Proxy host]", proxyWithPassword("p").withProxyHost(""));
        assertBuildFails("[NEGATIVE_VALUE] [Proxy Port]", proxyWithPassword("p").withProxyPort(-1));
        assertBuildFails("[NULL_OR_EMPTY_VALUE] [Proxy user name]", proxyWithPassword("p").withProxyUserName(null));
        assertBuildFails("[NULL_OR_EMPTY_VALUE] [Proxy password]", proxyWithPassword(null));
        // Port 0 builds, so only negative ports are rejected.
        assertDoesNotThrow(() -> proxyWithPassword("p").withProxyPort(0).build());
    }

    private static void assertBuildFails(String expectedStart, ProxyConfiguration.Builder builder) {
        CliqException e = assertThrows(CliqException.class, builder::build);
        assertTrue(e.getMessage().startsWith(expectedStart), e.getMessage());
    }
}
