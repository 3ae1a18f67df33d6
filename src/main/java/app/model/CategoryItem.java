package app.model;

import java.util.ArrayList;

/**
 * A linked-app category with its packages.
 */
public class CategoryItem {

    public String categoryNo;
    public String categoryName;
    public boolean allChecked;
    public boolean expanded;
    public ArrayList<PackageItem> packages = new ArrayList<>();
}
