package zoho.duk.apikit.cliq.param;

/**
 * Class representing the params to send a message to a channel as a bot
 */

public class ChannelMessageAsBotParams extends MessageParams {
    /**
     * Holds both a channel and a bot name. It is not a subclass of ChannelMessageParams; the two
     * share only MessageParams.
     */
    private String channelUniqueName;
    private String botUniqueName;

    public String getChannelUniqueName() {
        return channelUniqueName;
    }

    public void setChannelUniqueName(String channelUniqueName) {
        this.channelUniqueName = channelUniqueName;
    }

    public String getBotUniqueName() {
        return botUniqueName;
    }

    public void setBotUniqueName(String botUniqueName) {
        this.botUniqueName = botUniqueName;
    }
}
