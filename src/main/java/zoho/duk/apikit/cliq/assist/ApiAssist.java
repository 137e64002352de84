/*
 * Turns a Message into the JSON payload a Cliq post endpoint takes, then sends it by HTTP POST to
 * the data center's Cliq base URL. Each of the four public post methods does the same steps. It
 * formats its endpoint path and builds the body through getMessageJson, which passes buttons to
 * getButtonJson and each slide to a builder for that component type. It then authenticates either
 * with a zapikey query parameter or with an OAuth header whose token getAccessToken fetches on
 * that call. executeRequest and getAccessToken both read the shared proxy flag from
 * CliqServiceInfoHolder and route through HttpRequestAssist when it is on, while nested constant
 * classes hold the JSON keys, parameter names and header values.
 */
package zoho.duk.apikit.cliq.assist;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import zoho.duk.apikit.cliq.exception.ApiException;
import zoho.duk.apikit.cliq.exception.CliqException;
import zoho.duk.apikit.cliq.exception.MessageValidationException;
import zoho.duk.apikit.cliq.message.Button;
import zoho.duk.apikit.cliq.message.Message;
import zoho.duk.apikit.cliq.message.MessageCard;
import zoho.duk.apikit.cliq.message.components.Component;
import zoho.duk.apikit.cliq.message.components.ImageComponent;
import zoho.duk.apikit.cliq.message.components.LabelComponent;
import zoho.duk.apikit.cliq.message.components.ListComponent;
import zoho.duk.apikit.cliq.message.components.TableComponent;
import zoho.duk.apikit.cliq.message.components.TextComponent;
import zoho.duk.apikit.cliq.param.BotMessageParams;
import zoho.duk.apikit.cliq.param.ChannelMessageAsBotParams;
import zoho.duk.apikit.cliq.param.ChannelMessageParams;
import zoho.duk.apikit.cliq.param.OauthCredentials;
import zoho.duk.apikit.cliq.param.UserMessageParams;
import zoho.duk.apikit.cliq.param.ZApiKeyCredentials;
import zoho.duk.apikit.cliq.util.CliqEnums;
import zoho.duk.apikit.cliq.util.CliqServiceInfoHolder;

/**
 * This is a class comprising of utilities necessary for performing the APIs.
 */
public class ApiAssist {

    /**
     * Shared by executeRequest and getAccessToken to record a failed reply at SEVERE just before
     * an ApiException is thrown for it.
     */
    private static final Logger LOGGER = Logger.getLogger(ApiAssist.class.getName());

    /**
     * Constants for API URI, Param-Key Names, Request Param names and values, etc
     */
    public static class PostMessageApiConstants {

        // Zapikey Authentication Param Name
        public static final String ZAPI_KEY_PARAM = "zapikey";

        // Bot Name Param Name
        public static final String BOT_UNIQUE_NAME_PARAM = "bot_unique_name";

        // Authorization header keys/values
        public static final String AUTHORIZATION_HEADER_PARAM = "Authorization";

        /**
         * Placed before the access token, with a single space between them, to form the
         * Authorization header value in every OAuth branch.
         */
        public static final String ZOHO_OAUTH_HEADER_PREFIX = "Zoho-oauthtoken";

        // Content type header key/value
        public static final String CONTENT_TYPE = "Content-Type";
        /**
         * Sent as the Content-Type of every message post, matching the UTF-8 JSON string body
         * attached to the request.
         */
        public static final String APPLICATION_JSON = "application/json";

        // Message Json Keys for value fetching
        public static final class MessageJsonKeys {
            /**
             * Top-level key for the message content; getMessageJson always calls put with it,
             * though org.json's put drops the key when the value is null.
             */
            public static final String TEXT = "text";
            /**
             * Key of the nested sender object, which is added only when a sender name or a sender
             * icon URL is present.
             */
            public static final String BOT = "bot";

            /**
             * Keys inside the sender object; whichever of name or image is null is left out of
             * that object by put.
             */
            public static final String MESSAGE_SENDER_NAME = "name";
            public static final String MESSAGE_SENDER_IMAGE = "image";

            /**
             * Key of the card object, which is written only when the message carries a
             * MessageCard.
             */
            public static final String CARD = "card";

            /**
             * Key of the top-level button array, written only when at least one button exists;
             * slide buttons use ComponentJsonKeys.BUTTONS instead.
             */
            public static final String BUTTONS = "buttons";

            /**
             * Key of the component array, which getMessageJson always writes, so a message with no
             * components still sends an empty array.
             */
            public static final String SLIDES = "slides";

            /**
             * Key for the comma-joined recipient list, which only postMessageToBot adds to the
             * payload.
             */
            public static final String USER_IDS = "userids";
        }


        /**
         * Keys of the card object; the theme is written as the card theme's param value, the other
         * three straight from the card getters.
         */
        public static final class MessageCardJsonDetailsKeys {
            public static final String TITLE = "title";
            public static final String ICON = "icon";
            public static final String THUMBNAIL = "thumbnail";
            public static final String THEME = "theme";
        }

        public static final class ButtonJsonKeys {
            public static final String LABEL = "label";
            public static final String HINT = "hint";
            public static final String ACTION = "action";
            /**
             * The colour is stored under the key type, so a button object's own type entry holds
             * its colour while the action type lives in the nested action object.
             */
            public static final String COLOUR = "type";
        }

        /**
         * Keys of the action object inside a button; getButtonJson picks exactly one of web, api
         * or name, by action type, as the single key of the data object.
         */
        public static final class ButtonActionJsonKeys {
            public static final String TYPE = "type";
            public static final String DATA = "data";
            public static final String WEB = "web";
            public static final String API = "api";
            public static final String NAME = "name";
        }

        /**
         * Values written under the type key of each slide object, one per component builder.
         */
        public static final class ComponentTypes {
            public static final String TABLE = "table";
            public static final String LIST = "list";
            public static final String IMAGES = "images";
            public static final String TEXT = "text";
            public static final String LABEL = "label";
        }

        /**
         * Keys shared by every slide object; the class is not final, so TableComponentJsonKeys
         * extends it and also reaches TYPE, TITLE, BUTTONS and DATA.
         */
        public static class ComponentJsonKeys {
            // Slide related
            public static final String TYPE = "type";
            public static final String TITLE = "title";
            public static final String BUTTONS = "buttons";
            public static final String DATA = "data";
        }

        /**
         * Table slides nest headers and rows inside their data object, while list and image slides
         * put an array directly under data.
         */
        public static final class TableComponentJsonKeys extends ComponentJsonKeys {
            // Table Details
            public static final String HEADERS = "headers";
            public static final String ROWS = "rows";
        }

    }


    /**
     * Form field names and values for the refresh-token grant that getAccessToken posts, plus the
     * key it reads from the reply; all of them are private to the outer class.
     */
    public static class OAuth {

        // Keys for fetch params
        private static final String GRANT_TYPE_PARAM = "grant_type";
        private static final String REFRESH_TOKEN_PARAM = "refresh_token";
        private static final String CLIENT_ID_PARAM = "client_id";
        private static final String CLIENT_SECRET_PARAM = "client_secret";

        // Values for fetch params
        private static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";

        // Keys for fetching params
        private static final String ACCESS_TOKEN_KEY = "access_token";
    }

    /**
     * Invoke API to post given message by bot in user specific cliq clients.
     *
     * @param dc                data center
     * @param botMessageParams message param to be posted
     * @throws Exception exception
     */
    public static void postMessageToBot(CliqEnums.DC dc, BotMessageParams botMessageParams) throws Exception {

        // Each DC supplies its own Cliq host, so the same params reach a different region
        // depending on the dc passed in.
        String basePath = dc.getCliqBaseUrl();
        // The API enum holds a format template, and the bot's unique name is substituted into it
        // to form the path.
        String relativePath = String.format(CliqEnums.Api.POST_MESSAGE_TO_BOT.getUrl(), botMessageParams.getBotUniqueName());

        // Text, sender, card, buttons and slides are built first; the recipient list is then added
        // on top of that shared payload.
        JSONObject messageJson = getMessageJson(botMessageParams.getMessage());
        // Recipients are joined with commas and no spaces, so a list of u1 and u2 becomes the
        // single string u1,u2; an empty list yields an empty string.
        messageJson.put(PostMessageApiConstants.MessageJsonKeys.USER_IDS, String.join(",",botMessageParams.getEmailIdsToSendMessage()));

        // Pretty-printed with an indent of two; this changes only whitespace, not the JSON content
        // sent.
        String body = messageJson.toString(2);

        HttpPost postRequest;

        // Check if ZApikey is given as auth
        if (botMessageParams.getAuthorizationCredentials() instanceof ZApiKeyCredentials) {
            ZApiKeyCredentials zApiKeyCredentials = (ZApiKeyCredentials) botMessageParams.getAuthorizationCredentials();
            // URIBuilder appends the key as an encoded query parameter, so the full URI is base
            // plus path plus the zapikey query, and no Authorization header is added on this
            // branch.
            URI uri = new URIBuilder(basePath + relativePath)
                    .addParameter(PostMessageApiConstants.ZAPI_KEY_PARAM, zApiKeyCredentials.getZapiKey())
                    .build();
            postRequest = new HttpPost(uri);
        } else {
            // Else, perform OAuth by hitting the Zoho Accounts Access-Token API

            OauthCredentials oauthCredentials = (OauthCredentials) botMessageParams.getAuthorizationCredentials();

            // Any credentials that are not ZApiKeyCredentials reach this branch and are cast to
            // OauthCredentials; the URI has no query parameters because the token travels in a
            // header.
            URI uri = new URIBuilder(basePath + relativePath).build();

            // The token is fetched by a separate blocking POST before this request is sent, so a
            // token failure throws from getAccessToken and the message is never posted.
            postRequest = new HttpPost(uri);

            // Fetch access-token to add in header
            postRequest.addHeader(PostMessageApiConstants.AUTHORIZATION_HEADER_PARAM,
                    PostMessageApiConstants.ZOHO_OAUTH_HEADER_PREFIX + " " + getAccessToken(dc, oauthCredentials));
        }
        // Set after the branch so both auth paths send the JSON content type.
        postRequest.addHeader(PostMessageApiConstants.CONTENT_TYPE, PostMessageApiConstants.APPLICATION_JSON);
        // Encoding the body explicitly as UTF-8 keeps non-ASCII message text intact whatever the
        // platform default charset is.
        postRequest.setEntity(new StringEntity(body, StandardCharsets.UTF_8));

        // The label appears in the log line and in the ApiException when the reply status is
        // neither 200 nor 204.
        executeRequest(postRequest, "Post message to bot");

    }

    /**
     * Invoke API to post given message in given cliq channel
     *
     * @param dc                   data center
     * @param channelMessageParams channel message params
     * @throws Exception exception.
     */
    public static void postMessageToChannel(CliqEnums.DC dc, ChannelMessageParams channelMessageParams) throws Exception {

        // Same flow as postMessageToBot, except the path is keyed by the channel's unique name and
        // no recipient list is added to the body.
        String basePath = dc.getCliqBaseUrl();

        // Add Action API Path
        String relativePath = String.format(
                CliqEnums.Api.POST_MESSAGE_TO_CHANNEL.getUrl(),
                channelMessageParams.getChannelUniqueName());

        // Build the payload
        JSONObject messageJson = getMessageJson(channelMessageParams.getMessage());

        String body = messageJson.toString(2);

        HttpPost postRequest;

        // Check if ZApikey is given as auth
        if (channelMessageParams.getAuthorizationCredentials() instanceof ZApiKeyCredentials) {
            // Key-based auth: the only query parameter is zapikey, and no header carries
            // credentials.
            ZApiKeyCredentials zApiKeyCredentials = (ZApiKeyCredentials) channelMessageParams.getAuthorizationCredentials();
            URI uri = new URIBuilder(basePath + relativePath)
                    .addParameter(PostMessageApiConstants.ZAPI_KEY_PARAM, zApiKeyCredentials.getZapiKey())
                    .build();
            postRequest = new HttpPost(uri);
        } else {
            // Else, perform OAuth by hitting the Zoho Accounts Access-Token API

            OauthCredentials oauthCredentials = (OauthCredentials) channelMessageParams.getAuthorizationCredentials();

            // The OAuth branch builds the bare path; the token is added as a header below.
            URI uri = new URIBuilder(basePath + relativePath)
                    .build();

            postRequest = new HttpPost(uri);

            // Fetch access-token to add in header
            postRequest.addHeader(PostMessageApiConstants.AUTHORIZATION_HEADER_PARAM,
                    PostMessageApiConstants.ZOHO_OAUTH_HEADER_PREFIX + " " + getAccessToken(dc, oauthCredentials));
        }

        // Headers and body are attached identically for both auth branches before the request is
        // sent.
        postRequest.addHeader(PostMessageApiConstants.CONTENT_TYPE, PostMessageApiConstants.APPLICATION_JSON);
        postRequest.setEntity(new StringEntity(body, StandardCharsets.UTF_8));

        executeRequest(postRequest, "Post message to channel");
    }

    /**
     * Invoke API to post given message in given cliq channel as a bot
     *
     * @param dc                         data center
     * @param channelMessageAsBotParams channel message as bot params
     * @throws Exception exception.
     */
    public static void postMessageToChannelAsBot(CliqEnums.DC dc, ChannelMessageAsBotParams channelMessageAsBotParams) throws Exception {

        // Uses the same channel post path template as postMessageToChannel; the bot is named by a
        // bot_unique_name query parameter rather than in the path.
        String basePath = dc.getCliqBaseUrl();

        // Add Action API Path
        String relativePath = String.format(
                CliqEnums.Api.POST_MESSAGE_TO_CHANNEL.getUrl(),
                channelMessageAsBotParams.getChannelUniqueName());

        // Build the payload
        JSONObject messageJson = getMessageJson(channelMessageAsBotParams.getMessage());

        String body = messageJson.toString(2);

        HttpPost postRequest;

        // Check if ZApikey is given as auth
        if (channelMessageAsBotParams.getAuthorizationCredentials() instanceof ZApiKeyCredentials) {
            ZApiKeyCredentials zApiKeyCredentials = (ZApiKeyCredentials) channelMessageAsBotParams.getAuthorizationCredentials();
            // Both branches add bot_unique_name; in this one it follows zapikey as a second query
            // parameter.
            URI uri = new URIBuilder(basePath + relativePath)
                    .addParameter(PostMessageApiConstants.ZAPI_KEY_PARAM, zApiKeyCredentials.getZapiKey())
                    .addParameter(PostMessageApiConstants.BOT_UNIQUE_NAME_PARAM, channelMessageAsBotParams.getBotUniqueName())
                    .build();
            postRequest = new HttpPost(uri);
        } else {
            // Else, perform OAuth by hitting the Zoho Accounts Access-Token API

            OauthCredentials oauthCredentials = (OauthCredentials) channelMessageAsBotParams.getAuthorizationCredentials();

            // Keeps the bot_unique_name parameter, as the key branch does, while the credentials
            // move into the Authorization header.
            URI uri = new URIBuilder(basePath + relativePath)
                    .addParameter(PostMessageApiConstants.BOT_UNIQUE_NAME_PARAM, channelMessageAsBotParams.getBotUniqueName())
                    .build();

            postRequest = new HttpPost(uri);

            // Fetch access-token to add in header
            postRequest.addHeader(PostMessageApiConstants.AUTHORIZATION_HEADER_PARAM,
                    PostMessageApiConstants.ZOHO_OAUTH_HEADER_PREFIX + " " + getAccessToken(dc, oauthCredentials));
        }

        // Content type and UTF-8 body are set the same way as in the other post methods, after the
        // auth branch.
        postRequest.addHeader(PostMessageApiConstants.CONTENT_TYPE, PostMessageApiConstants.APPLICATION_JSON);
        postRequest.setEntity(new StringEntity(body, StandardCharsets.UTF_8));

        executeRequest(postRequest, "Post message to channel as bot");
    }

    /**
     * Invoke API to post given message to given cliq user
     *
     * @param dc                data center
     * @param userMessageParams userMessageParams
     * @throws Exception exception.
     */
    public static void postMessageToUser(CliqEnums.DC dc, UserMessageParams userMessageParams) throws Exception {

        // The path is formed by putting the recipient's email id into the user-post template;
        // everything after this matches postMessageToChannel.
        String basePath = dc.getCliqBaseUrl();

        // Add Action API Path
        String relativePath = String.format(
                CliqEnums.Api.POST_MESSAGE_TO_USER.getUrl(),
                userMessageParams.getEmailId());

        // Build the payload
        JSONObject messageJson = getMessageJson(userMessageParams.getMessage());

        String body = messageJson.toString(2);

        HttpPost postRequest;

        // Check if ZApikey is given as auth
        if (userMessageParams.getAuthorizationCredentials() instanceof ZApiKeyCredentials) {
            // With key auth the request URI carries zapikey and nothing else in its query.
            ZApiKeyCredentials zApiKeyCredentials = (ZApiKeyCredentials) userMessageParams.getAuthorizationCredentials();
            URI uri = new URIBuilder(basePath + relativePath)
                    .addParameter(PostMessageApiConstants.ZAPI_KEY_PARAM, zApiKeyCredentials.getZapiKey())
                    .build();
            postRequest = new HttpPost(uri);
        } else {
            // Else, perform OAuth by hitting the Zoho Accounts Access-Token API

            OauthCredentials oauthCredentials = (OauthCredentials) userMessageParams.getAuthorizationCredentials();

            // OAuth path: no query parameters, the token is attached as a header on the next
            // steps.
            URI uri = new URIBuilder(basePath + relativePath).build();

            postRequest = new HttpPost(uri);

            // Fetch access-token to add in header
            postRequest.addHeader(PostMessageApiConstants.AUTHORIZATION_HEADER_PARAM,
                    PostMessageApiConstants.ZOHO_OAUTH_HEADER_PREFIX + " " + getAccessToken(dc, oauthCredentials));
        }

        // Applied after the branch so both auth modes send the same JSON body and content type.
        postRequest.addHeader(PostMessageApiConstants.CONTENT_TYPE, PostMessageApiConstants.APPLICATION_JSON);
        postRequest.setEntity(new StringEntity(body, StandardCharsets.UTF_8));

        executeRequest(postRequest, "Post message to user");
    }

    /**
     * Invoke API to get access token using the given credentials against a particular data center.
     *
     * @param dc                data center
     * @param oauthCredentials oauth credentials
     * @throws IOException  if any IO issues occur
     * @throws CliqException exception
     */
    public static String getAccessToken(CliqEnums.DC dc, OauthCredentials oauthCredentials) throws IOException, CliqException {

        // Build the API POST Request
        HttpPost postRequest = new HttpPost(dc.getAccountsBaseUrl() + CliqEnums.Api.ACCOUNTS_OAUTH_TOKEN.getUrl());

        // Add params
        List<NameValuePair> postParams = new ArrayList<>();
        // Refresh-token grant: grant_type, refresh_token, client_id and client_secret are sent as
        // form fields in the body, not as query parameters.
        postParams.add(new BasicNameValuePair(OAuth.GRANT_TYPE_PARAM, OAuth.GRANT_TYPE_REFRESH_TOKEN));
        postParams.add(new BasicNameValuePair(OAuth.REFRESH_TOKEN_PARAM, oauthCredentials.getRefreshToken()));
        postParams.add(new BasicNameValuePair(OAuth.CLIENT_ID_PARAM, oauthCredentials.getClientId()));
        postParams.add(new BasicNameValuePair(OAuth.CLIENT_SECRET_PARAM, oauthCredentials.getClientSecret()));

        // UrlEncodedFormEntity turns the pairs into an application/x-www-form-urlencoded body, in
        // the order they were added.
        postRequest.setEntity(new UrlEncodedFormEntity(postParams));

        // Execute request and fetch response
        boolean isProxyNeeded = CliqServiceInfoHolder.proxyNeeded();

        // The flag is read once, so the proxy route set on the request and the client chosen below
        // always agree.
        if (isProxyNeeded) {
            // setProxy replaces the request's config with one naming the proxy host and port;
            // getProxyClient supplies the proxy login.
            HttpRequestAssist.setProxy(postRequest);
        }

        // A new client is built on each call, and both the response and the client are closed when
        // the block exits, whether or not an exception is thrown.
        try (CloseableHttpClient httpClient = isProxyNeeded ? HttpRequestAssist.getProxyClient()
                : HttpClients.custom().build(); CloseableHttpResponse httpResponse = httpClient.execute(postRequest)) {

            // The body is read whatever the status code; success is judged only by whether
            // access_token is present in the reply.
            String response = EntityUtils.toString(httpResponse.getEntity());

            // A reply that is not a JSON object makes the JSONObject constructor throw a
            // JSONException before the key check.
            JSONObject responseJson = new JSONObject(response);

            // A reply without access_token is logged and turned into an ApiException that carries
            // the pretty-printed reply.
            if (!responseJson.has(OAuth.ACCESS_TOKEN_KEY)) {
                LOGGER.log(Level.SEVERE, String.format("Zoho Accounts Access Token Fetch API Failed with Response - [%s]", responseJson));

                throw new ApiException(ApiException.InternalErrorCode.API_FAILED,
                        "Zoho Accounts Access Token Fetch", responseJson.toString(2));
            }

            // getString throws a JSONException if the access_token value is not a string.
            return responseJson.getString(OAuth.ACCESS_TOKEN_KEY);
        }
    }

    /**
     * Sends a prepared message post and treats only status 200 or 204 as success; on success the
     * reply body is not read.
     */
    private static void executeRequest(HttpPost postRequest, String methodName) throws Exception {

        // Same single read of the proxy flag as in getAccessToken, so the request config and the
        // client match.
        boolean isProxyNeeded = CliqServiceInfoHolder.proxyNeeded();

        if (isProxyNeeded) {
            HttpRequestAssist.setProxy(postRequest);
        }

        // A fresh client per post; the response and the client are both closed by
        // try-with-resources on every exit path.
        try (CloseableHttpClient httpClient = isProxyNeeded ? HttpRequestAssist.getProxyClient()
                : HttpClients.custom().build(); CloseableHttpResponse httpResponse = httpClient.execute(postRequest)) {

            // Only 200 and 204 count as success
            if (200 != httpResponse.getStatusLine().getStatusCode()
                    && 204 != httpResponse.getStatusLine().getStatusCode()) {
                // The body is read only on failure, to be logged and put into the exception; for
                // example, a 400 reply throws ApiException with methodName and that body.
                String response = EntityUtils.toString(httpResponse.getEntity());
                LOGGER.log(Level.SEVERE, String.format("Failed to %s: Response : [%s]", methodName, response));
                throw new ApiException(ApiException.InternalErrorCode.API_FAILED, methodName, response);
            }

        }
    }

    /**
     * Builds the payload shared by all four post methods; buttons and slides keep list order, and
     * a MessageValidationException from any builder propagates to the caller.
     */
    private static JSONObject getMessageJson(Message message) throws MessageValidationException {

        // Build the message-request json
        JSONObject messageJson = new JSONObject();

        // Add text
        messageJson.put(PostMessageApiConstants.MessageJsonKeys.TEXT, message.getMessageContent());

        // Add bot info if set
        if ((null != message.getMessageSenderName()) || (null != message.getMessageSenderIconUrl())) {
            // Created when either field is set; put leaves out a null entry, so a sender with only
            // a name gives an object holding just name.
            JSONObject botJson = new JSONObject();

            // Set the sender name
            botJson.put(PostMessageApiConstants.MessageJsonKeys.MESSAGE_SENDER_NAME, message.getMessageSenderName());

            // Set the sender icon
            botJson.put(PostMessageApiConstants.MessageJsonKeys.MESSAGE_SENDER_IMAGE, message.getMessageSenderIconUrl());

            messageJson.put(PostMessageApiConstants.MessageJsonKeys.BOT, botJson);
        }

        // Add card info
        if (null != message.getMessageCard()) {
            // Title, icon and thumbnail are written straight from the card, where a null value
            // drops its key; the theme is written as its param value.
            MessageCard cardDetails = message.getMessageCard();

            JSONObject cardJson = new JSONObject();
            // Set the title
            cardJson.put(PostMessageApiConstants.MessageCardJsonDetailsKeys.TITLE, cardDetails.getTitle());

            // Set the icon
            cardJson.put(PostMessageApiConstants.MessageCardJsonDetailsKeys.ICON, cardDetails.getIconUrl());

            // Set the card thumbnail if available
            cardJson.put(PostMessageApiConstants.MessageCardJsonDetailsKeys.THUMBNAIL, cardDetails.getThumbnailUrl());

            // Set the card theme
            cardJson.put(PostMessageApiConstants.MessageCardJsonDetailsKeys.THEME, cardDetails.getMessageCardTheme().getParamValue());

            // The card is attached under its own key, alongside text and sender.
            messageJson.put(PostMessageApiConstants.MessageJsonKeys.CARD, cardJson);
        }

        // Add buttons info
        JSONArray buttonsJsonArray = new JSONArray();
        // Each button goes through getButtonJson, which throws for an unsupported action type and
        // so stops the whole payload.
        for (Button button : message.getButtons()) {
            buttonsJsonArray.put(getButtonJson(button));
        }

        // If buttons array is not empty, add it to the main message payload
        if (!buttonsJsonArray.isEmpty()) {
            // An empty array is left out, so a message without buttons has no buttons key at all.
            messageJson.put(PostMessageApiConstants.MessageJsonKeys.BUTTONS, buttonsJsonArray);
        }

        // Add components info
        JSONArray componentJsonArray = new JSONArray();
        // Dispatch is by runtime type, with the four checks tested in order; any component that is
        // not a table, list, image or text is cast to LabelComponent.
        for (Component<?> component :  message.getComponents()) {

            JSONObject componentJson;
            if (component instanceof TableComponent) {
                componentJson = getTableComponentJson((TableComponent) component);
            } else if (component instanceof ListComponent) {
                componentJson = getListComponentJson((ListComponent) component);
            } else if (component instanceof ImageComponent) {
                componentJson = getImageComponentJson((ImageComponent) component);
            } else if (component instanceof TextComponent) {
                componentJson = getTextComponentJson((TextComponent) component);
            } else {
                componentJson = getLabelComponentJson((LabelComponent) component);
            }

            // Slides are appended in the message's component order.
            componentJsonArray.put(componentJson);
        }

        // Unlike buttons, slides are always written, so an empty component list sends an empty
        // array.
        messageJson.put(PostMessageApiConstants.MessageJsonKeys.SLIDES, componentJsonArray);

        return messageJson;

    }

    /**
     * Produces a button object with label, hint and colour under type, plus an action object whose
     * data holds one key chosen by the action type.
     */
    private static JSONObject getButtonJson(Button button) throws MessageValidationException {

        // Build the button
        JSONObject buttonJson = new JSONObject();

        // Set label name
        buttonJson.put(PostMessageApiConstants.ButtonJsonKeys.LABEL, button.getLabelName());

        // Set hint if specified
        buttonJson.put(PostMessageApiConstants.ButtonJsonKeys.HINT, button.getHint());

        // Set colour
        buttonJson.put(PostMessageApiConstants.ButtonJsonKeys.COLOUR,
                button.getButtonColour().getParamValue());

        // Set the action
        JSONObject actionJson = new JSONObject();

        // Set the action type
        actionJson.put(PostMessageApiConstants.ButtonActionJsonKeys.TYPE,
                button.getButtonAction().getButtonActionType().getParamValue());

        // Set the data
        String dataKeyName;
        // Example: an OPEN_URL action gives action {type: its param value, data: {web: the
        // action's param value}}; SYSTEM_API uses api and INVOKE_FUNCTION uses name.
        switch (button.getButtonAction().getButtonActionType()) {
            case OPEN_URL:
                dataKeyName = PostMessageApiConstants.ButtonActionJsonKeys.WEB;
                break;
            case SYSTEM_API:
                dataKeyName = PostMessageApiConstants.ButtonActionJsonKeys.API;
                break;
            case INVOKE_FUNCTION:
                dataKeyName = PostMessageApiConstants.ButtonActionJsonKeys.NAME;
                break;
            default: {
                // Any other action type is rejected with INVALID_VALUE, naming the type that was
                // not matched.
                throw new MessageValidationException(MessageValidationException.InternalErrorCode.INVALID_VALUE,
                        "Button Action Type", button.getButtonAction().getButtonActionType());
            }
        }

        JSONObject actionDataJson = new JSONObject();
        // The action's own param value is stored under the chosen key as the only entry of data.
        actionDataJson.put(dataKeyName, button.getButtonAction().getParamValue());

        actionJson.put(PostMessageApiConstants.ButtonActionJsonKeys.DATA, actionDataJson);

        // Add the action data
        buttonJson.put(PostMessageApiConstants.ButtonJsonKeys.ACTION, actionJson);

        return buttonJson;
    }

    /**
     * Table slide: data is an object with a headers array and a rows array, with each row map
     * becoming one JSON object keyed by column.
     */
    private static JSONObject getTableComponentJson(TableComponent tableComponent) throws MessageValidationException {

        // Build this table component
        JSONObject tableComponentJson = new JSONObject();

        tableComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.TYPE, PostMessageApiConstants.ComponentTypes.TABLE);
        tableComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.TITLE, tableComponent.getComponentTitle());

        // Build the Data key
        JSONObject dataJson = new JSONObject();

        // Add the headers
        dataJson.put(PostMessageApiConstants.TableComponentJsonKeys.HEADERS, new JSONArray(tableComponent.getHeaders()));

        // Add the table rows
        JSONArray rowsJsonArray = new JSONArray();
        for (Map<String, String> row : tableComponent.getRows()) {
            // Each row map becomes an object keyed by that row's map keys; org.json objects do not
            // keep insertion order, so only the headers array carries column order in the payload.
            rowsJsonArray.put(new JSONObject(row));
        }

        dataJson.put(PostMessageApiConstants.TableComponentJsonKeys.ROWS, rowsJsonArray);

        tableComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.DATA, dataJson);

        // Add the buttons
        JSONArray tableButtonsJsonArray = new JSONArray();

        for (Button button : tableComponent.getButtons()) {
            tableButtonsJsonArray.put(getButtonJson(button));
        }

        // Slide buttons follow the same rule as message buttons: the key appears only when at
        // least one button exists.
        if (!tableButtonsJsonArray.isEmpty()) {
            tableComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.BUTTONS, tableButtonsJsonArray);
        }

        return tableComponentJson;

    }

    /**
     * List slide: data is a flat array built from the elements, in their order.
     */
    private static JSONObject getListComponentJson(ListComponent listComponent) throws MessageValidationException {

        // Build this list component
        JSONObject listComponentJson = new JSONObject();

        listComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.TYPE, PostMessageApiConstants.ComponentTypes.LIST);
        listComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.TITLE, listComponent.getComponentTitle());

        // Add the elements
        listComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.DATA, new JSONArray(listComponent.getElements()));

        // Add the buttons
        JSONArray listButtonsJsonArray = new JSONArray();
        for (Button button : listComponent.getButtons()) {
            listButtonsJsonArray.put(getButtonJson(button));
        }

        if (!listButtonsJsonArray.isEmpty()) {
            listComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.BUTTONS, listButtonsJsonArray);
        }

        return listComponentJson;
    }

    /**
     * Image slide: typed images, with data as the array of image URLs.
     */
    private static JSONObject getImageComponentJson(ImageComponent imageComponent) throws MessageValidationException {

        // Build this image component
        JSONObject imageComponentJson = new JSONObject();

        imageComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.TYPE, PostMessageApiConstants.ComponentTypes.IMAGES);
        imageComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.TITLE, imageComponent.getComponentTitle());

        // Add the image urls
        imageComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.DATA, new JSONArray(imageComponent.getImageUrls()));

        // Add the buttons
        JSONArray imageButtonsJsonArray = new JSONArray();
        for (Button button : imageComponent.getButtons()) {
            imageButtonsJsonArray.put(getButtonJson(button));
        }

        if (!imageButtonsJsonArray.isEmpty()) {
            imageComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.BUTTONS, imageButtonsJsonArray);
        }

        return imageComponentJson;
    }

    /**
     * Text slide: data is the text string itself rather than an array.
     */
    private static JSONObject getTextComponentJson(TextComponent textComponent) throws MessageValidationException {
        // Build this text component
        JSONObject textComponentJson = new JSONObject();

        textComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.TYPE, PostMessageApiConstants.ComponentTypes.TEXT);
        textComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.TITLE, textComponent.getComponentTitle());

        // Add text content
        textComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.DATA, textComponent.getText());

        // Add the buttons
        JSONArray textButtonsJsonArray = new JSONArray();
        for (Button button : textComponent.getButtons()) {
            textButtonsJsonArray.put(getButtonJson(button));
        }

        if (!textButtonsJsonArray.isEmpty()) {
            textComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.BUTTONS, textButtonsJsonArray);
        }

        return textComponentJson;
    }

    /**
     * Label slide: data is an array of one-entry objects, one per label pair.
     */
    private static JSONObject getLabelComponentJson(LabelComponent labelComponent) throws MessageValidationException {
        // Build this label component
        JSONObject labelComponentJson = new JSONObject();

        labelComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.TYPE, PostMessageApiConstants.ComponentTypes.LABEL);
        labelComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.TITLE, labelComponent.getComponentTitle());

        JSONArray labelDataJsonArray = new JSONArray();
        // Each pair becomes its own single-key object, so pairs Status to Open and Owner to Team
        // give [{Status: Open}, {Owner: Team}], in iteration order and even when keys repeat.
        labelComponent.getLabels().forEach(entry -> {
            JSONObject labelJson = new JSONObject();
            labelJson.put(entry.getKey(), entry.getValue());
            labelDataJsonArray.put(labelJson);
        });

        labelComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.DATA, labelDataJsonArray);

        // Add the buttons
        JSONArray labelButtonsJsonArray = new JSONArray();
        for (Button button : labelComponent.getButtons()) {
            labelButtonsJsonArray.put(getButtonJson(button));
        }

        // As for other slides, the buttons key is added only when the label slide has at least one
        // button.
        if (!labelButtonsJsonArray.isEmpty()) {
            labelComponentJson.put(PostMessageApiConstants.ComponentJsonKeys.BUTTONS, labelButtonsJsonArray);
        }

        return labelComponentJson;
    }


}
