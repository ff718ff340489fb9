/*
 * Each TableAdapter owns one DatabaseAdapter, created in the constructor but not opened. Callers
 * call open before getDB or the subclass queries, and close when done; open returns this so
 * construction and opening fit in one expression.
 */
package com.daldevex.quality_management.controller;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table adapters. The database is opened through DatabaseAdapter, so the schema
 * exists and foreign keys are enforced on every connection.
 */
public class TableAdapter {

	private final DatabaseAdapter databaseAdapter;

	public TableAdapter(Context ctx) {
		databaseAdapter = new DatabaseAdapter(ctx);
	}

	/**
	 * Open the database for writing.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public TableAdapter open() throws SQLException {
		databaseAdapter.open();
		return this;
	}

	public void close() {
		databaseAdapter.close();
	}

	public SQLiteDatabase getDB() {
		return databaseAdapter.getDB();
	}
}
