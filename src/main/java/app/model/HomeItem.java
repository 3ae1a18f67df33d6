package app.model;

/**
 * One tile of the home grid.
 */
public class HomeItem {

    public String title;
    public String imageUrl;
    public String type;
    public String link;

    public HomeItem() {
    }

    public HomeItem(String title, String imageUrl, String type, String link) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.type = type;
        this.link = link;
    }
}
