/*
 * Keeps one shared SQLite connection to a calendar database with a festival table and a task
 * table, and wraps inserts, updates, queries and deletes on both. open builds the adapter and its
 * helper on the first call, and opening the database makes the helper create the tables and import
 * festivals when the file is new. Any version change drops and recreates both tables. The adapter,
 * helper, database and context are all static, so open must run before any other method, and close
 * clears the adapter so that the next open starts again.
 */
package cc.etouch.ecalendar.tools.festival;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.etouch.ecalendar.common.FirstStartInit;

public class NotesDbAdapter {
	private static final String DATABASE_NAME = "eCalendar.db";
	private static final int DATABASE_VERSION = 6;

	private static DatabaseHelper mDbHelper = null;
	private static SQLiteDatabase mDb = null;
	private static NotesDbAdapter NotesDb = null;
	/**
	 * DatabaseHelper.onCreate reads this to run the festival import, so it must be set before the
	 * database is first opened; the constructor sets it before open asks for the database.
	 */
	private static Context mCtx = null;

	/*------------------------------------------*/
	/* SQL Table */
	/*------------------------------------------*/

	static class Festival {
		/**
		 * Queries project columns in this order, so a returned cursor has id at index 0 and other
		 * at index 7.
		 */
		public static String[] columns = new String[] { Festival.KEY_id, Festival.KEY_normalMonth,
				Festival.KEY_normalDate, Festival.KEY_chinaMonth, Festival.KEY_chinaDate, Festival.KEY_festivalName,
				Festival.KEY_festivalType, Festival.KEY_other };
		public static final String TableName = "festival";
		/**
		 * Two rows may not share all four date columns and the name. An insert that repeats such a
		 * row fails, and insertOneFestival then returns -1.
		 */
		public static final String CreateTable = "create table festival (id integer primary key autoincrement, "
				+ "normalMonth integer default 0, normalDate integer default 0, "
				+ "chinaMonth integer default 0, chinaDate integer default 0, "
				+ "festivalName text not null, festivalType integer default 0, "
				+ "other text,CONSTRAINT temp UNIQUE(normalMonth,normalDate,chinaMonth,chinaDate,festivalName));";
		public static final String KEY_id = "id";
		public static final String KEY_normalMonth = "normalMonth";
		public static final String KEY_normalDate = "normalDate";
		public static final String KEY_chinaMonth = "chinaMonth";
		public static final String KEY_chinaDate = "chinaDate";
		public static final String KEY_festivalName = "festivalName";
		public static final String KEY_festivalType = "festivalType";
		public static final String KEY_other = "other";
	}

	static class Task {
		public static String[] columns = new String[] { Task.KEY_id, Task.KEY_year, Task.KEY_month,
				Task.KEY_date, Task.KEY_hour, Task.KEY_minutes, Task.KEY_taskContent, Task.KEY_other };
		public static final String TableName = "task";
		/**
		 * These defaults apply only to columns an insert leaves out. insertOneTask always sets
		 * every column, so they never take effect there.
		 */
		public static final String CreateTable = "create table task (id integer primary key autoincrement, year integer default 2010,"
				+ " month integer default 12, date integer default 12, hour integer default 12, "
				+ "minutes integer default 12, taskContent text not null, other text);";
		public static final String KEY_id = "id";
		public static final String KEY_year = "year";
		public static final String KEY_month = "month";
		public static final String KEY_date = "date";
		public static final String KEY_hour = "hour";
		public static final String KEY_minutes = "minutes";
		public static final String KEY_taskContent = "taskContent";
		public static final String KEY_other = "other";
	}

	/*------------------------------------------*/
	/* Constructor and Init */
	/*------------------------------------------*/
	private NotesDbAdapter(Context ctx) {
		mCtx = ctx;
		mDbHelper = new DatabaseHelper(mCtx);
	}

	/**
	 * Only the first call, or the first after close, builds the helper and opens the database;
	 * later calls return that instance and ignore their ctx.
	 */
	public static NotesDbAdapter open(Context ctx) throws SQLException {
		if (NotesDb == null) {
			NotesDb = new NotesDbAdapter(ctx);
			// Getting the database is what triggers onCreate or onUpgrade, and both rely on mCtx,
			// which the constructor has just set.
			mDb = mDbHelper.getWritableDatabase();
		}
		return NotesDb;
	}

	/**
	 * Requires an earlier open, since mDb is only set there. Between close and the next open, mDb
	 * still points to the closed database, so no other method may run in that gap.
	 */
	public void close() {
		mDb.close();
		// The next open builds a new adapter on a newly opened database.
		NotesDb = null;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// A stored database with a different version number makes the helper call onUpgrade on
			// open.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both tables exist before the import runs. The import gets the same db inside the
			// helper's creation transaction.
			db.execSQL(Festival.CreateTable);
			db.execSQL(Task.CreateTable);
			new FirstStartInit().ImportFestivals(mCtx, db);

		}

		@Override
		// 升级时执行
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The old version is ignored, so every upgrade discards all festival and task rows and
			// then re-imports through onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + Festival.TableName);
			db.execSQL("DROP TABLE IF EXISTS " + Task.TableName);
			// 重新创建
			onCreate(db);
		}

	}

	/*------------------------------------------*/
	/** operation for festival */
	/*------------------------------------------*/

	public long insertOneFestival(int normalMonth, int normalDate,
			int chinaMonth, int chinaDate, String festivalName,
			int festivalType, String other) {
		// Returns the new row id. It returns -1 when the insert fails, for example on a null
		// festivalName or a duplicate under the table's UNIQUE rule.
		ContentValues initialValues = new ContentValues();
		initialValues.put(Festival.KEY_normalMonth, normalMonth);
		initialValues.put(Festival.KEY_normalDate, normalDate);
		initialValues.put(Festival.KEY_chinaMonth, chinaMonth);
		initialValues.put(Festival.KEY_chinaDate, chinaDate);
		initialValues.put(Festival.KEY_festivalName, festivalName);
		initialValues.put(Festival.KEY_festivalType, festivalType);
		initialValues.put(Festival.KEY_other, other);
		return mDb.insert(Festival.TableName, null, initialValues);
	}

	public long updateOneFestival(long id, int normalMonth, int normalDate,
			int chinaMonth, int chinaDate, String festivalName,
			int festivalType, String other) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Festival.KEY_normalMonth, normalMonth);
		initialValues.put(Festival.KEY_normalDate, normalDate);
		initialValues.put(Festival.KEY_chinaMonth, chinaMonth);
		initialValues.put(Festival.KEY_chinaDate, chinaDate);
		initialValues.put(Festival.KEY_festivalName, festivalName);
		initialValues.put(Festival.KEY_festivalType, festivalType);
		initialValues.put(Festival.KEY_other, other);
		// Overwrites all seven data columns of the row with this id and returns how many rows
		// changed, which is 0 when no row has that id.
		return mDb.update(Festival.TableName, initialValues, Festival.KEY_id
				+ "=?", new String[] { String.valueOf(id) });
	}

	public Cursor getAllFestivals(int normalMonth, int chinaMonth1,
			int chinaMonth2) {

		// Matches rows where normalMonth equals the first argument or chinaMonth equals either of
		// the other two. For (3, 2, 3) that is normalMonth 3, or chinaMonth 2 or 3. Rows that kept
		// the default 0 match only a 0 argument. The cursor comes back unsorted and the caller
		// must close it.
		Cursor mCursor = mDb.query(Festival.TableName, Festival.columns,
				Festival.KEY_normalMonth + "=? OR " + Festival.KEY_chinaMonth
						+ "=? OR " + Festival.KEY_chinaMonth + "=?",
				new String[] { String.valueOf(normalMonth),
						String.valueOf(chinaMonth1),
						String.valueOf(chinaMonth2) }, null, null, null,
				null);

		return mCursor;
	}

	public Cursor getAllPersonalFestivals() {
		// Returns only rows whose festivalType is 5.
		Cursor mCursor = mDb.query(Festival.TableName, Festival.columns,
				Festival.KEY_festivalType + "=?",
				new String[] { String.valueOf(5) }, null, null, null, null);
		return mCursor;
	}

	public Cursor getOneDayFestival(int normalMonth, int normalDate,
			int chinaMonth1, int chinaDate) {
		// A row matches when its normalMonth and normalDate pair fits, or when its chinaMonth and
		// chinaDate pair fits. The two pairs are tested independently.
		Cursor mCursor = mDb.query(Festival.TableName, Festival.columns,
				"(" + Festival.KEY_normalMonth + "=? And "
						+ Festival.KEY_normalDate + "=? )OR( "
						+ Festival.KEY_chinaMonth + "=? AND "
						+ Festival.KEY_chinaDate + "=? )", new String[] {
						String.valueOf(normalMonth),
						String.valueOf(normalDate),
						String.valueOf(chinaMonth1),
						String.valueOf(chinaDate) }, null, null, null, null);
		return mCursor;
	}

	public void deleteOneFestival(long id) {
		// Deleting an id that is not present changes nothing.
		mDb.delete(Festival.TableName, Festival.KEY_id + "=?",
				new String[] { String.valueOf(id) });
	}

	/*------------------------------------------*/
	/** operation for task */
	/*------------------------------------------*/
	public long insertOneTask(int year, int month, int date, int hour,
			int minutes, String taskContent, String other) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Task.KEY_year, year);
		initialValues.put(Task.KEY_month, month);
		initialValues.put(Task.KEY_date, date);
		initialValues.put(Task.KEY_hour, hour);
		initialValues.put(Task.KEY_minutes, minutes);
		initialValues.put(Task.KEY_taskContent, taskContent);
		initialValues.put(Task.KEY_other, other);

		// Returns the new row id, or -1 if the insert fails, for example when taskContent is null.
		return mDb.insert(Task.TableName, null, initialValues);
	}

	public void updateOneTask(int id, int year, int month, int date, int hour,
			int minutes, String taskContent, String other) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(Task.KEY_year, year);
		initialValues.put(Task.KEY_month, month);
		initialValues.put(Task.KEY_date, date);
		initialValues.put(Task.KEY_hour, hour);
		initialValues.put(Task.KEY_minutes, minutes);
		initialValues.put(Task.KEY_taskContent, taskContent);
		initialValues.put(Task.KEY_other, other);
		// The count of changed rows is thrown away, so a caller cannot tell whether the id
		// existed.
		mDb.update(Task.TableName, initialValues, Task.KEY_id + "=?",
				new String[] { String.valueOf(id) });
	}

	public Cursor getOneMonthTasks(int year, int month) {
		// Matches year and month only, in no set order. The caller closes the cursor.
		return mDb.query(Task.TableName, Task.columns, Task.KEY_year
				+ "=? AND " + Task.KEY_month + "=? ", new String[] {
				String.valueOf(year), String.valueOf(month) }, null, null, null);
	}

	public Cursor getOneDayTasks(int year, int month, int date) {
		return mDb.query(Task.TableName, Task.columns, Task.KEY_year
				+ "=? AND " + Task.KEY_month + "=? And " + Task.KEY_date + "=?",
				new String[] { String.valueOf(year), String.valueOf(month),
						String.valueOf(date) }, null, null, null);
	}

	public void deleteOneTask(long id) {
		mDb.delete(Task.TableName, Task.KEY_id + "=?",
				new String[] { String.valueOf(id) });
	}
}
