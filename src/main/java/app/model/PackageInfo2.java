package app.model;

/**
 * One row of tb_package.
 */
public class PackageInfo2 {

    public String packageName;
    public String name;
    public String categoryNo;
    public String category;
    public String img;
    public String order;
    public String down;
}
