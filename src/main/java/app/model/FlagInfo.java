package app.model;

/**
 * One RSS item.
 */
public class FlagInfo {

    public String title;
    public String link;
    public String content;
    public boolean header;
}
