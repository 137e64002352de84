/*
 * Builds the base checked exception whose message comes from an error code plus format arguments.
 * Each constructor passes the code's template through String.format and prefixes the code in
 * brackets. Subclasses reuse this path and supply their own code enums.
 */
package zoho.duk.apikit.cliq.exception;

public class CliqException extends Exception {

    /**
     * Without arguments, the template is formatted with an empty argument array, so it must
     * contain no %s placeholders, or String.format throws MissingFormatArgumentException.
     */
    public CliqException(ErrorCode errorCode) {
        super(buildExceptionMessage(errorCode));
    }

    public CliqException(ErrorCode errorCode, Object... args) {
        super(buildExceptionMessage(errorCode, args));
    }

    private static String buildExceptionMessage(ErrorCode errorCode, Object... args) {
        return buildMessage(errorCode, errorCode.getExceptionMessage(), args);
    }

    /**
     * NULL_VALUE with argument "userId" yields "[NULL_VALUE] [userId] cannot be null", because
     * getCode falls back to the constant name.
     */
    private static String buildMessage(ErrorCode errorCode, String message, Object... args) {
        return "[" + errorCode.getCode() + "] " + String.format(message, args);
    }

    /**
     * Placeholders are filled in order; NEGATIVE_VALUE and NULL_OR_EMPTY_VALUE take two arguments,
     * the name first and the given value second.
     */
    public enum InternalErrorCode implements ErrorCode {
        SERVICE_INFO_NOT_REGISTERED("Service info not registered"),
        SERVICE_INFO_ALREADY_REGISTERED("Service info already registered with the instance %s"),
        NULL_VALUE("[%s] cannot be null"),
        NEGATIVE_VALUE("[%s] cannot be negative. Given value : [%s]"),
        NULL_OR_EMPTY_VALUE("[%s] cannot be null or empty. Given value : [%s]");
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
