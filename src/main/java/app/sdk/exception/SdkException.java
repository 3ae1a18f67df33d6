/*
 * An IllegalArgumentException subtype that is built from a message string alone.
 */
package app.sdk.exception;

public class SdkException extends IllegalArgumentException {
    public SdkException(String exceptionString) {
        super(exceptionString);
    }
}
