package com.daldevex.quality_management.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.BaseColumns;

/**
 * Reads and writes rows of the history table, with one row per room check.
 */
public class HistoryAdapter extends TableAdapter {
	public static final String FK_CHECKLISTITEM = "fk_checklistItem";
	public static final String FK_ROOM = "fk_room";
	public static final String TIMESTAMP = "timestamp";

	/**
	 * Database table
	 */
	private static final String DATABASE_TABLE = "history";

	public HistoryAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Create a new history using the fk_checklistItem, fk_room and timestamp provided. If the history is successfully
	 * created return the new rowId for that history, otherwise return a -1 to indicate failure.
	 * 
	 * @param fk_checklistItem
	 * @param fk_room
	 * @param timestamp
	 * 
	 * @return rowId or -1 if failed
	 */
	public long createHistory(String fk_checklistItem, int fk_room, String timestamp) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(FK_CHECKLISTITEM, fk_checklistItem);
		initialValues.put(FK_ROOM, fk_room);
		initialValues.put(TIMESTAMP, timestamp);

		return getDB().insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Delete the history with the given rowId
	 * 
	 * @param rowId
	 *            id of history to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteHistory(long rowId) {
		return getDB().delete(DATABASE_TABLE, BaseColumns._ID + "=" + rowId, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all histories
	 * 
	 * @return Cursor over all histories
	 */
	public Cursor getAllHistories() {
		// Rows come back without an ORDER BY. The caller owns the cursor and must close it.
		return getDB().query(DATABASE_TABLE, new String[] { BaseColumns._ID, FK_CHECKLISTITEM, FK_ROOM, TIMESTAMP },
				null, null, null, null, null);
	}

	/**
	 * Return a Cursor positioned at the history that matches the given rowId
	 * 
	 * @param rowId
	 *            id of history to retrieve
	 * @return Cursor positioned to matching history, if found
	 * @throws SQLException
	 *             if the query fails
	 */
	public Cursor getHistory(long rowId) throws SQLException {

		Cursor mCursor =

		getDB().query(true, DATABASE_TABLE, new String[] { BaseColumns._ID, FK_CHECKLISTITEM, FK_ROOM, TIMESTAMP },
				BaseColumns._ID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			// An empty cursor means no history has this rowId.
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Update the history using the details provided. The history to be updated is specified using the rowId, and
	 * it is altered to use the fk_checklistItem, fk_room and timestamp values passed in
	 * 
	 * @param rowId
	 *            id of history to update
	 * @param fk_checklistItem
	 * @param fk_room
	 * @param timestamp
	 * @return true if the history was successfully updated, false otherwise
	 */
	public boolean updateHistory(long rowId, String fk_checklistItem, String fk_room, String timestamp) {
		ContentValues args = new ContentValues();
		args.put(FK_CHECKLISTITEM, fk_checklistItem);
		args.put(FK_ROOM, fk_room);
		args.put(TIMESTAMP, timestamp);

		return getDB().update(DATABASE_TABLE, args, BaseColumns._ID + "=" + rowId, null) > 0;
	}
}
