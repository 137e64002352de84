package zoho.duk.apikit.cliq.param;

/**
 * Class representing the params to send a message to a channel using Zoho Cliq APIs
 */

public class ChannelMessageParams extends MessageParams {
    /**
     * Null until set; the setter accepts any value without checks.
     */
    private String channelUniqueName;

    public String getChannelUniqueName() {
        return channelUniqueName;
    }

    public void setChannelUniqueName(String channelUniqueName) {
        this.channelUniqueName = channelUniqueName;
    }
}
