/*
 * Breaks one validation rule per post and checks that the MessageValidationException message
 * begins with that rule's code and bracketed field name. Most cases go through
 * assertRejected(String, Message), which posts to a channel with valid zapikey params, so the
 * message is the only thing wrong. The cases cover credentials, content and card theme, then
 * button labels, colours and actions, then each kind of component.
 */
package zoho.duk.apikit.cliq.validator;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import zoho.duk.apikit.cliq.TestSupport;
import zoho.duk.apikit.cliq.exception.MessageValidationException;
import zoho.duk.apikit.cliq.manager.CliqManager;
import zoho.duk.apikit.cliq.message.Button;
import zoho.duk.apikit.cliq.message.Message;
import zoho.duk.apikit.cliq.message.MessageCard;
import zoho.duk.apikit.cliq.message.actions.ButtonAction;
import zoho.duk.apikit.cliq.message.actions.InvokeFunctionAction;
import zoho.duk.apikit.cliq.message.actions.OpenUrlAction;
import zoho.duk.apikit.cliq.message.actions.SystemApiFunctionAction;
import zoho.duk.apikit.cliq.message.components.ImageComponent;
import zoho.duk.apikit.cliq.message.components.LabelComponent;
import zoho.duk.apikit.cliq.message.components.ListComponent;
import zoho.duk.apikit.cliq.message.components.TableComponent;
import zoho.duk.apikit.cliq.message.components.TextComponent;
import zoho.duk.apikit.cliq.param.UserMessageParams;
import zoho.duk.apikit.cliq.util.CliqEnums;

// No supplier is registered in this JVM, so a post that passed validation would fail with a
// plain CliqException before sending: MessageValidationException shows the rule stopped it.
class CliqValidatorTest {

    /**
     * assertThrows also accepts a subclass, but a plain CliqException from the unregistered holder
     * fails here, as the class comment relies on.
     */
    private static void assertRejected(String expectedStart, Executable post) {
        MessageValidationException e = assertThrows(MessageValidationException.class, post);
        assertTrue(e.getMessage().startsWith(expectedStart), e.getMessage());
    }

    private static void assertRejected(String expectedStart, Message message) {
        assertRejected(expectedStart,
                () -> CliqManager.postMessageToChannel(CliqEnums.DC.US, TestSupport.channel(message, TestSupport.ZAPIKEY)));
    }

    private static Message text() {
        return new Message().setMessageContent("hello");
    }

    private static Message withButton(ButtonAction action) {
        return text().addButton(new Button().setLabelName("Open").setButtonAction(action));
    }

    @Test
    void credentialsAndContent() {
        // Null credentials are caught as NULL_VALUE, ahead of any sending.
        assertRejected("[NULL_VALUE] [Authorization Credentials]",
                () -> CliqManager.postMessageToChannel(CliqEnums.DC.US, TestSupport.channel(text(), null)));

        UserMessageParams user = new UserMessageParams();
        user.setEmailId("ann@example.com");
        user.setMessage(text());
        user.setAuthorizationCredentials(TestSupport.ZAPIKEY);
        // The same params with OAuth are posted successfully in CliqManagerTest, so the zapikey
        // alone causes UNSUPPORTED_ARGUMENT.
        assertRejected("[UNSUPPORTED_ARGUMENT]", () -> CliqManager.postMessageToUser(CliqEnums.DC.US, user));

        // An empty string is rejected as NULL_OR_EMPTY_VALUE just as null would be.
        assertRejected("[NULL_OR_EMPTY_VALUE] [Message content]", new Message().setMessageContent(""));
        // The card has a title; only its theme, set to null, breaks a rule.
        assertRejected("[NULL_OR_EMPTY_VALUE] [Message card theme]",
                text().setMessageCard(new MessageCard().setTitle("Build").setMessageCardTheme(null)));
    }

    @Test
    void buttons() {
        // The label is 21 characters long: a (1), space (2), label (7), space (8), of (10), space
        // (11), 21 (13), space (14), chars (19), two dots (21).
        assertRejected("[MAX_LIMIT_EXCEEDED] [Button label length]", text().addButton(new Button()
                .setLabelName("a label of 21 chars..").setButtonAction(new OpenUrlAction().setUrl("https://example.com"))));
        assertRejected("[NULL_VALUE] [Button Action]", text().addButton(new Button().setLabelName("Open")));
        // Passing null to setButtonColour is rejected, while CliqManagerTest posts a button whose
        // colour was never set.
        assertRejected("[NULL_VALUE] [Button colour]", text().addButton(new Button().setLabelName("Open")
                .setButtonColour(null).setButtonAction(new OpenUrlAction().setUrl("https://example.com"))));
        // Each action type is left without its one required field, so each rule fails alone.
        assertRejected("[NULL_OR_EMPTY_VALUE] [URL]", withButton(new OpenUrlAction()));
        assertRejected("[NULL_OR_EMPTY_VALUE] [Function Name]", withButton(new InvokeFunctionAction()));
        assertRejected("[NULL_VALUE] [System API Function Type]",
                withButton(new SystemApiFunctionAction().setEmailId("ann@example.com")));
        assertRejected("[NULL_OR_EMPTY_VALUE] [Email ID in System API Function Action]",
                withButton(new SystemApiFunctionAction().setSystemApiFunctionType(CliqEnums.SystemApiFunctionType.AUDIO_CALL)));
    }

    @Test
    void components() {
        // The row has as many keys as there are headers (2 and 2), yet "City" is not a header. So
        // the check compares the key names, not the counts.
        assertRejected("[ROW_HEADER_KEYS_MISMATCH]", text().addComponent(new TableComponent()
                .addHeader("Name").addHeader("Age").addRow(Map.of("Name", "Ann", "City", "Oslo"))));
        TableComponent table = new TableComponent().addHeader("Name");
        ListComponent list = new ListComponent();
        ImageComponent images = new ImageComponent();
        // One loop fills both: 51 table rows and 51 list elements, each of which is rejected as
        // over the limit.
        for (int i = 0; i < 51; i++) {
            table.addRow(Map.of("Name", "n" + i));
            list.addElement("e" + i);
        }
        // 26 image URLs are rejected as over the limit.
        for (int i = 0; i < 26; i++) {
            images.addImageUrl("https://example.com/" + i + ".png");
        }
        assertRejected("[MAX_LIMIT_EXCEEDED] [Table Rows]", text().addComponent(table));
        assertRejected("[MAX_LIMIT_EXCEEDED] [List Elements]", text().addComponent(list));
        assertRejected("[MAX_LIMIT_EXCEEDED] [Image URLs]", text().addComponent(images));
        assertRejected("[NULL_OR_EMPTY_VALUE] [Text of Text Component]", text().addComponent(new TextComponent().setText("")));
        // The label key is present; an empty value alone is enough to reject it.
        assertRejected("[NULL_OR_EMPTY_VALUE] [Label Value]", text().addComponent(new LabelComponent().addLabel("Status", "")));
    }
}
