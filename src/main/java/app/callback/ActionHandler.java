package app.callback;

/**
 * A main-screen tab that the host and the ad loader drive.
 */
public interface ActionHandler {

    void onStart2();

    void onFinish();

    void onCancel();

    void onRetry();

    void onRangeSelected(int from, int to) throws Exception;

    void onRangeChanged(int from, int to) throws Exception;

    void onAction(String param, String action, String data);
}
