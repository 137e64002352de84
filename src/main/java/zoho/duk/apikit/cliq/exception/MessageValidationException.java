/*
 * Defines the exception for invalid message content, with error codes whose templates take the
 * field name, value, limits or header lists to report. It formats messages the same way as its
 * parent exception.
 */
package zoho.duk.apikit.cliq.exception;

public class MessageValidationException extends CliqException {

    public MessageValidationException(ErrorCode errorCode, Object... args) {
        super(errorCode, args);
    }

    public enum InternalErrorCode implements ErrorCode {
        INVALID_VALUE("Invalid value is given for [%s]. Given value is [%s]"),
        UNSUPPORTED_ARGUMENT("The given argument [%s] is not supported in [%s]."),
        /**
         * Shares its constant name with the parent's code, so the bracketed code is identical and
         * only the template text tells the two apart.
         */
        NULL_VALUE("[%s] cannot be null"),
        NULL_OR_EMPTY_VALUE("[%s] cannot be null or empty. Given value is [%s]"),
        /**
         * Needs three arguments in order: name, limit and actual size; ("buttons", 5, 7) gives
         * "[MAX_LIMIT_EXCEEDED] [buttons] exceeds max limit of [5]. Given size is [7]".
         */
        MAX_LIMIT_EXCEEDED("[%s] exceeds max limit of [%s]. Given size is [%s]"),
        TABLE_AND_ROW_HEADER_COUNT_MISMATCH("Table header and row count mismatch. Header count : [%s] and Row count : [%s]"),
        /**
         * The header arguments go through %s, so a collection passed here prints in its own
         * toString form.
         */
        ROW_HEADER_KEYS_MISMATCH("Mismatch between table headers and row headers. Expected Table headers: %s, Actual row headers: %s");
        private final String message;

        InternalErrorCode(String message) {
            this.message = message;
        }

        @Override
        public String getExceptionMessage() {
            return message;
        }
    }
}
