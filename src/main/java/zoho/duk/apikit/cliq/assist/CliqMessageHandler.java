package zoho.duk.apikit.cliq.assist;

import zoho.duk.apikit.cliq.param.BotMessageParams;
import zoho.duk.apikit.cliq.param.ChannelMessageAsBotParams;
import zoho.duk.apikit.cliq.param.ChannelMessageParams;
import zoho.duk.apikit.cliq.param.UserMessageParams;
import zoho.duk.apikit.cliq.util.CliqEnums;
import zoho.duk.apikit.cliq.validator.CliqValidator;

/**
 * This is the main CLiQ Sdk class for posting messages to CLiQ.
 */
public class CliqMessageHandler {

    /**
     * Method to post a message to CLiQ chat for a bot.
     *
     * @param dc                data center
     * @param botMessageParams message params.
     * @throws Exception if any major exceptions occur during processing.
     */
    public static void postMessageToBot(CliqEnums.DC dc, BotMessageParams botMessageParams) throws Exception {
        // Validation runs before any network call, so invalid params never cause an access-token
        // fetch or a post.
        CliqValidator.validateMessageParams(dc, botMessageParams);
        ApiAssist.postMessageToBot(dc, botMessageParams);
    }

    /**
     * Method to post a message to CLiQ channel.
     *
     * @param dc                   data center
     * @param channelMessageParams channel message params.
     * @throws Exception if any major exceptions occur during processing.
     */
    public static void postMessageToChannel(CliqEnums.DC dc, ChannelMessageParams channelMessageParams) throws Exception {
        // ApiAssist does no validation of its own apart from the button action type, so it relies
        // on this check.
        CliqValidator.validateMessageParams(dc, channelMessageParams);

        ApiAssist.postMessageToChannel(dc, channelMessageParams);
    }

    /**
     * Method to post a message to CLiQ channel via a bot.
     *
     * @param dc                         data center
     * @param channelMessageAsBotParams channel message as bot params.
     * @throws Exception if any major exceptions occur during processing.
     */
    public static void postMessageToChannelAsBot(CliqEnums.DC dc, ChannelMessageAsBotParams channelMessageAsBotParams) throws Exception {
        // The bot name is then sent as a query parameter on the channel endpoint.
        CliqValidator.validateMessageParams(dc, channelMessageAsBotParams);
        ApiAssist.postMessageToChannelAsBot(dc, channelMessageAsBotParams);
    }

    /**
     * Method to post a message directly in a user's inbox
     *
     * @param dc                data center
     * @param userMessageParams userMessageParams.
     * @throws Exception exception.
     */
    public static void postMessageToUser(CliqEnums.DC dc, UserMessageParams userMessageParams) throws Exception {

        // Validation failures are thrown from here before anything is sent.
        CliqValidator.validateMessageParams(dc, userMessageParams);

        ApiAssist.postMessageToUser(dc, userMessageParams);
    }

}
