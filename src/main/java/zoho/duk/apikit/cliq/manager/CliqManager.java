/*
 * Offers static entry points for posting messages to a bot, a channel, a channel as a bot, or a
 * user. Each takes a data-centre value and a parameter object and hands both unchanged to
 * CliqMessageHandler. Any exception from that call is logged at SEVERE with its stack trace and
 * then rethrown, so callers still receive the original exception. The class keeps no state besides
 * its logger, so calls need no set-up or order.
 */
package zoho.duk.apikit.cliq.manager;

import java.util.logging.Level;
import java.util.logging.Logger;

import zoho.duk.apikit.cliq.assist.CliqMessageHandler;
import zoho.duk.apikit.cliq.param.BotMessageParams;
import zoho.duk.apikit.cliq.param.ChannelMessageAsBotParams;
import zoho.duk.apikit.cliq.param.ChannelMessageParams;
import zoho.duk.apikit.cliq.param.UserMessageParams;
import zoho.duk.apikit.cliq.util.CliqEnums;

public class CliqManager {

    /**
     * A single static logger is shared by every method, so all failure logs appear under this
     * class's name.
     */
    private static final Logger LOGGER = Logger.getLogger(CliqManager.class.getName());

    /**
     * The throws Exception clause lets the caught exception be rethrown with its original type and
     * stack trace.
     */
    public static void postMessageToBot(CliqEnums.DC dc, BotMessageParams botMessageParams) throws Exception {
        try {
            CliqMessageHandler.postMessageToBot(dc, botMessageParams);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Failed to post message to bot: ", e);
            // Rethrowing the same object means a caller that also logs will record the failure
            // twice.
            throw e;
        }
    }

    public static void postMessageToChannel(CliqEnums.DC dc, ChannelMessageParams channelMessageParams) throws Exception {
        try {
            CliqMessageHandler.postMessageToChannel(dc, channelMessageParams);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Failed to post message to channel: ", e);
            throw e;
        }
    }

    public static void postMessageToChannelAsBot(CliqEnums.DC dc, ChannelMessageAsBotParams channelMessageAsBotParams) throws Exception {
        try {
            CliqMessageHandler.postMessageToChannelAsBot(dc, channelMessageAsBotParams);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Failed to post message to channel as bot: ", e);
            throw e;
        }
    }

    public static void postMessageToUser(CliqEnums.DC dc, UserMessageParams userMessageParams) throws Exception {
        try {
            CliqMessageHandler.postMessageToUser(dc, userMessageParams);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Failed to post message to user: ", e);
            throw e;
        }
    }
}
