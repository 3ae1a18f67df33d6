/*
 * Stores package, notice, gift-box, popup and daily-check records in one SQLite database held in a
 * static SQLiteDatabase that all instances share. Methods that touch the database call
 * openDatabase first, which opens it lazily through the nested DatabaseHelper at schema version
 * 12; getNewNoticeReadStatus skips that call and needs an earlier call to have opened it. The sync
 * methods take server JSON arrays with short keys and upsert rows by id inside a transaction,
 * choosing "new" or "read" by comparing timestamps with CommonUtils.getWeekAgoTimestamp. Many
 * methods catch and print, or silently drop, exceptions, so callers get false, 0, empty strings or
 * empty maps instead of errors.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.PackageInfo2;
import app.util2.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.mellafen.id.util.Applications;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDataStore {
	public Context context;
	/**
	 * Static, so every LocalDataStore instance uses the same connection; it stays null until the
	 * first openDatabase call.
	 */
	public static SQLiteDatabase database;

	public LocalDataStore(Context context) {
		this.context = context;
	}

	/**
	 * Deletes the listed packages with one IN clause built from escaped names. For example, names
	 * a and b'c give package_name IN ('a','b''c'). An empty list deletes nothing, and a null list
	 * throws inside the try and is only printed.
	 */
	public void deletePackages(List<PackageInfo2> packList) {
		try {
			if (!packList.isEmpty()) {
				if (packList.size() > 0) {
					StringBuilder sb = new StringBuilder();
					sb.append("(");
					for (int i = 0; i < packList.size(); i++) {
						sb.append(DatabaseUtils.sqlEscapeString(String
								.valueOf(packList.get(i).packageName)));
						// A comma goes between items but not after the last one, so the clause
						// stays valid SQL.
						if (i < packList.size() - 1) sb.append(",");
					}
					sb.append(")");
					this.openDatabase();
					database.delete("tb_package", "package_name IN "
							+ sb.toString(), null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only the gift boxes whose ids appear in the array and deletes every other row. An
	 * empty array skips the delete, so all local boxes stay. A missing "id" key throws before the
	 * delete runs, so nothing is removed.
	 */
	public void deleteGiftBoxesExcept(JSONArray jsonArray) {
		try {
			if (jsonArray.length() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("(");
				for (int i = 0; i < jsonArray.length(); i++) {
					sb.append(DatabaseUtils.sqlEscapeString(jsonArray
							.getJSONObject(i).getString("id")));
					if (i < jsonArray.length() - 1) sb.append(",");
				}
				sb.append(")");
				this.openDatabase();
				database.delete("tb_gift_box", "id NOT IN " + sb.toString(),
						null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean removePackageCheck(String packageName) {
		boolean isOk = false;
		try {
			this.openDatabase();
			// Returns true only if at least one check row matched the name.
			if (database.delete("tb_package_chk", "package_name=?",
					new String[] { String.valueOf(packageName) }) > 0) {
				isOk = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOk;
	}

	/**
	 * The status "down" is written into an integer column. SQLiteDatabase.insert returns -1 on
	 * failure, such as a UNIQUE conflict on a package name that is already stored, and that gives
	 * false. Exceptions from the insert itself are not caught here.
	 */
	public boolean addPackageCheck(String packageName) {
		ContentValues initialValues = new ContentValues();
		long count = 0;
		this.openDatabase();
		try {
			initialValues.put("package_name", packageName);
			initialValues.put("status", "down");
		} catch (Exception e) {
			e.printStackTrace();
		}

		count = database.insert("tb_package_chk", null, initialValues);

		return count > 0 ? true : false;
	}

	/**
	 * Returns false as soon as any check row exists for the name. It returns true when no row
	 * exists or when the query fails.
	 */
	public boolean isPackageUnchecked(String packageName) {

		boolean isNew = true;
		try {
			String[] coloumns = { "package_name", "status" };
			this.openDatabase();
			Cursor cursor = database.query("tb_package_chk", coloumns,
					"package_name=?", new String[] { String.valueOf(packageName) },
					null, null, null);

			if (cursor.getCount() > 0) { return false; }
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isNew;
	}

	public void updateCheckedByCategory(String category_no,
			boolean isChecked) {
		// Raises the shared dataChanged flag before writing. The boolean is stored as the text
		// "true" or "false", which is what getCheckedPackages filters on, and only rows with
		// package_down='down' change.
		Applications.dataChanged = true;
		this.openDatabase();
		database.execSQL("UPDATE tb_package SET checked=?"
				+ " WHERE package_category_no=?"
				+ " AND package_down='down'", new Object[] {
				String.valueOf(isChecked), String.valueOf(category_no) });
	}

	public void updateCheckedByPackage(String package_name, boolean isChecked) {
		// Same rule as the category update, limited to one package name.
		Applications.dataChanged = true;
		this.openDatabase();
		database.execSQL("UPDATE tb_package SET checked=?"
				+ " WHERE package_name=?"
				+ " AND package_down='down'", new Object[] {
				String.valueOf(isChecked), String.valueOf(package_name) });
	}

	/**
	 * Upserts gift boxes by id. Existing rows keep their isRead value and only get a new date,
	 * title and content. New rows are "new" when "t" is later than the week-ago timestamp
	 * (week-ago + 1 gives "new"), and "read" otherwise.
	 */
	public void saveGiftBoxes(JSONArray arrGift) {
		ContentValues initialValues;
		try {
			this.openDatabase();
			database.beginTransaction();
			for (int i = 0; i < arrGift.length(); i++) {

				JSONObject jsonNotice = arrGift.getJSONObject(i);
				Cursor cursor = database.query("tb_gift_box", new String[] {
						"id", "isRead" }, "id=?", new String[] { jsonNotice
						.getString("id") }, null, null, null);
				initialValues = new ContentValues();
				initialValues.put("regdate", jsonNotice.getString("t"));
				if (cursor.getCount() > 0) {
					initialValues.put("regdate", jsonNotice.getString("t"));
					initialValues.put("gift_title", jsonNotice
							.getString("gtitle"));
					initialValues.put("gift_content", jsonNotice
							.getString("gcontent"));
					database.update("tb_gift_box", initialValues, "id=?",
							new String[] { jsonNotice.getString("id") });
				} else {
					initialValues.put("id", jsonNotice.getString("id"));
					// "t" must parse as a long, otherwise NumberFormatException ends the loop and
					// the whole batch rolls back.
					long updateDate = Long.parseLong(jsonNotice.getString("t"));
					if (updateDate > CommonUtils.getWeekAgoTimestamp()) {
						initialValues.put("isRead", "new");
					} else {
						initialValues.put("isRead", "read");
					}
					initialValues.put("gift_title", jsonNotice
							.getString("gtitle"));
					initialValues.put("gift_content", jsonNotice
							.getString("gcontent"));
					database.insert("tb_gift_box", null, initialValues);
				}
				cursor.close();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached, so any failed
			// item discards every item in the batch.
			database.endTransaction();
		}
	}

	/**
	 * Upserts notice flags keyed by "i" with the same rollback-on-failure transaction, but
	 * exceptions here are dropped without printing.
	 */
	public void saveNewNotices(JSONArray arrNotice) {
		ContentValues initialValues;
		try {

			this.openDatabase();
			database.beginTransaction();

			for (int i = 0; i < arrNotice.length(); i++) {
				JSONObject jsonNotice = arrNotice.getJSONObject(i);
				Cursor cursor = database.query("tb_new_notice", new String[] {
						"id", "isRead" }, "id=?", new String[] { jsonNotice
						.getString("i") }, null, null, null);
				initialValues = new ContentValues();
				initialValues.put("b_type", jsonNotice.getString("b"));
				initialValues.put("isDel", jsonNotice.getString("d"));
				initialValues.put("update_date", jsonNotice.getString("u"));
				initialValues.put("regdate", jsonNotice.getString("t"));

				if (cursor.moveToFirst()) {

					// A row already marked "read" stays read. Otherwise the state is recomputed
					// from "u", so a stored "new" whose "u" is older than a week becomes "read".
					if (!cursor.getString(cursor.getColumnIndex("isRead"))
							.equals("read")) {
						long updateDate = Long.parseLong(jsonNotice
								.getString("u"));
						if (updateDate > CommonUtils.getWeekAgoTimestamp()) {
							initialValues.put("isRead", "new");
						} else {
							initialValues.put("isRead", "read");
						}
					} else {
						initialValues.put("isRead", "read");
					}
					database.update("tb_new_notice", initialValues, "id=?",
							new String[] { jsonNotice.getString("i") });
				} else {
					initialValues.put("id", jsonNotice.getString("i"));
					long updateDate = Long.parseLong(jsonNotice.getString("u"));
					if (updateDate > CommonUtils.getWeekAgoTimestamp()) {
						initialValues.put("isRead", "new");
					} else {
						initialValues.put("isRead", "read");
					}
					database.insert("tb_new_notice", null, initialValues);
				}
				cursor.close();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
	}

	public boolean insertNotice(JSONObject json) {
		long count = 0;
		ContentValues initialValues = new ContentValues();
		this.openDatabase();
		try {
			initialValues.put("id", json.getString("i"));
			initialValues.put("subject", json.getString("s"));
			initialValues.put("content", json.getString("c"));
			initialValues.put("b_type", json.getString("b"));
			// An empty isRead marks the notice as unread, which is the value getUnreadNoticeCount
			// counts.
			initialValues.put("isRead", "");
			initialValues.put("update_date", json.getString("u"));
			initialValues.put("regdate", json.getString("t"));
		} catch (JSONException e) {
			// A missing JSON key is only printed and the insert still runs with the values set so
			// far. Without subject, content or b_type, the NOT NULL constraint makes the insert
			// return -1, giving false.
			e.printStackTrace();
		}
		count = database.insert("tb_notice", null, initialValues);

		return count > 0 ? true : false;
	}

	/**
	 * Returns false before noon local time or when tb_user_chk already has a row for today's
	 * yyyyMMdd date. It returns true otherwise, including when the query fails. For example, 13:05
	 * with no row for today gives true, and 11:59 gives false.
	 */
	public boolean isDailyCheckAvailable() {
		try {
			Date curDate = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			String today = formatter.format(curDate);
			formatter = new SimpleDateFormat("HH");

			int hour = 0;

			try {
				// If parsing fails, hour stays 0 and the method returns false.
				hour = Integer.parseInt(formatter.format(curDate));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (hour < 12) return false;

			try {
				this.openDatabase();
				Cursor cursor = database.rawQuery(
						"SELECT * FROM tb_user_chk WHERE user_date='" + today
								+ "' ", null);
				if (cursor.getCount() > 0) { return false; }
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Maps each package name to its checked text, which is always "true" because of the filter. A
	 * failure returns whatever was collected before it.
	 */
	public HashMap<String, String> getCheckedPackages() {

		HashMap<String, String> map = new HashMap<String, String>();
		try {// CHECKED
			String[] coloumns = { "package_name", "checked" };
			this.openDatabase();
			Cursor cursor = database.query("tb_package", coloumns,
					"checked='true'", null, null, null, null);

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					map.put(cursor.getString(cursor
							.getColumnIndex("package_name")), cursor
							.getString(cursor.getColumnIndex("checked")));
				}
			}
			cursor.close();
		} catch (Exception e) {

		}

		return map;
	}

	/**
	 * Returns "" when no row has the id.
	 */
	public String getNewNoticeReadStatus(String id) {

		String isRead = "";

		Cursor cursor = database.query("tb_new_notice",
				new String[] { "isRead" }, "id=?", new String[] { id }, null,
				null, null);

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				isRead = cursor.getString(cursor.getColumnIndex("isRead"));
			}
		}

		return isRead;
	}

	/**
	 * Counts notices of one b_type that are unread (isRead='') and whose regdate is at or after
	 * the week-ago timestamp. That timestamp is written into the SQL as a number, and b_type is
	 * bound as a parameter.
	 */
	public int getUnreadNoticeCount(String b_type) {
		this.openDatabase();
		String groupBy = "SELECT count(*) as cnt FROM tb_notice WHERE b_type=?"
				+ " AND regdate>="
				+ CommonUtils.getWeekAgoTimestamp() + " AND isRead=''";
		int noticeCount = 0;
		Cursor c = database.rawQuery(groupBy,
				new String[] { String.valueOf(b_type) });
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				noticeCount = c.getInt(c.getColumnIndex("cnt"));
			}
		}
		c.close();
		return noticeCount;
	}

	/**
	 * Same window as getUnreadNoticeCount, but counts rows marked "new" whose isDel is 'N'.
	 */
	public int getUnreadNewNoticeCount(String b_type) {
		this.openDatabase();
		String groupBy = "SELECT count(*) as cnt FROM tb_new_notice WHERE b_type=?"
				+ " AND regdate>="
				+ CommonUtils.getWeekAgoTimestamp()
				+ " AND isRead='new' AND isDel='N'";
		int noticeCount = 0;
		Cursor c = database.rawQuery(groupBy,
				new String[] { String.valueOf(b_type) });
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				noticeCount = c.getInt(c.getColumnIndex("cnt"));
			}
		}
		c.close();
		return noticeCount;
	}

	/**
	 * Counts every "new" gift box with no date limit, and returns 0 on error.
	 */
	public int getUnreadGiftCount() {
		int count = 0;
		try {
			this.openDatabase();
			Cursor c = database.rawQuery("SELECT count(*) as cnt FROM tb_gift_box WHERE isRead='new'", null);
			if (c.getCount() > 0) {
				if (c.moveToFirst()) {
					count = c.getInt(c.getColumnIndex("cnt"));
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			// The factory argument is ignored and null is always passed up.
			super(context, name, null, version);
		}

		/**
		 * Creates nine tables, each IF NOT EXISTS and each in its own try, so one failed statement
		 * does not stop the others.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL("create table IF NOT EXISTS tb_notice(id integer primary key, subject text not null, "
						+ "content text not null, b_type text not null, isRead text, update_date integer, regdate integer ) ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("create table IF NOT EXISTS tb_new_notice(id integer primary key, "
						+ "b_type text not null, isRead text, isDel text, update_date integer, regdate integer ) ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("create table IF NOT EXISTS tb_category(category_no text not null, category text not null, "
						+ "corder integer,  UNIQUE (category_no) ) ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("create table IF NOT EXISTS tb_package(package_name text not null, name text, "
						+ "package_down text not null, package_img text , "
						+ "package_category_no integer, package_category text , checked text not null, porder integer, package_enable text, "
						+ " UNIQUE (package_name) ) ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("create table IF NOT EXISTS tb_queue(reward_key text not null, reward_gold integer, regdate integer, "
						+ " UNIQUE (reward_key) ) ");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				db.execSQL("create table IF NOT EXISTS tb_notice_popup(id integer primary key, expire integer, "
						+ " UNIQUE (id) ) ");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				db.execSQL("create table IF NOT EXISTS tb_package_chk(package_name text not null, status integer not null, "
						+ " UNIQUE (package_name) ) ");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				db.execSQL("create table IF NOT EXISTS tb_gift_box(id integer primary key, "
						+ "gift_title text not null, gift_content text not null, isRead text, regdate integer )");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("create table IF NOT EXISTS tb_user_chk(user_date text primary key, user_chk text not null, "
						+ " UNIQUE (user_date) ) ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Rerunning onCreate adds tables missing from an older file, but it leaves the columns of
		 * existing tables unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			this.onCreate(db);
		}

		/**
		 * Drops six tables and recreates all of them. tb_package_chk, tb_gift_box and tb_user_chk
		 * keep their rows.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				db.execSQL("drop table if exists tb_notice");
				db.execSQL("drop table if exists tb_new_notice");
				db.execSQL("drop table if exists tb_category");
				db.execSQL("drop table if exists tb_package");
				db.execSQL("drop table if exists tb_queue");
				db.execSQL("drop table if exists tb_notice_popup");

			} catch (Exception e) {
				e.printStackTrace();
			}
			onCreate(db);
		}
	}

	/**
	 * Reuses the shared connection unless it is null or closed. The name and version 12 given to
	 * the helper decide whether onCreate, onUpgrade or onDowngrade runs. It returns this so calls
	 * can be chained.
	 */
	public LocalDataStore openDatabase() throws SQLException {
		if (database == null || !database.isOpen()) {
			database = new DatabaseHelper(context, "net.mellafen.id.db", null,
					12).getWritableDatabase();
		}

		return this;
	}

	/**
	 * Inserts or updates the expire value for one popup id inside a transaction. Any failure rolls
	 * it back silently.
	 */
	public void savePopupExpire(String id, String expire) {

		try {

			this.openDatabase();
			database.beginTransaction();

			Cursor cursor = database
					.query("tb_notice_popup", new String[] { "id", "expire" },
							"id=?", new String[] { String.valueOf(id) }, null,
							null, null);

			ContentValues initialValues = new ContentValues();
			initialValues.put("id", id);
			initialValues.put("expire", expire);

			if (cursor.getCount() > 0) {
				database.update("tb_notice_popup", initialValues, "id=?",
						new String[] { id });
			} else {
				database.insert("tb_notice_popup", null, initialValues);
			}

			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns "" when the id is absent or the query fails.
	 */
	public String getPopupExpire(String id) {

		String expire = "";
		try {

			this.openDatabase();
			String[] coloumns = { "id", "expire" };
			Cursor cursor = database.query("tb_notice_popup", coloumns,
					"id=?", new String[] { String.valueOf(id) }, null, null,
					null);

			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					expire = cursor.getString(cursor.getColumnIndex("expire"));
				}
			}
		} catch (Exception e) {

		}

		return expire;
	}

	/**
	 * Marks every package as checked and empties the notice, new-notice, popup and gift tables.
	 * Categories, package checks, the queue and daily checks are left as they are. No transaction
	 * is used, so a failure partway keeps the statements that already ran.
	 */
	public void resetNoticeData() {
		this.openDatabase();
		database.execSQL("UPDATE tb_package SET checked='true'");
		database.execSQL("DELETE FROM tb_notice");
		database.execSQL("DELETE FROM tb_new_notice");
		database.execSQL("DELETE FROM tb_notice_popup");
		database.execSQL("DELETE FROM tb_gift_box");
	}
}
