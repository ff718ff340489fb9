package com.daldevex.quality_management.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.BaseColumns;

/**
 * Reads and writes rows of the profiles table. Checklist items and rooms point to these rows
 * through fk_profile.
 */
public class ProfileAdapter extends TableAdapter {

	public static final String EMAIL = "email";
	public static final String COUNTRY = "country";
	public static final String BUILDING_TYPE = "buildingType";
	public static final String FLOORS = "floors";
	public static final String COORDINATES = "gpsCoordinates";
	public static final String ESTABLISHMENT = "establishment";

	/**
	 * Database table
	 */
	private static final String DATABASE_TABLE = "profiles";

	public ProfileAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Create a new profile using the details provided. If the profile is successfully created
	 * return the new rowId for that profile, otherwise return a -1 to indicate failure.
	 * 
	 * @param email
	 * @param country
	 * @param buildingType
	 * @param floors
	 * @param gpsCoordinates
	 * @param establishment
	 * @return rowId or -1 if failed
	 */
	public long createProfile(String email, String country, String buildingType, int floors, String gpsCoordinates,
			String establishment) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(EMAIL, email);
		initialValues.put(COUNTRY, country);
		initialValues.put(BUILDING_TYPE, buildingType);
		initialValues.put(FLOORS, floors);
		initialValues.put(COORDINATES, gpsCoordinates);
		initialValues.put(ESTABLISHMENT, establishment);

		// SQLiteDatabase.insert returns -1 instead of throwing when the insert fails.
		return getDB().insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Delete the profile with the given rowId
	 * 
	 * @param rowId
	 *            id of profile to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteProfile(long rowId) {
		// When foreign keys are enforced, as DatabaseAdapter.open sets up, SQLite rejects the
		// delete of a profile that checklist or room rows still reference.
		return getDB().delete(DATABASE_TABLE, BaseColumns._ID + "=" + rowId, null) > 0;
	}

	/**
	 * Return a Cursor over the list of all profiles in the database
	 * 
	 * @return Cursor over all profiles
	 */
	public Cursor getAllProfiles() {
		// The caller owns the returned cursor and must close it.
		return getDB().query(DATABASE_TABLE, new String[] { BaseColumns._ID, EMAIL, COUNTRY, BUILDING_TYPE, FLOORS, COORDINATES, ESTABLISHMENT }, null, null,
				null, null, null);
	}

	/**
	 * Return a Cursor positioned at the profile that matches the given rowId
	 * 
	 * @param rowId
	 *            id of profile to retrieve
	 * @return Cursor positioned to matching profile, if found
	 * @throws SQLException
	 *             if the query fails
	 */
	public Cursor getProfile(long rowId) throws SQLException {

		Cursor mCursor =

		getDB()
				.query(true, DATABASE_TABLE, new String[] { BaseColumns._ID, EMAIL, COUNTRY, BUILDING_TYPE, FLOORS, COORDINATES, ESTABLISHMENT }, BaseColumns._ID
						+ "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			// When no profile has this rowId, the cursor is empty and moveToFirst returns false.
			// Check getCount before reading columns.
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Update the profile using the details provided. The profile to be updated is
	 * specified using the rowId, and it is altered to use the values passed in
	 * 
	 * @param rowId id of profile to update
	 * @param email
	 * @param country
	 * @param buildingType
	 * @param floors
	 * @param gpsCoordinates
	 * @param establishment
	 * @return true if the profile was successfully updated, false otherwise
	 */
	public boolean updateProfile(long rowId, String email, String country, String buildingType, int floors, String gpsCoordinates, String establishment) {
		ContentValues args = new ContentValues();
		args.put(EMAIL, email);
		args.put(COUNTRY, country);
		args.put(BUILDING_TYPE, buildingType);
		args.put(FLOORS, floors);
		args.put(COORDINATES, gpsCoordinates);
		args.put(ESTABLISHMENT, establishment);

		// Returns false when no row has this rowId. All six columns are overwritten, so any value
		// not meant to change must be passed again.
		return getDB().update(DATABASE_TABLE, args, BaseColumns._ID + "=" + rowId, null) > 0;
	}
}
