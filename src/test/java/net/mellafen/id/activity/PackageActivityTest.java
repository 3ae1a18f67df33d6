package net.mellafen.id.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import app.data.LocalDataStore;
import app.dialog.MessageDialog;
import net.mellafen.id.Idle;
import net.mellafen.id.R;
import net.mellafen.id.util.Applications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The linked-app screen over the categories and packages the home tab keeps in tb_category and
 * tb_package.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageActivityTest {

    @Test
    public void togglesAreStoredWhereTheirReadersLook() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        Applications.sdkManager.openDatabase();
        category("0", "Installed apps", 0);
        category("1", "Games", 1);
        ContentValues row = new ContentValues();
        row.put("package_name", "com.example.game");
        row.put("name", "Game");
        row.put("package_down", "down");
        row.put("package_category_no", 1);
        row.put("checked", "true");
        LocalDataStore.database.insert("tb_package", null, row);
        row.put("package_name", "com.example.gone");
        LocalDataStore.database.insert("tb_package", null, row);
        Applications.prefs.putBoolean("list_refresh", true);

        PackageActivity activity = Robolectric.buildActivity(PackageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        Idle.until(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);

        // one app: open the Games row, switch its app off
        list.getChildAt(1).findViewById(R.id.bottom_button).performClick();
        Idle.run(100);
        GridView grid = list.getChildAt(1).findViewById(R.id.category_items);
        Idle.until(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).findViewById(R.id.toggle_switch).performClick();
        Idle.run(100);
        assertEquals("false", checked("com.example.game"));
        assertEquals(false, Applications.prefs.getBoolean("list_refresh", true));

        // an app the phone lacks is not switched, only explained
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Idle.run(100);
        assertEquals("This app is not installed.", ShadowToast.getTextOfLatestToast());
        assertEquals("true", checked("com.example.gone"));

        // the install list's all-toggle carries the unlock popup (time_pop) along
        list.getChildAt(0).findViewById(R.id.all_selected).performClick();
        Idle.run(100);
        assertEquals("N", Applications.remoteConfig.getString("time_pop", ""));

        activity.findViewById(R.id.helpButton).performClick();
        assertEquals("Linked apps", ((MessageDialog) ShadowDialog.getLatestDialog()).titleText.getText().toString());
    }

    static void category(String no, String name, int order) {
        ContentValues values = new ContentValues();
        values.put("category_no", no);
        values.put("category", name);
        values.put("corder", order);
        LocalDataStore.database.insert("tb_category", null, values);
    }

    static String checked(String packageName) {
        Cursor cursor = LocalDataStore.database.query("tb_package", new String[]{"checked"}, "package_name=?",
                new String[]{packageName}, null, null, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }
}
