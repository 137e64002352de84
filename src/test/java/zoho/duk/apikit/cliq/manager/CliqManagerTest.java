/*
 * Posts through CliqManager to a CliqStandIn server started once for the class, then checks what
 * the server recorded. Each of the four post methods must yield exactly one delivery with the
 * right endpoint, target, bot and recipients. A message with a card, three kinds of button and all
 * five kinds of component must serialize to an exact JSON body, and refused credentials must raise
 * ApiException and deliver nothing. The deliveries list is shared by all tests and cleared before
 * each one, which is what lets theDelivery demand exactly one entry.
 */
package zoho.duk.apikit.cliq.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.CliqStandIn;
import zoho.duk.apikit.cliq.TestSupport;
import zoho.duk.apikit.cliq.exception.ApiException;
import zoho.duk.apikit.cliq.message.Button;
import zoho.duk.apikit.cliq.message.Message;
import zoho.duk.apikit.cliq.message.MessageCard;
import zoho.duk.apikit.cliq.message.actions.InvokeFunctionAction;
import zoho.duk.apikit.cliq.message.actions.OpenUrlAction;
import zoho.duk.apikit.cliq.message.actions.SystemApiFunctionAction;
import zoho.duk.apikit.cliq.message.components.ImageComponent;
import zoho.duk.apikit.cliq.message.components.LabelComponent;
import zoho.duk.apikit.cliq.message.components.ListComponent;
import zoho.duk.apikit.cliq.message.components.TableComponent;
import zoho.duk.apikit.cliq.message.components.TextComponent;
import zoho.duk.apikit.cliq.param.BotMessageParams;
import zoho.duk.apikit.cliq.param.ChannelMessageAsBotParams;
import zoho.duk.apikit.cliq.param.OauthCredentials;
import zoho.duk.apikit.cliq.param.UserMessageParams;
import zoho.duk.apikit.cliq.param.ZApiKeyCredentials;
import zoho.duk.apikit.cliq.util.CliqEnums;

class CliqManagerTest {
    private static CliqStandIn standIn;
    // Characters outside Latin-1: the body must travel as UTF-8.
    private final Message message = new Message().setMessageContent("ビルド 42 ✓");

    @BeforeAll
    static void start() throws Exception {
        // Also registers TestSupport.Supplier, whose proxyNeeded field is false by default, so
        // these posts connect directly.
        standIn = TestSupport.startStandIn();
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    @BeforeEach
    void forgetDeliveries() {
        // JUnit makes a new test instance for each test, so the message field starts fresh, but
        // the server's list lives across tests and must be emptied here.
        standIn.deliveries().clear();
    }

    private CliqStandIn.Delivery theDelivery() {
        assertEquals(1, standIn.deliveries().size());
        // The text is non-Latin-1 and every test posts it. Getting it back unchanged shows the
        // body was encoded and decoded as UTF-8.
        assertEquals("ビルド 42 ✓", standIn.deliveries().get(0).body().getString("text"));
        return standIn.deliveries().get(0);
    }

    @Test
    void postToBotForTwoUsersWithZapikey() throws Exception {
        BotMessageParams params = new BotMessageParams();
        params.setBotUniqueName("buildbot");
        params.addEmailIdToSendMessage("ann@example.com");
        params.addEmailIdToSendMessage("bob@example.com");
        params.setMessage(message);
        params.setAuthorizationCredentials(TestSupport.ZAPIKEY);
        CliqManager.postMessageToBot(CliqEnums.DC.US, params);

        CliqStandIn.Delivery delivery = theDelivery();
        // For the bots endpoint the server takes the bot name from the path target itself.
        assertEquals(List.of("bots", "buildbot"), List.of(delivery.endpoint(), delivery.bot()));
        // Set.copyOf ignores the order of the comma-split userids, so only the set of recipients
        // matters.
        assertEquals(Set.of("ann@example.com", "bob@example.com"), Set.copyOf(delivery.recipients()));
    }

    @Test
    void postToChannelWithOauth() throws Exception {
        CliqManager.postMessageToChannel(CliqEnums.DC.US, TestSupport.channel(message, TestSupport.OAUTH));

        CliqStandIn.Delivery delivery = theDelivery();
        assertEquals(List.of("channelsbyname", "alerts"), List.of(delivery.endpoint(), delivery.target()));
        // A plain channel post sends no bot_unique_name query parameter, so the recorded bot is
        // null.
        assertNull(delivery.bot());
    }

    @Test
    void postToChannelAsBot() throws Exception {
        ChannelMessageAsBotParams params = new ChannelMessageAsBotParams();
        params.setChannelUniqueName("alerts");
        params.setBotUniqueName("buildbot");
        params.setMessage(message);
        params.setAuthorizationCredentials(TestSupport.ZAPIKEY);
        CliqManager.postMessageToChannelAsBot(CliqEnums.DC.US, params);

        CliqStandIn.Delivery delivery = theDelivery();
        // A channel post as a bot uses the same channelsbyname endpoint as a plain one. Only the
        // bot name, read from the query, tells them apart.
        assertEquals(List.of("channelsbyname", "alerts", "buildbot"),
                List.of(delivery.endpoint(), delivery.target(), delivery.bot()));
    }

    @Test
    void postToUserWithOauth() throws Exception {
        UserMessageParams params = new UserMessageParams();
        params.setEmailId("ann@example.com");
        params.setMessage(message);
        params.setAuthorizationCredentials(TestSupport.OAUTH);
        CliqManager.postMessageToUser(CliqEnums.DC.US, params);

        CliqStandIn.Delivery delivery = theDelivery();
        assertEquals(List.of("buddies", "ann@example.com"), List.of(delivery.endpoint(), delivery.target()));
    }

    @Test
    void payloadCarriesCardButtonsAndEveryComponent() throws Exception {
        // Mutating the shared message field is fine, since each test has its own instance.
        message.setMessageCard(new MessageCard().setTitle("Release").setMessageCardTheme(CliqEnums.MessageCardTheme.POLL))
                .addButton(new Button().setLabelName("Notes").setButtonAction(new OpenUrlAction().setUrl("https://example.com/notes")))
                .addButton(new Button().setLabelName("Approve").setButtonColour(CliqEnums.ButtonColour.GREEN)
                        .setButtonAction(new InvokeFunctionAction().setFunctionName("approve")))
                .addButton(new Button().setLabelName("Call").setHint("Call Ann").setButtonAction(new SystemApiFunctionAction()
                        .setSystemApiFunctionType(CliqEnums.SystemApiFunctionType.AUDIO_CALL).setEmailId("ann@example.com")))
                .addComponent(new TableComponent().setComponentTitle("Stages").addHeader("Stage").addRow(Map.of("Stage", "test")))
                .addComponent(new ListComponent().setComponentTitle("Changes").addElement("fix"))
                .addComponent(new ImageComponent().addImageUrl("https://example.com/a.png"))
                .addComponent(new TextComponent().setText("All green"))
                .addComponent(new LabelComponent().addLabel("Status", "done"));
        CliqManager.postMessageToChannel(CliqEnums.DC.US, TestSupport.channel(message, TestSupport.ZAPIKEY));

        // The expected body shows the mapping: theme POLL becomes "poll", and colour GREEN becomes
        // type "+". The first button, whose colour is never set, has no type key. Each action goes
        // under action.type and action.data, and the system API call becomes "audiocall/" followed
        // by the address. Components go to "slides", with ImageComponent typed "images".
        JSONObject expected = new JSONObject("""
                {"text": "ビルド 42 ✓", "card": {"title": "Release", "theme": "poll"},
                 "buttons": [
                   {"label": "Notes", "action": {"type": "open.url", "data": {"web": "https://example.com/notes"}}},
                   {"label": "Approve", "type": "+", "action": {"type": "invoke.function", "data": {"name": "approve"}}},
                   {"label": "Call", "hint": "Call Ann",
                    "action": {"type": "system.api", "data": {"api": "audiocall/ann@example.com"}}}],
                 "slides": [
                   {"type": "table", "title": "Stages", "data": {"headers": ["Stage"], "rows": [{"Stage": "test"}]}},
                   {"type": "list", "title": "Changes", "data": ["fix"]},
                   {"type": "images", "data": ["https://example.com/a.png"]},
                   {"type": "text", "data": "All green"},
                   {"type": "label", "data": [{"Status": "done"}]}]}
                """);
        // Comparing toMap() ignores key order in objects but keeps the order of buttons and
        // slides, which become Lists.
        assertEquals(expected.toMap(), theDelivery().body().toMap());
    }

    @Test
    void refusedCredentialsFailWithApiException() {
        // The server answers 401 with a JSON message. The library puts that body inside
        // "[API_FAILED] POST MESSAGE TO CHANNEL API failed - [...]".
        ApiException wrongKey = assertThrows(ApiException.class, () -> CliqManager.postMessageToChannel(CliqEnums.DC.US,
                TestSupport.channel(message, new ZApiKeyCredentials("wrong-zapikey"))));
        assertEquals("[API_FAILED] POST MESSAGE TO CHANNEL API failed - [{\"message\":\"invalid zapikey or oauth token\"}]",
                wrongKey.getMessage());

        OauthCredentials wrongSecret = new OauthCredentials().setClientId(TestSupport.OAUTH.getClientId())
                .setClientSecret("wrong-secret").setRefreshToken(TestSupport.OAUTH.getRefreshToken());
        // A wrong secret makes the server answer the token request with an invalid_client error.
        // Only the prefix naming the token fetch is asserted, because the rest of the message is
        // left unchecked.
        ApiException refused = assertThrows(ApiException.class,
                () -> CliqManager.postMessageToChannel(CliqEnums.DC.US, TestSupport.channel(message, wrongSecret)));
        assertTrue(refused.getMessage().startsWith("[API_FAILED] ZOHO ACCOUNTS ACCESS TOKEN FETCH API failed - ["),
                refused.getMessage());
        // Neither refusal reached delivery: the zapikey was refused at the endpoint, and the OAuth
        // post stopped at the token fetch.
        assertTrue(standIn.deliveries().isEmpty());
    }
}
