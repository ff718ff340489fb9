package com.daldevex.quality_management.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldevex.quality_management.database.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the schema of all four tables and the whole-table queries over them.
 */
public class DatabaseAdapter {
	// Database fields

	public static final String DATABASE_NAME = "qualityManagementConfiguration";
	public static final int DATABASE_VERSION = 1;
	private static final String TABLE_PROFILES = "profiles";
	private static final String TABLE_CHECKLIST = "checklist";
	private static final String TABLE_ROOMS = "rooms";
	private static final String TABLE_HISTORY = "history";
	private SQLiteDatabase db;
	private final Context context;
	private DatabaseHelper DBHelper;

	/**
	 * Constructor; takes the context to allow the database to be opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public DatabaseAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * get the SQLite database
	 * 
	 * @return SQLiteDatabase the database
	 */
	public SQLiteDatabase getDB() {
		return this.db;
	}

	/**
	 * Open the database for writing and enable foreign key support.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DatabaseAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		// SQLite enforcement of foreign keys is off by default and is set per connection, so it is
		// enabled on every open.
		db.execSQL("PRAGMA foreign_keys=ON;");
		return this;
	}

	/**
	 * close return type: void
	 */
	public void close() {
		DBHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each table is created in its own try block, so one failing statement does not stop
			// the rest.
			try {
				db.execSQL(CREATE_TABLE_PROFILES);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL(CREATE_TABLE_CHECKLIST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL(CREATE_TABLE_ROOMS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.execSQL(CREATE_TABLE_HISTORY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Raising DATABASE_VERSION runs this empty method and leaves existing schemas untouched.
		 * The tables come only from onCreate on a new database.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * deleteTableProfiles databaseAdapter return type: void
	 */
	public void deleteTableProfiles() {
		db.delete(TABLE_PROFILES, null, null);
	}

	/**
	 * checkTableProfiles return type: boolean
	 */
	public boolean checkTableProfiles() {
		// count(*) always returns exactly one row, so moveToFirst cannot fail. The result is true
		// only when at least one row exists.
		String count = "SELECT count(*) FROM profiles";
		Cursor mcursor = db.rawQuery(count, null);
		mcursor.moveToFirst();
		if (mcursor.getInt(0) > 0) {
			mcursor.close();
			return true;
		}
		mcursor.close();
		return false;

	}

	/**
	 * deleteTableChecklist databaseAdapter return type: void
	 */
	public void deleteTableChecklist() {
		db.delete(TABLE_CHECKLIST, null, null);
	}

	/**
	 * checkTableChecklist databaseAdapter return type: boolean
	 */
	public boolean checkTableChecklist() {
		String count = "SELECT count(*) FROM checklist";
		Cursor mcursor = db.rawQuery(count, null);
		mcursor.moveToFirst();
		if (mcursor.getInt(0) > 0) {
			mcursor.close();
			return true;
		}
		mcursor.close();
		return false;

	}

	/**
	 * deleteTableRooms databaseAdapter return type: void
	 */
	public void deleteTableRooms() {
		db.delete(TABLE_ROOMS, null, null);
	}

	/**
	 * checkTableRooms databaseAdapter return type: boolean
	 */
	public boolean checkTableRooms() {
		String count = "SELECT count(*) FROM rooms";
		Cursor mcursor = db.rawQuery(count, null);
		mcursor.moveToFirst();
		if (mcursor.getInt(0) > 0) {
			mcursor.close();
			return true;
		}
		mcursor.close();
		return false;

	}

	/**
	 * deleteTableHistory databaseAdapter return type: void
	 */
	public void deleteTableHistory() {
		db.delete(TABLE_HISTORY, null, null);
	}

	/**
	 * checkTableHistory databaseAdapter return type: boolean
	 */
	public boolean checkTableHistory() {
		String count = "SELECT count(*) FROM history";
		Cursor mcursor = db.rawQuery(count, null);
		mcursor.moveToFirst();
		if (mcursor.getInt(0) > 0) {
			mcursor.close();
			return true;
		}
		mcursor.close();
		return false;

	}

	/**
	 * Returns at most roomCount rooms. The cursor's columns are read by name.
	 */
	public List<Room> joinRandomRoomHistory(int roomCount) throws SQLException {

		List<Room> listOfRooms = new ArrayList<Room>();

		// Picks, in random order, up to roomCount rooms that have no history row at all.
		String sql = "SELECT * FROM rooms WHERE rooms._id NOT IN (SELECT history.fk_room FROM history GROUP BY history.fk_room) ORDER BY RANDOM() LIMIT " + roomCount;
		Cursor c = db.rawQuery(sql, null);

		// Query Room table to get list of id's to work by
		int rowId = c.getColumnIndex("_id");
		int number = c.getColumnIndex("number");

		c.moveToFirst();

		while (c.isAfterLast() == false) {
			Room r = new Room(c.getInt(rowId), c.getString(number));
			listOfRooms.add(r);
			c.moveToNext();
		}

		if (c.getCount() < roomCount) {
			// This fills the shortfall from history rows older than one day, oldest first. For
			// example, roomCount 5 with 3 unchecked rooms asks for 2. The text comparison with
			// datetime('now', ...) holds only for UTC "YYYY-MM-DD HH:MM:SS" timestamps.
			sql = "SELECT rooms.* FROM history JOIN rooms ON rooms._id = history.fk_room WHERE history.timestamp < datetime('now', '-1 day') ORDER BY date(history.timestamp) ASC Limit " + (roomCount - c.getCount());

			c.close();
			c = db.rawQuery(sql, null);

			rowId = c.getColumnIndex("_id");
			number = c.getColumnIndex("number");

			c.moveToFirst();

			while (c.isAfterLast() == false) {
				Room r = new Room(c.getInt(rowId), c.getString(number));
				listOfRooms.add(r);
				c.moveToNext();
			}
			c.close();

			return listOfRooms;
		}
		c.close();

		return listOfRooms;
	}

	/**
	 * CREATE Tables
	 */

	private static final String CREATE_TABLE_PROFILES = "create table if not exists profiles (_id integer primary key " + "autoincrement, "
			+ ProfileAdapter.EMAIL + " TEXT," + ProfileAdapter.COUNTRY + " TEXT," + ProfileAdapter.BUILDING_TYPE + " TEXT,"
			+ ProfileAdapter.FLOORS + " INTEGER, " + ProfileAdapter.COORDINATES + " TEXT," + ProfileAdapter.ESTABLISHMENT
			+ " TEXT" + ");";

	private static final String CREATE_TABLE_CHECKLIST = "create table if not exists checklist (_id integer primary key "
			+ "autoincrement, " + ChecklistItemAdapter.NAME + " TEXT," + ChecklistItemAdapter.FK_PROFILE + " INTEGER,"
			+ "FOREIGN KEY(" + ChecklistItemAdapter.FK_PROFILE + ") REFERENCES profiles(_id)" + ");";

	private static final String CREATE_TABLE_ROOMS = "create table if not exists rooms (_id integer primary key "
			+ "autoincrement, " + RoomAdapter.NUMBER + " TEXT," + RoomAdapter.FLOOR + " INTEGER,"
			+ RoomAdapter.FK_PROFILE + " INTEGER," + "FOREIGN KEY(" + RoomAdapter.FK_PROFILE
			+ ") REFERENCES profiles(_id)" + ");";

	/**
	 * History declares no foreign keys. fk_checklistItem is TEXT because it holds a
	 * space-separated list of item ids.
	 */
	private static final String CREATE_TABLE_HISTORY = "create table if not exists history (_id integer primary key "
			+ "autoincrement, " + HistoryAdapter.FK_CHECKLISTITEM + " TEXT," + HistoryAdapter.FK_ROOM + " INTEGER,"
			+ HistoryAdapter.TIMESTAMP + " TEXT" + ");";

}
