package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LocalDataStore's own rules on rows the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {

    TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    /** Sets the default zone so that the local hour is now the given one. */
    static void setLocalHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = hour - utcHour;
        if (offset > 12) offset -= 24;
        if (offset < -11) offset += 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @Test
    public void dailyCheckOpensAtNoonOncePerDay() {
        LocalDataStore store = Applications.sdkManager;
        setLocalHour(9);
        assertFalse(store.isDailyCheckAvailable());
        setLocalHour(13);
        assertTrue(store.isDailyCheckAvailable());
        ContentValues row = new ContentValues();
        row.put("user_date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        row.put("user_chk", "true");
        LocalDataStore.database.insert("tb_user_chk", null, row);
        assertFalse(store.isDailyCheckAvailable());
    }

    @Test
    public void aDatabaseFromANewerVersionIsRebuiltOnOpen() {
        LocalDataStore store = Applications.sdkManager;
        store.openDatabase();
        LocalDataStore.database.setVersion(13);
        LocalDataStore.database.close();
        store.openDatabase();
        assertEquals(12, LocalDataStore.database.getVersion());
        assertTrue(store.getCheckedPackages().isEmpty());
    }

    @Test
    public void checkedPackagesFollowTheToggles() {
        LocalDataStore store = Applications.sdkManager;
        store.openDatabase();
        for (String name : new String[]{"com.a", "com.b", "com.c"}) {
            ContentValues row = new ContentValues();
            row.put("package_name", name);
            // Only installed ("down") packages can be checked.
            row.put("package_down", name.equals("com.c") ? "" : "down");
            row.put("package_category_no", 1);
            row.put("checked", "false");
            LocalDataStore.database.insert("tb_package", null, row);
        }
        store.updateCheckedByPackage("com.a", true);
        HashMap<String, String> checked = store.getCheckedPackages();
        assertEquals(1, checked.size());
        assertEquals("true", checked.get("com.a"));
        store.updateCheckedByCategory("1", true);
        checked = store.getCheckedPackages();
        assertEquals(2, checked.size());
        assertFalse(checked.containsKey("com.c"));
        assertTrue(Applications.dataChanged);
    }

    @Test
    public void newNoticesKeepTheirReadMarkWhenLoadedAgain() throws Exception {
        LocalDataStore store = Applications.sdkManager;
        long now = System.currentTimeMillis() / 1000;
        String row = "{\"i\":\"%s\",\"b\":\"2\",\"d\":\"N\",\"u\":\"" + now + "\",\"t\":\"" + now + "\"}";
        store.saveNewNotices(new JSONArray("[" + String.format(row, "7") + "]"));
        assertEquals("new", store.getNewNoticeReadStatus("7"));
        LocalDataStore.database.execSQL("UPDATE tb_new_notice SET isRead='read' WHERE id=7");
        store.saveNewNotices(new JSONArray("[" + String.format(row, "7") + "," + String.format(row, "8") + "]"));
        assertEquals("read", store.getNewNoticeReadStatus("7"));
        assertEquals("new", store.getNewNoticeReadStatus("8"));
    }
}
