package zoho.duk.apikit.cliq.param;

/**
 * Class representing the params to send a message directly to a user
 */

public class UserMessageParams extends MessageParams {
    private String emailId;

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
