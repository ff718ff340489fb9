package com.daldevex.quality_management.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.BaseColumns;

/**
 * Reads and writes rows of the rooms table. fk_profile links each room to a profile.
 */
public class RoomAdapter extends TableAdapter {

	public static final String NUMBER = "number";
	public static final String FLOOR = "floor";
	public static final String FK_PROFILE = "fk_profile";

	/**
	 * Database table
	 */
	private static final String DATABASE_TABLE = "rooms";

	public RoomAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Create a room using the number, floor and fk_profile provided. If the room is successfully created
	 * return the new rowId for that room, otherwise return a -1 to indicate failure.
	 * 
	 * @param number
	 * @param floor
	 * @param fk_profile
	 * @return rowId or -1 if failed
	 */
	public long createRoom(String number, int floor, int fk_profile) {
		// number is stored as TEXT, so values such as "012" or "3a" are kept as given.
		ContentValues initialValues = new ContentValues();
		initialValues.put(NUMBER, number);
		initialValues.put(FLOOR, floor);
		initialValues.put(FK_PROFILE, fk_profile);

		// Returns -1 when the insert fails, for example on an unknown fk_profile while foreign
		// keys are enforced.
		return getDB().insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Delete the room with the given rowId
	 * 
	 * @param rowId
	 *            id of room to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteRoom(long rowId) {
		return getDB().delete(DATABASE_TABLE, BaseColumns._ID + "=" + rowId, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all rooms in the database
	 * 
	 * @return Cursor over all rooms
	 */
	public Cursor getAllRooms() {
		// The caller owns the returned cursor and must close it.
		return getDB().query(DATABASE_TABLE, new String[] { BaseColumns._ID, NUMBER, FLOOR, FK_PROFILE }, null, null, null, null, null);
	}

	/**
	 * Return a Cursor positioned at the room that matches the given rowId
	 * 
	 * @param rowId
	 *            id of room to retrieve
	 * @return Cursor positioned to matching room, if found
	 * @throws SQLException
	 *             if the query fails
	 */
	public Cursor getRoom(long rowId) throws SQLException {

		Cursor mCursor =

		getDB().query(true, DATABASE_TABLE, new String[] { BaseColumns._ID, NUMBER, FLOOR, FK_PROFILE }, BaseColumns._ID + "=" + rowId, null, null, null, null,
				null);
		if (mCursor != null) {
			// When no room has this rowId, the cursor is empty and moveToFirst returns false.
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Update the room using the details provided. The room to be updated is
	 * specified using the rowId, and it is altered to use the number, floor
	 * and fk_profile values passed in
	 * 
	 * @param rowId
	 *            id of room to update
	 * @param number
	 * @param floor
	 * @param fk_profile
	 * @return true if the room was successfully updated, false otherwise
	 */
	public boolean updateRoom(long rowId, String number, int floor, int fk_profile) {
		ContentValues args = new ContentValues();
		args.put(NUMBER, number);
		args.put(FLOOR, floor);
		args.put(FK_PROFILE, fk_profile);

		// Returns false when no row has this rowId. number, floor and fk_profile are all
		// overwritten.
		return getDB().update(DATABASE_TABLE, args, BaseColumns._ID + "=" + rowId, null) > 0;
	}
}
