package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;

import app.callback.CategoryLoadListener;
import app.data.LocalDataStore;
import app.model.CategoryItem;
import app.model.PackageItem;
import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

/**
 * Builds the linked-app categories from tb_category and tb_package (the home tab stores them),
 * joined with the apps the PackageManager reports installed, and hands them to the listener.
 * Category "0" is the install list; it starts with the time-pop entry, whose state is the
 * "time_pop" value of Applications.remoteConfig.
 */
public class CategoryLoadTask extends AsyncTask<Void, Void, ArrayList<CategoryItem>> {

    public Context context;
    public CategoryLoadListener listener;

    public CategoryLoadTask(Context context, CategoryLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ArrayList<CategoryItem> doInBackground(Void... params) {
        ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
        PackageManager packageManager = context.getPackageManager();
        try {
            Applications.sdkManager.openDatabase();
            Cursor cursor = LocalDataStore.database.query("tb_category", new String[]{"category_no", "category"},
                    null, null, null, null, "corder asc");
            while (cursor.moveToNext()) {
                CategoryItem category = new CategoryItem();
                category.categoryNo = cursor.getString(0);
                category.categoryName = cursor.getString(1);
                if (category.categoryNo.equals("0")) {
                    PackageItem timePop = new PackageItem();
                    timePop.packageId = context.getPackageName();
                    timePop.title = context.getResources().getString(R.string.app_name);
                    timePop.timePop = true;
                    timePop.useDefaultIcon = true;
                    timePop.selectable = true;
                    timePop.checked = !Applications.remoteConfig.getString("time_pop", "Y").equals("N");
                    category.packages.add(timePop);
                }
                Cursor packages = LocalDataStore.database.query("tb_package",
                        new String[]{"package_name", "name", "package_img", "checked"},
                        "package_category_no=?", new String[]{category.categoryNo}, null, null, "porder asc");
                while (packages.moveToNext()) {
                    PackageItem item = new PackageItem();
                    item.packageId = packages.getString(0);
                    item.title = packages.getString(1);
                    item.imageUrl = packages.getString(2);
                    item.checked = "true".equals(packages.getString(3));
                    try {
                        ApplicationInfo info = packageManager.getApplicationInfo(item.packageId, 0);
                        item.selectable = true;
                        item.hasIcon = true;
                        item.iconDrawable = packageManager.getApplicationIcon(info);
                        item.title = packageManager.getApplicationLabel(info).toString();
                    } catch (Exception e) {
                        item.selectable = false;
                    }
                    category.packages.add(item);
                }
                packages.close();

                int countChecked = 0;
                int countSelectable = 0;
                for (PackageItem item : category.packages) {
                    if (item.selectable) {
                        countSelectable++;
                        if (item.checked) {
                            countChecked++;
                        }
                    }
                }
                category.allChecked = countSelectable > 0 && countChecked == countSelectable;
                categories.add(category);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    @Override
    protected void onPostExecute(ArrayList<CategoryItem> categories) {
        listener.onCategoriesLoaded(categories);
    }
}
