package app.callback;

import java.util.ArrayList;

import app.model.CategoryItem;

/**
 * Receives the categories a CategoryLoadTask built.
 */
public interface CategoryLoadListener {

    void onCategoriesLoaded(ArrayList<CategoryItem> categories);
}
