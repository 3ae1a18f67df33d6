package app.model;

/**
 * A purchase in progress.
 */
public class ProgressInfo {

    public String productId;
    public int position;
}
