package app.util;

import android.database.Cursor;

/**
 * A database that AppUtils.getNotificationId reads rows from.
 */
public interface DatabaseHelper {

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);
}
