package app.util;

/**
 * Thrown when a blocking request is made from the main thread.
 */
public class MainThreadException extends RuntimeException {

    public MainThreadException(String message) {
        super(message);
    }
}
