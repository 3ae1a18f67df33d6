package app.model;

/**
 * One event card.
 */
public class PageInfo {

    public String title;
    public String subtitle;
    public String iconUrl;
    public String linkUrl;
    public String imageUrl;
    public String label;
    public int count;
    public int width;
    public int height;
    public int position;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
