/*
 * Exposes ten fixed SQLite tables of one database through content URIs whose first path segment
 * names the table. onCreate opens the database once through the nested helper and keeps the
 * writable handle in a field that every other operation uses. Each insert, delete, update and
 * query checks the table name with getTable, runs the matching SQLiteDatabase call and works with
 * change notifications: writes notify observers of the URI, and insert notifies the new row URI.
 * Cursors from query register on the request URI. The helper builds the schema on first open and
 * drops and rebuilds it on a version change.
 */
package com.torvotia.stroe.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DBProvider extends ContentProvider {
	/**
	 * Database file name: a different name opens a separate, empty database with the schema
	 * freshly built by CashierDBHelper.onCreate.
	 */
	private static final String DB_NAME = "beitai.db";
	// --- VERSION - 1st version ---
	private static final int DB_VERSION = 1;

	/**
	 * Whitelist of table names that URIs may name. It must list exactly the tables made in
	 * CashierDBHelper.onCreate, spelled the same way (for example "bt_firend"). Otherwise valid
	 * tables are refused with "Unknown URI", or SQLite fails on a table that does not exist.
	 */
	private static final Set<String> TABLES = new HashSet<String>(
			Arrays.asList("bt_gz", "bt_firend", "bt_flowinfo", "bt_message",
					"bt_game_detail", "bt_guess_detail", "bt_order_detail",
					"bt_mobile_flow", "bt_act", "bt_sixmonth"));

	/**
	 * Writable handle opened once in onCreate and shared by all CRUD methods; nothing in this
	 * class closes it.
	 */
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		Context context = getContext();
		CashierDBHelper dbHelper = new CashierDBHelper(context, DB_NAME, null,
				DB_VERSION);
		// Creating or upgrading the file happens here, so onCreate or onUpgrade of the helper runs
		// when the provider starts.
		db = dbHelper.getWritableDatabase();
		return db == null ? false : true;
	}

	/**
	 * Takes the first path segment as the table name; for example, a URI with path /bt_act/5
	 * yields "bt_act". A URI with no path segments makes get(0) throw IndexOutOfBoundsException
	 * before the whitelist check.
	 */
	private static String getTable(Uri uri) {
		String tbl = uri.getPathSegments().get(0);
		if (!TABLES.contains(tbl)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return tbl;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri newUri = null;
		String tbl = getTable(uri);

		// 此处的null可以为非空字段 这样 当我们插入行的时候这个列会赋予null值
		long rowID = db.insert(tbl, null, values);

		// SQLiteDatabase.insert returns -1 on failure and rowids start at 1, so only a positive id
		// counts as success. On failure the method returns null and sends no notification.
		if (rowID > 0) {
			// Appends the row id, so a path /bt_gz with row 7 becomes /bt_gz/7. Segment 0 is
			// unchanged, so this URI still passes getTable.
			newUri = ContentUris.withAppendedId(uri, rowID);
			getContext().getContentResolver().notifyChange(newUri, null);
		}

		return newUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tbl = getTable(uri);
		// A null selection removes every row of the table, and the count of removed rows is
		// returned.
		int cnt = db.delete(tbl, selection, selectionArgs);
		// Notification is sent even when cnt is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return cnt;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String tbl = getTable(uri);
		// As with delete, a null selection applies the values to every row, and observers are
		// notified whatever the count.
		int cnt = db.update(tbl, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return cnt;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// The table name goes through getTable first, so an unknown table is rejected before any
		// SQL is built.
		qb.setTables(getTable(uri));

		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		// Registers the cursor on the request URI so that notifyChange calls from the write
		// methods can tell its observers to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Builds the type from authority and path; since the path starts with "/", authority "a"
		// and path "/bt_gz" give "a//bt_gz".
		return uri.getAuthority() + "/" + uri.getPath();
	}

	/**
	 * Owns the schema of the database file: builds all ten tables on first open, and drops and
	 * rebuilds them when DB_VERSION changes.
	 */
	private static class CashierDBHelper extends SQLiteOpenHelper {
		public CashierDBHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// SQL Statement to create a new database.
		@Override
		public void onCreate(SQLiteDatabase _db) {

			// Only bt_game_detail and bt_guess_detail declare id as an integer primary key; the
			// other tables have no key, so duplicate rows are accepted.
			String sql = "create table bt_gz (type text, content text, type_name text);";
			_db.execSQL(sql);
			sql = "create table bt_firend (fdheadpath text, fdmobile text, nickname text, remark text,score integer,winnum integer);";
			_db.execSQL(sql);
			sql = "create table bt_flowinfo (explain text, type text, price integer,flow integer,id integer,flow_type text);";
			_db.execSQL(sql);
			sql = "create table bt_message (id integer , content text, createTime text,msgId integer, mobile text,type text,msgStatus text, sType text,fdStatus text,fdmobile text,changeflow text,interact text);";
			_db.execSQL(sql);
			sql = "create table bt_game_detail (id integer primary key,mobile text, status text, gametype text,flowchange integer,createTime text);";
			_db.execSQL(sql);
			sql = "create table bt_guess_detail (id integer primary key,mobile text, status text, resflow integer,gameflow integer,createTime text,resnum text,gamenum text);";
			_db.execSQL(sql);
			sql = "create table bt_order_detail (content text, createTime text, mobile text,flowchange text,price text,type text);";
			_db.execSQL(sql);
			// The last column, unitName, is declared without a type.
			sql = "create table bt_mobile_flow (accuName text, offerName text, startTime text,endTime text,cumulationTotal text,cumulationAlready text,cumulationLeft text,unitName);";
			_db.execSQL(sql);
			sql = "create table bt_act (id integer, title text, url text,img text,type text,city text,status text,create_time text);";
			_db.execSQL(sql);
			sql = "create table bt_sixmonth ( month text, useflow text);";
			_db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change, up or down the chain, lands here: every table is dropped with
			// "if exists", so a missing table does not stop the script. onCreate then rebuilds
			// them empty, which discards all stored rows.
			Log.w("DBHelper", "Upgraded DB from version " + oldVersion + " to "
					+ newVersion);

			String sql = "drop table if exists bt_gz;";
			db.execSQL(sql);
			sql = "drop table if exists bt_firend;";
			db.execSQL(sql);
			sql = "drop table if exists bt_message;";
			db.execSQL(sql);
			sql = "drop table if exists bt_flowinfo;";
			db.execSQL(sql);
			sql = "drop table if exists bt_game_detail;";
			db.execSQL(sql);
			sql = "drop table if exists bt_order_detail;";
			db.execSQL(sql);
			sql = "drop table if exists bt_mobile_flow;";
			db.execSQL(sql);
			sql = "drop table if exists bt_act;";
			db.execSQL(sql);
			sql = "drop table if exists bt_sixmonth;";
			db.execSQL(sql);
			sql = "drop table if exists bt_guess_detail;";
			db.execSQL(sql);

			onCreate(db);
		}
	}
}
