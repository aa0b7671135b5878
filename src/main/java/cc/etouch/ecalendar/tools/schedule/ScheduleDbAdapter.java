package cc.etouch.ecalendar.tools.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The schedule table. The constructor only keeps the Context; open() opens the database and
 * close() closes it.
 */
public class ScheduleDbAdapter {
	private static final String DATABASE_NAME = "schedule.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "schedule";
	private static final String[] COLUMNS = { "_id", "date", "time", "name", "content", "auto_alert",
			"alert_time" };

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table schedule (_id integer primary key autoincrement, date text, time text, "
					+ "name text not null, content text, auto_alert integer default 1, alert_time text);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public ScheduleDbAdapter(Context ctx) {
		mCtx = ctx;
	}

	public ScheduleDbAdapter open() {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	private ContentValues values(String date, String time, String name, String content, int auto_alert,
			String alert_time) {
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("time", time);
		values.put("name", name);
		values.put("content", content);
		values.put("auto_alert", auto_alert);
		values.put("alert_time", alert_time);
		return values;
	}

	public long createSchedule(String date, String time, String name, String content, int auto_alert,
			String alert_time) {
		return mDb.insert(TABLE, null, values(date, time, name, content, auto_alert, alert_time));
	}

	public boolean updateSchedule(long id, String date, String time, String name, String content, int auto_alert,
			String alert_time) {
		return mDb.update(TABLE, values(date, time, name, content, auto_alert, alert_time), "_id=?",
				new String[] { String.valueOf(id) }) > 0;
	}

	public boolean deleteSchedule(long id) {
		return mDb.delete(TABLE, "_id=?", new String[] { String.valueOf(id) }) > 0;
	}

	public Cursor fetchAllSchedule() {
		return mDb.query(TABLE, COLUMNS, null, null, null, null, null);
	}

	public Cursor fetchSchedule(long id) {
		return mDb.query(TABLE, COLUMNS, "_id=?", new String[] { String.valueOf(id) }, null, null, null);
	}
}
