package app.model;

/**
 * One row of tb_category.
 */
public class TitleInfo {

    public String categoryNo;
    public String categoryName;
    public String categoryOrder;
}
