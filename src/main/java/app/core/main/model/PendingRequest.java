package app.core.main.model;

/**
 * A failed request kept for the network error dialog's retry.
 */
public class PendingRequest {

    public String action;
    public String param;
    public String type;
    public String data;
}
