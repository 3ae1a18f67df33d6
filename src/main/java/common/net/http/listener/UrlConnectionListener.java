package common.net.http.listener;

/**
 * Receives the outcome of one UrlConnectionTask.
 */
public interface UrlConnectionListener {

    /** The body of a 200 answer, with the index the task was given. */
    void UrlConnectionResult(String result, int index);

    /** Any other answer, or no answer. */
    void ConnectionError();
}
