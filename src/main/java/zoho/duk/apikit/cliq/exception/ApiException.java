/*
 * Defines the exception for failed API calls, with its own error codes, built on the shared
 * message formatting of its parent exception.
 */
package zoho.duk.apikit.cliq.exception;

public class ApiException extends CliqException {

    public ApiException(ErrorCode errorCode, Object... args){
        super(errorCode, args);
    }

    public enum InternalErrorCode implements ErrorCode {
        /**
         * The uppercase %S prints its argument in capitals, so a first argument of "post" gives
         * "POST API failed - [reason]".
         */
        API_FAILED("%S API failed - [%s]");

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
