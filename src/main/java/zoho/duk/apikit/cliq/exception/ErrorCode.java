/*
 * Describes an error code as a message template and a code string that defaults to the constant's
 * name.
 */
package zoho.duk.apikit.cliq.exception;

public interface ErrorCode {
    /**
     * Enum constants already supply name(), so an enum only has to implement getExceptionMessage.
     */
    String name();
    String getExceptionMessage();
    default String getCode() {
        return name();
    }
}
