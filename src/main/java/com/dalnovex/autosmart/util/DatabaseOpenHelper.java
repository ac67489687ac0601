package com.dalnovex.autosmart.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnovex.autosmart.R;

/**
 * Opens the app's database. On a new install onCreate runs the statements of the database.sql
 * asset (the tables and their seed rows), split at each ";". AppCore.applicationContext must be
 * set first, because AssetManagerHelper reads the asset through it.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "autosmart.db";
	private static final String DATABASE_SCRIPT = "database.sql";

	public DatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, context.getResources().getInteger(R.integer.databaseVersion));
	}

	/**
	 * Opening the database creates and seeds it when it does not exist yet.
	 */
	public void createDatabase() {
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The helper joins the lines without breaks, so every statement sits on its own line.
		String[] statements = AssetManagerHelper.getFileContentIntoString(DATABASE_SCRIPT, false).split(";");
		for (int i = 0; i < statements.length; i++) {
			if (statements[i].trim().length() > 0)
				db.execSQL(statements[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only schema, so there is nothing to upgrade.
	}
}
