/*
 * Maps request options to the strings the API expects, pairs each data centre with its accounts
 * and chat base URLs, and lists relative API paths. Callers read the API string through each
 * enum's getter rather than through name().
 */
package zoho.duk.apikit.cliq.util;

public class CliqEnums {
    public enum MessageCardTheme {
        /**
         * DEFAULT carries null, so getParamValue returns null and no theme string exists for it.
         */
        DEFAULT(null),
        BASIC("basic"),
        POLL("poll"),
        MODERN_INLINE("modern-inline"),
        PROMPT("prompt");

        private final String paramValue;

        MessageCardTheme(String paramValue) {
            this.paramValue = paramValue;
        }

        public String getParamValue() {
            return paramValue;
        }
    }

    public enum ButtonColour {
        /**
         * As with the theme, DEFAULT maps to null, while GREEN and RED map to the one-character
         * values + and -.
         */
        DEFAULT(null),
        GREEN("+"),
        RED("-");

        private final String paramValue;

        ButtonColour(String paramValue) {
            this.paramValue = paramValue;
        }

        public String getParamValue() {
            return paramValue;
        }
    }

    public enum ButtonActionType {
        /**
         * Each action type maps to a dotted action name, for example INVOKE_FUNCTION gives
         * invoke.function.
         */
        OPEN_URL("open.url"),
        INVOKE_FUNCTION("invoke.function"),
        SYSTEM_API("system.api");

        private final String paramValue;

        ButtonActionType(String paramValue) {
            this.paramValue = paramValue;
        }

        public String getParamValue() {
            return paramValue;
        }
    }

    public enum SystemApiFunctionType {
        START_CHAT("startchat"),
        AUDIO_CALL("audiocall"),
        VIDEO_CALL("videocall");

        private final String paramValue;

        SystemApiFunctionType(String paramValue) {
            this.paramValue = paramValue;
        }

        public String getParamValue() {
            return paramValue;
        }
    }

    /**
     * Has no parameter value; it only tells the two credential kinds apart.
     */
    public enum AuthType {
        ZAPI_KEY,
        OAUTH
    }

    /**
     * Every base URL ends with a slash, so appending an Api path, which has no leading slash,
     * yields exactly one separator.
     */
    public enum DC {
        US("https://accounts.zoho.com/", "https://cliq.zoho.com/"),
        EU("https://accounts.zoho.eu/", "https://cliq.zoho.eu/"),
        CN("https://accounts.zoho.com.cn/", "https://cliq.zoho.com.cn/"),
        IN("https://accounts.zoho.in/", "https://cliq.zoho.in/"),
        AU("https://accounts.zoho.com.au/", "https://cliq.zoho.com.au/"),
        JP("https://accounts.zoho.jp/", "https://cliq.zoho.jp/"),
        CA("https://accounts.zohocloud.ca/", "https://cliq.zohocloud.ca/"),
        SA("https://accounts.zoho.sa/", "https://cliq.zoho.sa/"),
        UAE("https://accounts.zoho.ae/", "https://cliq.zoho.ae/");

        private final String accountsBaseUrl;
        private final String cliqBaseUrl;

        DC(String accountsBaseUrl, String cliqBaseUrl) {
            this.accountsBaseUrl = accountsBaseUrl;
            this.cliqBaseUrl = cliqBaseUrl;
        }

        public String getAccountsBaseUrl() {
            return accountsBaseUrl;
        }

        public String getCliqBaseUrl() {
            return cliqBaseUrl;
        }
    }

    /**
     * Paths relative to a base URL; those with %s take one identifier by format-style
     * substitution, for example a channel name in POST_MESSAGE_TO_CHANNEL.
     */
    public enum Api {
        /**
         * The one path here without a placeholder.
         */
        ACCOUNTS_OAUTH_TOKEN("oauth/v2/token"),
        POST_MESSAGE_TO_BOT("api/v2/bots/%s/message"),
        POST_MESSAGE_TO_CHANNEL("api/v2/channelsbyname/%s/message"),
        POST_MESSAGE_TO_USER("api/v2/buddies/%s/message");

        private final String url;

        Api(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
