/*
 * Checks a message request before it is sent, throwing MessageValidationException at the first
 * broken rule and returning normally otherwise. validateMessageParams is the only public entry
 * point. It rejects a null data centre or params, checks the credentials, then the message, then
 * the recipient fields of the concrete params subtype. Message checks descend into the optional
 * card, the buttons and each component; each component is checked by its type and then its own
 * buttons go through the same button rules. All methods are static and share no state, and only
 * the first failure is reported.
 */
package zoho.duk.apikit.cliq.validator;

import com.google.common.collect.Iterables;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import zoho.duk.apikit.cliq.exception.MessageValidationException;
import zoho.duk.apikit.cliq.exception.MessageValidationException.InternalErrorCode;
import zoho.duk.apikit.cliq.message.Button;
import zoho.duk.apikit.cliq.message.Message;
import zoho.duk.apikit.cliq.message.MessageCard;
import zoho.duk.apikit.cliq.message.actions.ButtonAction;
import zoho.duk.apikit.cliq.message.actions.InvokeFunctionAction;
import zoho.duk.apikit.cliq.message.actions.OpenUrlAction;
import zoho.duk.apikit.cliq.message.actions.SystemApiFunctionAction;
import zoho.duk.apikit.cliq.message.components.Component;
import zoho.duk.apikit.cliq.message.components.ImageComponent;
import zoho.duk.apikit.cliq.message.components.LabelComponent;
import zoho.duk.apikit.cliq.message.components.ListComponent;
import zoho.duk.apikit.cliq.message.components.TableComponent;
import zoho.duk.apikit.cliq.message.components.TextComponent;
import zoho.duk.apikit.cliq.param.AuthorizationCredentials;
import zoho.duk.apikit.cliq.param.BotMessageParams;
import zoho.duk.apikit.cliq.param.ChannelMessageAsBotParams;
import zoho.duk.apikit.cliq.param.ChannelMessageParams;
import zoho.duk.apikit.cliq.param.MessageParams;
import zoho.duk.apikit.cliq.param.OauthCredentials;
import zoho.duk.apikit.cliq.param.UserMessageParams;
import zoho.duk.apikit.cliq.param.ZApiKeyCredentials;
import zoho.duk.apikit.cliq.util.CliqConstants;
import zoho.duk.apikit.cliq.util.CliqEnums;

//Class for validating a Message built using it's builder.
public class CliqValidator {

	//Function for validating a MessageParams.
	public static void validateMessageParams(CliqEnums.DC dc, MessageParams messageParams)
			throws MessageValidationException {
		// The data centre is only null-checked here and not used further by this class.
		if (dc == null)
			throw new MessageValidationException(
					InternalErrorCode.NULL_VALUE, "DC");
		if (messageParams == null)
			throw new MessageValidationException(
					InternalErrorCode.NULL_VALUE, "Message Params");
		// Credentials are checked before the message, so a request with bad credentials and a bad
		// message reports the credential error.
		validateAuthorizationCredentials(messageParams);
		// The message is checked before the recipient fields, so any params subtype must carry a
		// valid message. The instanceof chain picks the first matching branch; any subtype not
		// listed is rejected with its simple class name.
		validateMessage(messageParams.getMessage());
		if (messageParams instanceof BotMessageParams)
			validatePostMessageToBot((BotMessageParams) messageParams);
		else if (messageParams instanceof ChannelMessageParams)
			validatePostMessageToChannel((ChannelMessageParams) messageParams);
		else if (messageParams instanceof ChannelMessageAsBotParams)
			validatePostMessageToChannelAsBot(
					(ChannelMessageAsBotParams) messageParams);
		else if (messageParams instanceof UserMessageParams)
			validatePostMessageToUser((UserMessageParams) messageParams);
		else
			throw new MessageValidationException(
					InternalErrorCode.INVALID_VALUE, "Message Params",
					messageParams.getClass().getSimpleName());

	}

	//Function for validating a post message to bot params.
	private static void validatePostMessageToBot(
			BotMessageParams botMessageParams) throws MessageValidationException {
		// The bot name is checked before the recipient list, so a missing name is reported even
		// when the list is also empty.
		validateBotUniqueName(botMessageParams.getBotUniqueName());
		// An empty recipient list is rejected; the exception carries the whole list, not the
		// offending entry.
		if (Iterables.isEmpty(botMessageParams.getEmailIdsToSendMessage()))
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Email IDs in BotMessageParams",
					botMessageParams.getEmailIdsToSendMessage());
		// Every entry must be non-null and non-empty; the first bad one stops the loop, and the
		// exception again carries the full list.
		for (String emailId : botMessageParams.getEmailIdsToSendMessage())
			if (emailId == null || emailId.isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Email ID in BotMessageParams",
						botMessageParams.getEmailIdsToSendMessage());
	}

	//Function for validating a post message to channel params.
	private static void validatePostMessageToChannel(
			ChannelMessageParams channelMessageParams)
			throws MessageValidationException {
		// A channel message needs only a channel name; there is no bot or email requirement.
		validateChannelUniqueName(channelMessageParams.getChannelUniqueName());
	}

	//Function for validating a post message to channel as bot params.
	private static void validatePostMessageToChannelAsBot(
			ChannelMessageAsBotParams channelMessageAsBotParams)
			throws MessageValidationException {
		// Both names are required for posting to a channel as a bot, and the channel name is
		// checked first.
		validateChannelUniqueName(
				channelMessageAsBotParams.getChannelUniqueName());
		validateBotUniqueName(channelMessageAsBotParams.getBotUniqueName());
	}

	//Function for validating a post message to user params.
	private static void validatePostMessageToUser(
			UserMessageParams userMessageParams) throws MessageValidationException {
		// A direct user message needs exactly one non-empty email address.
		if (userMessageParams.getEmailId() == null
				|| userMessageParams.getEmailId().isEmpty())
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Email ID in UserMessageParams",
					userMessageParams.getEmailId());
	}

	//Function for validating bot unique name.
	private static void validateBotUniqueName(String botUniqueName)
			throws MessageValidationException {
		// Shared by the bot and channel-as-bot paths, so both report a missing bot name the same
		// way.
		if (botUniqueName == null || botUniqueName.isEmpty())
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Bot unique Name", botUniqueName);
	}

	//Function for validating channel unique name.
	private static void validateChannelUniqueName(String channelUniqueName)
			throws MessageValidationException {
		// Shared by both channel paths.
		if (channelUniqueName == null || channelUniqueName.isEmpty())
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Channel unique Name", channelUniqueName);
	}

	//Function for validating authorization credentials.
	private static void validateAuthorizationCredentials(MessageParams messageParams)
			throws MessageValidationException {
		// Takes the whole params object, not just the credentials, because the allowed credential
		// type depends on the params subtype.
		AuthorizationCredentials authorizationCredentials = messageParams.getAuthorizationCredentials();
		if (authorizationCredentials == null)
			throw new MessageValidationException(
					InternalErrorCode.NULL_VALUE,
					"Authorization Credentials");
		// Credential types other than the two handled here pass without further checks once they
		// are non-null.
		if (authorizationCredentials instanceof ZApiKeyCredentials) {
			// An API-key credential is refused for user messages before its key is looked at, so a
			// user message with an empty key reports UNSUPPORTED_ARGUMENT, not the empty key.
			if (messageParams instanceof UserMessageParams)
				throw new MessageValidationException(
						InternalErrorCode.UNSUPPORTED_ARGUMENT,
						"ZApiKeyCredentials", "UserMessageParams");
			ZApiKeyCredentials zApiKeyCredentials = (ZApiKeyCredentials) authorizationCredentials;
			if (zApiKeyCredentials.getZapiKey() == null
					|| zApiKeyCredentials.getZapiKey().isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"ZapiKey in ZApiKeyCredentials",
						zApiKeyCredentials.getZapiKey());
		} else if (authorizationCredentials instanceof OauthCredentials) {
			OauthCredentials oauthCredentials = (OauthCredentials) authorizationCredentials;
			// The three OAuth fields are all required and are checked in the order client id,
			// client secret, refresh token; only the first missing one is reported.
			if (oauthCredentials.getClientId() == null
					|| oauthCredentials.getClientId().isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Client id in OauthCredentials",
						oauthCredentials.getClientId());
			if (oauthCredentials.getClientSecret() == null
					|| oauthCredentials.getClientSecret().isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Client secret in OauthCredentials",
						oauthCredentials.getClientSecret());
			if (oauthCredentials.getRefreshToken() == null
					|| oauthCredentials.getRefreshToken().isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Refresh token in OauthCredentials",
						oauthCredentials.getRefreshToken());
		}

	}

	//Function for validating Message.
	private static void validateMessage(Message message) throws MessageValidationException {
		if (message == null)
			throw new MessageValidationException(
					InternalErrorCode.NULL_VALUE, "Message");
		// The content is the one required text field of a message.
		if (message.getMessageContent() == null
				|| message.getMessageContent().isEmpty())
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Message content", message.getMessageContent());
		// The sender name and icon URL are optional: null passes, but a present empty string is
		// rejected.
		if (message.getMessageSenderName() != null
				&& message.getMessageSenderName().isEmpty())
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Message sender name", message.getMessageSenderName());
		if (message.getMessageSenderIconUrl() != null
				&& message.getMessageSenderIconUrl().isEmpty())
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Message sender icon", message.getMessageSenderIconUrl());
		// The card is optional and only validated when present.
		if (message.getMessageCard() != null)
			validateMessageCard(message.getMessageCard());
		// Message-level buttons and components are validated after the card; either may be empty.
		validateButtons(message.getButtons());
		validateComponents(message.getComponents());
	}

	//Function for validating message card.
	private static void validateMessageCard(MessageCard messageCard)
			throws MessageValidationException {
		// The title and both URLs are optional (empty is rejected, null passes), while the theme
		// is mandatory.
		if (messageCard.getTitle() != null && messageCard.getTitle()
				.isEmpty())
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Message card title", messageCard.getTitle());
		if (messageCard.getMessageCardTheme() == null)
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Message card theme",
					messageCard.getMessageCardTheme());
		if (messageCard.getIconUrl() != null && messageCard.getIconUrl()
				.isEmpty())
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Message card icon URL", messageCard.getIconUrl());
		if (messageCard.getThumbnailUrl() != null && messageCard
				.getThumbnailUrl()
				.isEmpty())
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Message card thumbnail URL",
					messageCard.getThumbnailUrl());
	}

	//Function for validating buttons.
	private static void validateButtons(Iterable<Button> buttons)
			throws MessageValidationException {
		// No buttons means nothing to check, so the loop is skipped.
		if (Iterables.isEmpty(buttons))
			return;
		for (Button button : buttons) {
			// A null element inside the button collection is rejected before any of its fields are
			// read.
			if (button == null)
				throw new MessageValidationException(
						InternalErrorCode.NULL_VALUE, "Button");
			String labelName = button.getLabelName();
			if (labelName == null || labelName.isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Button label name", labelName);
			// The limit is strict: a label whose length equals BUTTON_LABEL_MAX_LENGTH passes, one
			// character more fails. The exception carries the limit and the actual length.
			if (button.getLabelName().length() > CliqConstants.Message.BUTTON_LABEL_MAX_LENGTH)
				throw new MessageValidationException(
						InternalErrorCode.MAX_LIMIT_EXCEEDED,
						"Button label length", CliqConstants.Message.BUTTON_LABEL_MAX_LENGTH,
						button.getLabelName().length());
			// The hint is optional; only a present empty hint is rejected.
			if (button.getHint() != null && button.getHint().isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Button hint", button.getHint());
			// The colour cannot be null; DEFAULT leaves it out of the payload.
			if (button.getButtonColour() == null)
				throw new MessageValidationException(
						InternalErrorCode.NULL_VALUE, "Button colour");

			// Each button must carry an action, which is checked after all of the button's own
			// fields.
			validateButtonAction(button.getButtonAction());
		}
	}

	//Function for validating button action.
	private static void validateButtonAction(ButtonAction buttonAction)
			throws MessageValidationException {
		// Each action subtype has its own required fields; an unknown subtype is rejected by its
		// simple class name.
		if (buttonAction == null)
			throw new MessageValidationException(
					InternalErrorCode.NULL_VALUE, "Button Action");
		if (buttonAction instanceof OpenUrlAction) {
			OpenUrlAction openUrlAction = (OpenUrlAction) buttonAction;
			// An open-URL action needs a non-empty URL; its format is not checked.
			if (openUrlAction.getUrl() == null || openUrlAction.getUrl()
					.isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"URL", openUrlAction.getUrl());
		} else if (buttonAction instanceof InvokeFunctionAction) {
			InvokeFunctionAction invokeFunctionAction = (InvokeFunctionAction) buttonAction;
			// An invoke-function action needs a non-empty function name.
			if (invokeFunctionAction.getFunctionName() == null
					|| invokeFunctionAction.getFunctionName().isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Function Name",
						invokeFunctionAction.getFunctionName());
		} else if (buttonAction instanceof SystemApiFunctionAction) {
			SystemApiFunctionAction systemApiFunctionAction = (SystemApiFunctionAction) buttonAction;
			// A system API action needs both a function type and a non-empty email ID, checked in
			// that order.
			if (systemApiFunctionAction.getSystemApiFunctionType() == null)
				throw new MessageValidationException(
						InternalErrorCode.NULL_VALUE,
						"System API Function Type");
			if (systemApiFunctionAction.getEmailId() == null
					|| systemApiFunctionAction.getEmailId().isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Email ID in System API Function Action",
						systemApiFunctionAction.getEmailId());
		} else
			throw new MessageValidationException(
					InternalErrorCode.INVALID_VALUE,
					"Button Action",
					buttonAction.getClass().getSimpleName());
	}

	//Function for validating components.
	private static void validateComponents(Iterable<Component<?>> components)
			throws MessageValidationException {
		// Components are optional; an empty collection returns at once.
		if (Iterables.isEmpty(components))
			return;
		for (Component<?> component : components) {
			if (component == null)
				throw new MessageValidationException(
						InternalErrorCode.NULL_VALUE, "Component");
			// The component title is optional for every component type; only a present empty title
			// fails.
			if (component.getComponentTitle() != null && component
					.getComponentTitle()
					.isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Title of Component",
						component.getComponentTitle());
			// Type-specific checks run before the component's buttons, so a component with bad
			// content and bad buttons reports the content error.
			if (component instanceof TableComponent)
				validateTableComponent((TableComponent) component);
			else if (component instanceof ListComponent)
				validateListComponent((ListComponent) component);
			else if (component instanceof ImageComponent)
				validateImageComponent((ImageComponent) component);
			else if (component instanceof TextComponent)
				validateTextComponent((TextComponent) component);
			else if (component instanceof LabelComponent)
				validateLabelComponent((LabelComponent) component);
			else
				throw new MessageValidationException(
						InternalErrorCode.INVALID_VALUE, "Component",
						component.getClass()
								.getSimpleName());
			// Component buttons follow the same rules as message-level buttons.
			validateButtons(component.getButtons());
		}
	}

	//Function for validating table component.
	private static void validateTableComponent(TableComponent tableComponent)
			throws MessageValidationException {
		// Headers are checked for presence, then count, then each name; headerSize is reused below
		// as the required width of every row.
		if (Iterables.isEmpty(tableComponent.getHeaders()))
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Headers of Table Component",
					tableComponent.getHeaders());
		// With two headers and a limit of at least two, headerSize is 2 and this check passes.
		int headerSize = Iterables.size(tableComponent.getHeaders());
		if (headerSize > CliqConstants.Message.TABLE_COLUMN_MAX_LIMIT)
			throw new MessageValidationException(
					InternalErrorCode.MAX_LIMIT_EXCEEDED,
					"Table Headers", CliqConstants.Message.TABLE_COLUMN_MAX_LIMIT, headerSize);
		// Runs before the header set is built, so the set below never holds a null or empty name.
		for (String header : tableComponent.getHeaders())
			if (header == null || header.isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Table Header Name", header);
		// At least one row is required, and the row count is capped by TABLE_ROW_MAX_LIMIT with a
		// strict comparison.
		if (tableComponent.getRows() == null
				|| Iterables.isEmpty(tableComponent.getRows()))
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Table Rows", tableComponent.getRows());

		if (Iterables.size(tableComponent.getRows()) > CliqConstants.Message.TABLE_ROW_MAX_LIMIT)
			throw new MessageValidationException(
					InternalErrorCode.MAX_LIMIT_EXCEEDED,
					"Table Rows", CliqConstants.Message.TABLE_ROW_MAX_LIMIT,
					Iterables.size(tableComponent.getRows()));
		// The header names are collected into a set so each row's keys can be compared regardless
		// of order.
		Set<String> headers = new HashSet<>();
		tableComponent.getHeaders()
				.forEach(header -> headers.add(header));
		// Each row is a map from header name to cell value. With headers Name and Age, a row with
		// keys Name and Age passes, a row with only Name fails the size check (2 versus 1), and a
		// row with Name and City passes the size check but fails the key comparison.
		for (Map<String, String> tableRow : tableComponent.getRows()) {
			// The size check runs first to give the more specific count error.
			if (tableRow.size() != headerSize)
				throw new MessageValidationException(
						InternalErrorCode.TABLE_AND_ROW_HEADER_COUNT_MISMATCH,
						headerSize, tableRow.size());
			// If two headers share a name the set is smaller than headerSize, so no row can pass
			// both this check and the size check above.
			if (!headers.equals(tableRow.keySet()))
				throw new MessageValidationException(
						InternalErrorCode.ROW_HEADER_KEYS_MISMATCH, headers,
						tableRow.keySet());
		}
	}

	//Function for validating list component.
	private static void validateListComponent(ListComponent listComponent)
			throws MessageValidationException {
		// Elements are checked for presence, then each value, then the count, so an oversized list
		// with an empty element reports the empty element.
		if (Iterables.isEmpty(listComponent.getElements()))
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"List Elements", listComponent.getElements());
		for (String element : listComponent.getElements())
			if (element == null || element.isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"List Element", element);
		// The limit is strict: exactly LIST_ELEMENT_MAX_LIMIT elements pass.
		if (Iterables.size(listComponent.getElements()) > CliqConstants.Message.LIST_ELEMENT_MAX_LIMIT)
			throw new MessageValidationException(
					InternalErrorCode.MAX_LIMIT_EXCEEDED,
					"List Elements", CliqConstants.Message.LIST_ELEMENT_MAX_LIMIT,
					Iterables.size(listComponent.getElements()));
	}

	//Function for validating image component.
	private static void validateImageComponent(ImageComponent imageComponent)
			throws MessageValidationException {
		// Same order as the list check: presence, each URL, then the count limit. URL contents are
		// only checked for emptiness.
		if (Iterables.isEmpty(imageComponent.getImageUrls()))
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Image URLs", imageComponent.getImageUrls());
		for (String imageUrl : imageComponent.getImageUrls())
			if (imageUrl == null || imageUrl.isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Image URL", imageUrl);
		// Exactly IMAGE_ELEMENT_MAX_LIMIT URLs pass; one more fails.
		if (Iterables.size(imageComponent.getImageUrls()) > CliqConstants.Message.IMAGE_ELEMENT_MAX_LIMIT)
			throw new MessageValidationException(
					InternalErrorCode.MAX_LIMIT_EXCEEDED,
					"Image URLs", CliqConstants.Message.IMAGE_ELEMENT_MAX_LIMIT,
					Iterables.size(imageComponent.getImageUrls()));
	}

	//Function for validating text component.
	private static void validateTextComponent(TextComponent textComponent)
			throws MessageValidationException {
		// A text component's single text is required.
		if (textComponent.getText() == null
				|| textComponent.getText().isEmpty())
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Text of Text Component", textComponent.getText());
	}

	//Function for validating label component.
	private static void validateLabelComponent(LabelComponent labelComponent)
			throws MessageValidationException {
		// Labels are key/value entries; both sides must be non-empty, and the key is checked
		// before the value.
		if (Iterables.isEmpty(labelComponent.getLabels()))
			throw new MessageValidationException(
					InternalErrorCode.NULL_OR_EMPTY_VALUE,
					"Labels of Label Component", labelComponent.getLabels());
		for (Map.Entry<String, String> label : labelComponent.getLabels()) {
			if (label.getKey() == null || label.getKey().isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Label Key", label.getKey());
			if (label.getValue() == null || label.getValue().isEmpty())
				throw new MessageValidationException(
						InternalErrorCode.NULL_OR_EMPTY_VALUE,
						"Label Value", label.getValue());
		}
		// The count limit runs after every entry has passed, so an empty key is reported ahead of
		// an oversized label set.
		if (Iterables.size(labelComponent.getLabels()) > CliqConstants.Message.LABEL_ELEMENT_MAX_LIMIT)
			throw new MessageValidationException(
					InternalErrorCode.MAX_LIMIT_EXCEEDED,
					"Label Values", CliqConstants.Message.LABEL_ELEMENT_MAX_LIMIT,
					Iterables.size(labelComponent.getLabels()));
	}
}
