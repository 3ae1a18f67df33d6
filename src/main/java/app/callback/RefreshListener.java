package app.callback;

/**
 * Host of the guide, told when the guide is skipped.
 */
public interface RefreshListener {

    void onRefresh();
}
