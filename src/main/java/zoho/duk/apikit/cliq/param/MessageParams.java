/*
 * Abstract base for the message request types: holds the message to send and the credentials that
 * authorize it, both left null until set and not checked here.
 */
package zoho.duk.apikit.cliq.param;

import zoho.duk.apikit.cliq.message.Message;

/**
 * Class representing the basic parameters for sending a message using Zoho Cliq APIs
 */

public abstract class MessageParams {
    private Message message;
    /**
     * Typed as the interface, so either OAuth or key credentials fit here.
     */
    private AuthorizationCredentials authorizationCredentials;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public AuthorizationCredentials getAuthorizationCredentials() {
        return authorizationCredentials;
    }

    public void setAuthorizationCredentials(AuthorizationCredentials authorizationCredentials) {
        this.authorizationCredentials = authorizationCredentials;
    }
}
