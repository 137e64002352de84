/*
 * Registers a service-info supplier that asks for no proxy, then builds one Message with text, a
 * themed card, an open-URL button and a two-column table. It posts that same Message object four
 * ways through CliqManager: to a channel, to a bot for two users and to a channel as a bot, all
 * with the zapikey, then to a user with OAuth credentials. The supplier must be registered before
 * the first post, or the post fails with SERVICE_INFO_NOT_REGISTERED. Last, it reuses the channel
 * params with an empty message and prints the validation error that post raises.
 */
import java.util.Map;

import zoho.duk.apikit.cliq.exception.MessageValidationException;
import zoho.duk.apikit.cliq.manager.CliqManager;
import zoho.duk.apikit.cliq.message.Button;
import zoho.duk.apikit.cliq.message.Message;
import zoho.duk.apikit.cliq.message.MessageCard;
import zoho.duk.apikit.cliq.message.actions.OpenUrlAction;
import zoho.duk.apikit.cliq.message.components.TableComponent;
import zoho.duk.apikit.cliq.param.BotMessageParams;
import zoho.duk.apikit.cliq.param.ChannelMessageAsBotParams;
import zoho.duk.apikit.cliq.param.ChannelMessageParams;
import zoho.duk.apikit.cliq.param.OauthCredentials;
import zoho.duk.apikit.cliq.param.UserMessageParams;
import zoho.duk.apikit.cliq.param.ZApiKeyCredentials;
import zoho.duk.apikit.cliq.util.CliqEnums;
import zoho.duk.apikit.cliq.util.CliqServiceInfoHolder;
import zoho.duk.apikit.cliq.util.CliqServiceInfoSupplier;
import zoho.duk.apikit.cliq.util.ProxyConfiguration;

/**
 * Posts one message each way, as a caller does: README tells how to run it against the stand-in.
 */
public class PostMessages {
    public static void main(String[] args) throws Exception {
        // registerSupplier takes one supplier per JVM, and a second call throws
        // SERVICE_INFO_ALREADY_REGISTERED, so a program registers once at startup, ahead of every
        // post.
        CliqServiceInfoHolder.registerSupplier(new CliqServiceInfoSupplier() {
            @Override
            public boolean proxyNeeded() {
                return false;
            }

            @Override
            public ProxyConfiguration getProxyConfiguration() {
                return null;
            }
        });

        // The builders return the object they were called on, so calls chain. Each table row uses
        // only the header names "Stage" and "Result" as keys, because a row key that is not a
        // header is rejected with ROW_HEADER_KEYS_MISMATCH.
        Message message = new Message().setMessageContent("Build 42 passed")
                .setMessageCard(new MessageCard().setTitle("Nightly build").setMessageCardTheme(CliqEnums.MessageCardTheme.MODERN_INLINE))
                .addButton(new Button().setLabelName("Open build")
                        .setButtonAction(new OpenUrlAction().setUrl("https://ci.example.com/builds/42")))
                .addComponent(new TableComponent().setComponentTitle("Stages").addHeader("Stage").addHeader("Result")
                        .addRow(Map.of("Stage", "compile", "Result", "passed"))
                        .addRow(Map.of("Stage", "test", "Result", "passed")));
        ZApiKeyCredentials zapikey = new ZApiKeyCredentials("example-zapikey");
        // OAuth posts need the client id, secret and refresh token to fetch an access token before
        // the message goes out. A wrong secret fails that fetch, so nothing is delivered.
        OauthCredentials oauth = new OauthCredentials().setClientId("example-client-id")
                .setClientSecret("example-client-secret").setRefreshToken("example-refresh-token");

        ChannelMessageParams channel = new ChannelMessageParams();
        channel.setChannelUniqueName("builds");
        channel.setMessage(message);
        channel.setAuthorizationCredentials(zapikey);
        CliqManager.postMessageToChannel(CliqEnums.DC.US, channel);

        BotMessageParams bot = new BotMessageParams();
        bot.setBotUniqueName("buildbot");
        // Each call adds one recipient. The two addresses reach the service as one comma-joined
        // userids field in the body.
        bot.addEmailIdToSendMessage("ann@example.com");
        bot.addEmailIdToSendMessage("bob@example.com");
        bot.setMessage(message);
        bot.setAuthorizationCredentials(zapikey);
        CliqManager.postMessageToBot(CliqEnums.DC.US, bot);

        ChannelMessageAsBotParams channelAsBot = new ChannelMessageAsBotParams();
        channelAsBot.setChannelUniqueName("builds");
        // On the channelsbyname endpoint the bot name travels as the bot_unique_name query
        // parameter.
        channelAsBot.setBotUniqueName("buildbot");
        channelAsBot.setMessage(message);
        channelAsBot.setAuthorizationCredentials(zapikey);
        CliqManager.postMessageToChannelAsBot(CliqEnums.DC.US, channelAsBot);

        UserMessageParams user = new UserMessageParams();
        user.setEmailId("ann@example.com");
        user.setMessage(message);
        // A user post must use OAuth, because a zapikey here is rejected with
        // UNSUPPORTED_ARGUMENT.
        user.setAuthorizationCredentials(oauth);
        CliqManager.postMessageToUser(CliqEnums.DC.US, user);
        System.out.println("Posted to a channel, to a bot for two users, to a channel as a bot and to a user.");

        // An empty string counts as missing content and is rejected as NULL_OR_EMPTY_VALUE
        // [Message content] before anything is sent.
        channel.setMessage(new Message().setMessageContent(""));
        try {
            CliqManager.postMessageToChannel(CliqEnums.DC.US, channel);
        } catch (MessageValidationException e) {
            System.out.println("Validation error: " + e.getMessage());
        }
    }
}
