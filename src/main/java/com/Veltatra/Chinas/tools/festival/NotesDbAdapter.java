package com.Veltatra.Chinas.tools.festival;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Veltatra.Chinas.common.FirstStartInit;

/**
 * Single shared adapter. All state is static, so the Context from the first open() is kept for the
 * life of the process.
 */
public class NotesDbAdapter {

	private static final String DATABASE_NAME = "eCalendar.db";
	/**
	 * Raising this runs onUpgrade, which drops both tables. Every stored task and user-added
	 * festival is lost.
	 */
	private static final int DATABASE_VERSION = 6;
	/**
	 * DatabaseHelper.onCreate reads this to import festivals, so it must be set before
	 * getWritableDatabase() first runs.
	 */
	private static Context mCtx = null;
	private static DatabaseHelper mDbHelper = null;
	private static SQLiteDatabase mDb = null;
	private static NotesDbAdapter NotesDb = null;

	/**
	 * Database helper class
	 * 
	 * 帮助管理创建数据库和表结构
	 * 
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both tables must exist before the import below writes festival rows.
			db.execSQL(Festival.CreateTable);
			db.execSQL(Task.CreateTable);
			//导入节日文件
			FirstStartInit firstStart = new FirstStartInit();
			// The import goes through the database being created, not through mDb, because mDb is
			// not assigned until getWritableDatabase() returns.
			firstStart.ImportFestivals(mCtx, db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrades keep no data. Both tables are rebuilt and only the imported festivals come
			// back.
			db.execSQL("DROP TABLE IF EXISTS "+Festival.TableName);
			db.execSQL("DROP TABLE IF EXISTS "+Task.TableName);
			onCreate(db);

		}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 */
	private NotesDbAdapter(Context ctx) {
		mCtx = ctx;
		mDbHelper = new DatabaseHelper(mCtx);
	}

	/**
	 * 连接数据库
	 * 
	 * @param ctx
	 */
	public static NotesDbAdapter open(Context ctx) throws SQLException {
		// Only the first call, or the first after close(), builds the adapter. Later calls ignore
		// ctx and return the same instance.
		if (NotesDb == null) {
			NotesDb = new NotesDbAdapter(ctx);
			// The constructor must run first because it sets mCtx and mDbHelper. This call is what
			// triggers onCreate or onUpgrade.
			mDb = mDbHelper.getWritableDatabase();
		}
		return NotesDb;
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		mDb.close();
		// The next open() builds a new adapter on a newly opened database.
		NotesDb = null;
	}

	/**
	 * Insert a new festival. If it is successfully created return the new
	 * rowId, otherwise return a -1 to indicate failure.
	 * 
	 */
	public long insertOneFestival(int normalMonth, int normalDate,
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

		// Returns -1 when the row is rejected, for example a duplicate of (normalMonth,
		// normalDate, chinaMonth, chinaDate, festivalName) under the UNIQUE constraint.
		return mDb.insert(Festival.TableName, null, initialValues);
	}

	/**
	 * update one festival
	 * 
	 * @param id
	 * @param normalMonth
	 * @param normalDate
	 * @param chinaMonth
	 * @param chinaDate
	 * @param festivalName
	 * @param festivalType
	 * @param other
	 * @return
	 */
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

		// Returns the number of rows changed, not an id: 0 when no festival has this id. Values
		// that collide with another row's UNIQUE key make update throw instead.
		return mDb.update(Festival.TableName, initialValues, Festival.KEY_id
				+ "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Return a Cursor over the festivals of the given month
	 * 
	 * @param normalMonth
	 *            : the current month
	 * @param chinaMonth1
	 * @param chinaMonth2
	 *            : the two China months of the current month
	 * @return Cursor over the matching festivals
	 */
	public Cursor getAllFestivals(int normalMonth, int chinaMonth1,
			int chinaMonth2) {
		// A row matches if either its solar month or its lunar month fits, so a festival can be
		// returned on both counts. The caller owns and must close the cursor.
		Cursor mCursor = mDb.query(Festival.TableName, Festival.columns,
				Festival.KEY_normalMonth + "=? OR " + Festival.KEY_chinaMonth
						+ "=? OR " + Festival.KEY_chinaMonth + "=?",
				new String[] { String.valueOf(normalMonth),
						String.valueOf(chinaMonth1),
						String.valueOf(chinaMonth2) }, null, null, null, null);
		return mCursor;
	}
	
	/**
	 * Return a Cursor which's type is "5"(personal).
	 * @return
	 */
	public Cursor getAllPersonalFestivals(){
		// Type 5 marks personal festivals.
		Cursor mCursor = mDb.query(Festival.TableName, Festival.columns,
				Festival.KEY_festivalType + "=?",
				new String[] { String.valueOf(5) }, null, null, null, null);
		return mCursor;
	}

	/**
	 * Return a Cursor of one day' festival;
	 * 
	 * @param normalMonth
	 * @param normalDate
	 * @param chinaMonth1
	 * @param chinaDate
	 * @return
	 */

	public Cursor getOneDayFestival(int normalMonth, int normalDate,
			int chinaMonth1, int chinaDate) {
		// Each pair is bracketed so the month and day of one calendar are tested together. The
		// match is (solar month and day) OR (lunar month and day).
		Cursor mCursor = mDb
				.query(Festival.TableName,
						Festival.columns,
						"("
								+ Festival.KEY_normalMonth
								+ "=? And "
								+ Festival.KEY_normalDate
								+ "=? )"
								+ "OR( "
								+ Festival.KEY_chinaMonth
								+ "=? AND "
								+ Festival.KEY_chinaDate + "=? )",
						new String[] { String.valueOf(normalMonth),
								String.valueOf(normalDate),
								String.valueOf(chinaMonth1),
								String.valueOf(chinaDate) }, null, null, null,
						null);
		return mCursor;
	}

	/**
	 * Delete one festival
	 * 
	 * @param id
	 */
	public void deleteOneFestival(long id) {
		mDb.delete(Festival.TableName, Festival.KEY_id + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Insert one task into database
	 * 
	 * @param year
	 * @param month
	 * @param date
	 * @param hour
	 * @param minutes
	 * @param taskContent
	 * @param other
	 * @return
	 */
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
		return mDb.insert(Task.TableName, null, initialValues);
	}

	/**
	 * Update one task.
	 * 
	 * @param id
	 * @param year
	 * @param month
	 * @param date
	 * @param hour
	 * @param minutes
	 * @param taskContent
	 * @param other
	 */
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
		mDb.update(Task.TableName, initialValues, Task.KEY_id + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Return a Cursor over the list of one month's tasks
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public Cursor getOneMonthTasks(int year, int month) {
		// No orderBy is given, so row order is whatever SQLite returns.
		Cursor mCursor = mDb.query(Task.TableName, Task.columns, Task.KEY_year
				+ "=? AND " + Task.KEY_month + "=? ", new String[] {
				String.valueOf(year), String.valueOf(month) }, null, null, null);
		return mCursor;
	}

	/**
	 * Return a Cursor over the list of one day's tasks
	 * 
	 * @param year
	 * @param month
	 * @param date
	 * @return
	 */
	public Cursor getOneDayTasks(int year, int month, int date) {
		Cursor mCursor = mDb.query(
				Task.TableName,
				Task.columns,
				Task.KEY_year + "=? AND " + Task.KEY_month + "=? And "
						+ Task.KEY_date + "=?",
				new String[] { String.valueOf(year), String.valueOf(month),
						String.valueOf(date) }, null, null, null);
		return mCursor;
	}

	/**
	 * Delete one task
	 * 
	 * @param id
	 */
	public void deleteOneTask(long id) {
		mDb.delete(Task.TableName, Task.KEY_id + "=?",
				new String[] { String.valueOf(id) });
	}

	// class: table info -- Festival
	static class Festival {
		public static final String TableName = "festival";
		public static final String KEY_id = "id";
		public static final String KEY_normalMonth = "normalMonth";
		public static final String KEY_normalDate = "normalDate";
		public static final String KEY_chinaMonth = "chinaMonth";
		public static final String KEY_chinaDate = "chinaDate";
		public static final String KEY_festivalName = "festivalName";
		public static final String KEY_festivalType = "festivalType";
		public static final String KEY_other = "other";

		/**
		 * Query results use this column order, so cursor indexes follow it.
		 */
		public static String[] columns = new String[] { Festival.KEY_id,
				Festival.KEY_normalMonth, Festival.KEY_normalDate,
				Festival.KEY_chinaMonth, Festival.KEY_chinaDate,
				Festival.KEY_festivalName, Festival.KEY_festivalType,
				Festival.KEY_other };
		/**
		 * The UNIQUE constraint makes a festival that repeats date fields and name fail on insert
		 * rather than being duplicated.
		 */
		public static final String CreateTable =

		"create table " + TableName + " ("

		+ KEY_id
				+ " integer primary key autoincrement, "

				+ KEY_normalMonth + " integer default 0, "
				+ KEY_normalDate
				+ " integer default 0, "

				+ KEY_chinaMonth + " integer default 0, "
				+ KEY_chinaDate
				+ " integer default 0, "

				+ KEY_festivalName + " text not null, "
				+ KEY_festivalType + " integer default 0, "
				+ KEY_other + " text,"
				+ "CONSTRAINT temp UNIQUE(" + KEY_normalMonth + ","
				+ KEY_normalDate + "," + KEY_chinaMonth + "," + KEY_chinaDate
				+ "," + KEY_festivalName + ")"
				+ ");";
	}

	// class: table info -- Task
	static class Task {
		public static final String TableName = "task";
		public static final String KEY_id = "id";
		public static final String KEY_year = "year";
		public static final String KEY_month = "month";
		public static final String KEY_date = "date";
		public static final String KEY_hour = "hour";
		public static final String KEY_minutes = "minutes";
		public static final String KEY_taskContent = "taskContent";
		public static final String KEY_other = "other";
		/**
		 * Task rows need taskContent. Columns left out take the defaults below.
		 */
		public static final String CreateTable =
		// Create table: task
		"create table " + TableName + " ("

		+ KEY_id
				+ " integer primary key autoincrement, "

				+ KEY_year
				+ " integer default 2010, "

				+ KEY_month
				+ " integer default 12, "

				+ KEY_date
				+ " integer default 12, "

				+ KEY_hour
				+ " integer default 12, "

				+ KEY_minutes
				+ " integer default 12, "

				+ KEY_taskContent
				+ " text not null, "

				+ KEY_other
				+ " text"

				+ ");";

		public static String[] columns = new String[] { Task.KEY_id,
				Task.KEY_year, Task.KEY_month, Task.KEY_date, Task.KEY_hour,
				Task.KEY_minutes, Task.KEY_taskContent, Task.KEY_other };

	}
}
