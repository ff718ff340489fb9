package com.daldevex.quality_management.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.BaseColumns;

/**
 * Reads and writes rows of the checklist table.
 */
public class ChecklistItemAdapter extends TableAdapter {

	public static final String NAME = "name";
	public static final String FK_PROFILE = "fk_profile";

	/**
	 * Database table
	 */
	private static final String DATABASE_TABLE = "checklist";

	public ChecklistItemAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Create a new checklist item using the name and fk_profile provided. If the item is successfully created
	 * return the new rowId for that item, otherwise return a -1 to indicate failure.
	 * 
	 * @param name
	 * @param fk_profile
	 * @return rowId or -1 if failed
	 */
	public long createChecklistItem(String name, int fk_profile) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(NAME, name);
		initialValues.put(FK_PROFILE, fk_profile);

		// SQLiteDatabase.insert returns -1 on error. This includes an fk_profile with no matching
		// profile while foreign keys are enforced.
		return getDB().insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Delete the checklist item with the given rowId
	 * 
	 * @param rowId
	 *            id of checklist item to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteChecklistItem(long rowId) {
		// rowId is a long, so concatenating it into the WHERE clause needs no quoting.
		return getDB().delete(DATABASE_TABLE, BaseColumns._ID + "=" + rowId, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all checklist items
	 * 
	 * @return Cursor over all checklist items
	 */
	public Cursor getAllChecklistItems() {
		// The caller owns the returned cursor and must close it.
		return getDB().query(DATABASE_TABLE, new String[] { BaseColumns._ID, NAME, FK_PROFILE }, null, null,
				null, null, null);
	}

	/**
	 * Return a Cursor positioned at the checklist item that matches the given rowId
	 * 
	 * @param rowId
	 *            id of checklist item to retrieve
	 * @return Cursor positioned to matching checklist item, if found
	 * @throws SQLException
	 *             if the query fails
	 */
	public Cursor getChecklistItem(long rowId) throws SQLException {

		Cursor mCursor =

		getDB().query(true, DATABASE_TABLE, new String[] { BaseColumns._ID, NAME, FK_PROFILE }, BaseColumns._ID
				+ "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			// When no row matches, the cursor is empty and moveToFirst leaves it unpositioned, so
			// check getCount before reading.
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Update the checklist item using the details provided. The item to be updated is specified using the rowId, and
	 * it is altered to use the name and fk_profile values passed in
	 * 
	 * @param rowId
	 *            id of checklist item to update
	 * @param name
	 * @param fk_profile
	 * @return true if the checklist item was successfully updated, false otherwise
	 */
	public boolean updateChecklistItem(long rowId, String name, int fk_profile) {
		ContentValues args = new ContentValues();
		args.put(NAME, name);
		args.put(FK_PROFILE, fk_profile);

		// Returns false both when no row has this rowId and when the values are identical but zero
		// rows report as changed.
		return getDB().update(DATABASE_TABLE, args, BaseColumns._ID + "=" + rowId, null) > 0;
	}
}
