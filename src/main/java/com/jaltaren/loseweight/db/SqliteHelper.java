/*
 * Opens the app's SQLite database and defines its four tables, with every column declared not null
 * and stored as varchar except the int achieve column. The table names here must match the ones
 * DataHelper queries, and DataHelper reads results by column position, so the column order in
 * these create statements is what its getString(0) to getString(5) calls rely on.
 */
package com.jaltaren.loseweight.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes the framework call onUpgrade on an existing database, which drops
	 * every table and so discards all stored rows.
	 */
	private static final int DATABASEVERSION = 2;
	private static final String DATABASENAME = "nineexpressdb";
	private static final String TABLENAME = "nineexpresstable";
	private static final String TABLENAME_GUESS = "nineexpressguesstable";
	private static final String TABLENAME_ACHIEVE = "nineexpressachievetable";
	private static final String TABLENAME_HISTORY = "nineexpresshistorytable";

	public SqliteHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table "
				+ TABLENAME
				+ " (num_iid varchar not null,title varchar not null,pic_url varchar not null,now_price varchar not null,origin_price varchar not null,discount varchar not null)";
		String sql_guess = "create table " + TABLENAME_GUESS
				+ " (guess_cat varchar not null)";
		String sql_achieve = "create table " + TABLENAME_ACHIEVE
				+ " (id varchar not null,achieve int not null)";
		String sql_history = "create table "
				+ TABLENAME_HISTORY
				+ " (date varchar not null,time varchar not null,distance varchar not null,kaluli varchar not null,number varchar not null)";
		// exec table create statements
		db.execSQL(sql);
		db.execSQL(sql_guess);
		db.execSQL(sql_achieve);
		db.execSQL(sql_history);
	}

	/**
	 * oldVersion and newVersion are ignored: any version change drops all four tables, then
	 * onCreate rebuilds them empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// drop statement
		String sql = "drop table if exists " + TABLENAME;
		String sql_guess = "drop table if exists " + TABLENAME_GUESS;
		String sql_achieve = "drop table if exists " + TABLENAME_ACHIEVE;
		String sql_history = "drop table if exists " + TABLENAME_HISTORY;
		// exec statement
		db.execSQL(sql);
		db.execSQL(sql_guess);
		db.execSQL(sql_achieve);
		db.execSQL(sql_history);
		// recreate table
		onCreate(db);
	}

}
