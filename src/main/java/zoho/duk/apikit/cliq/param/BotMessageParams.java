/*
 * Adds a bot's unique name and a set of recipient email ids to the shared message fields.
 */
package zoho.duk.apikit.cliq.param;

import java.util.HashSet;
import java.util.Set;

/**
 * Class representing the params to send a message as a bot
 */

public class BotMessageParams extends MessageParams {
    private String botUniqueName;
    /**
     * A HashSet, so adding the same email id twice keeps one copy, and iteration order is not
     * fixed.
     */
    private final Set<String> emailIdsToSendMessage = new HashSet<>();

    public String getBotUniqueName() {
        return botUniqueName;
    }

    public void setBotUniqueName(String botUniqueName) {
        this.botUniqueName = botUniqueName;
    }

    public Iterable<String> getEmailIdsToSendMessage() {
        return this.emailIdsToSendMessage;
    }

    public void addEmailIdToSendMessage(String emailId) {
        this.emailIdsToSendMessage.add(emailId);
    }
}
