/*
 * Keeps MsgInfo records in their own SQLite database, in one table whose columns are id, title,
 * content, url, state and addtime. Each public method opens a writable database through the
 * helper, runs one statement and closes the database before it returns, so no handle lives between
 * calls. A state of "0" means unread; updateMsgInfo sets it to "1", getUnReadMsg counts the "0"
 * rows, and getMsgInfos lists all rows by addtime, newest text value first.
 */
package com.torvotia.stroe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvotia.stroe.vo.MsgInfo;

import java.util.ArrayList;
import java.util.List;

public class MsgDataBase {
	private static final String DB_NAME = "msg2.db";
	private static final String TB_NAME = "msg2";
	private static final int DB_VERSION = 1;
	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String CONTENT = "content";
	private static final String URL = "url";
	private static final String STATE = "state";
	private static final String ADDTIME = "addtime";
	/**
	 * Column order is id, title, content, url, state, addtime; getMsgInfos reads columns by index
	 * 0 to 5, so reordering these columns breaks that mapping.
	 */
	private static final String CREATE_TB_ITEMS = "create table " + TB_NAME
			+ "("
			+ ID
			+ " integer primary key,"
			+ TITLE
			+ " varchar,"
			+ CONTENT + " varchar," + URL + " varchar," + STATE + " varchar,"
			+ ADDTIME + " varchar" + ")";
	private Context context = null;
	private SqliteHelper dbHelper = null;

	public MsgDataBase(Context context) {
		super();
		this.context = context;
		dbHelper = new SqliteHelper(this.context);
	}

	/**
	 * id is not put, so SQLite assigns it. Passing ID as the null-column hack lets a MsgInfo with
	 * no values still insert a row. A result of -1 means failure and gives false.
	 */
	public boolean insertMsgInfo(MsgInfo msgInfo) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		ContentValues ivalues = new ContentValues();
		ivalues.put(TITLE, msgInfo.title);
		ivalues.put(CONTENT, msgInfo.content);
		ivalues.put(URL, msgInfo.url);
		ivalues.put(STATE, msgInfo.state);
		ivalues.put(ADDTIME, msgInfo.time);
		long row = sdb.insert(TB_NAME, ID, ivalues);
		sdb.close();
		if (row == -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true only if at least one row with this id was removed; the id is passed as a text
	 * argument.
	 */
	public Boolean deleteItems(int id) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		boolean result = sdb.delete(TB_NAME, "id=?",
				new String[] { id + "" }) > 0;
		sdb.close();
		return result;
	}

	public List<MsgInfo> getMsgInfos() {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
		// addtime is a varchar, so it sorts as text: descending, "9" comes before "10".
		Cursor cursor = sdb.query(TB_NAME, null, null, null, null, null,
				" addtime desc");
		if (cursor != null) {
			try {
				// On an empty result, moveToFirst returns false and getInt throws. The empty catch
				// absorbs this and leaves the list empty; it also absorbs any later read error,
				// keeping the rows read so far.
				cursor.moveToFirst();
				do {
					MsgInfo msgInfo = new MsgInfo();
					msgInfo.id = cursor.getInt(0);
					msgInfo.title = cursor.getString(1);
					msgInfo.content = cursor.getString(2);
					msgInfo.url = cursor.getString(3);
					msgInfo.state = cursor.getString(4);
					msgInfo.time = cursor.getString(5);
					msgInfos.add(msgInfo);
				} while (cursor.moveToNext());
			} catch (Exception e) {
			}
		}
		if (cursor != null)
			cursor.close();
		sdb.close();
		return msgInfos;
	}

	/**
	 * Counts unread rows by building a list of them and returning its size; an empty result yields
	 * 0 through the same caught exception.
	 */
	public int getUnReadMsg() {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
		Cursor cursor = sdb.query(TB_NAME, null, "state=?",
				new String[] { "0" }, null, null, null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				do {
					MsgInfo msgInfo = new MsgInfo();
					msgInfo.id = cursor.getInt(0);
					msgInfos.add(msgInfo);
				} while (cursor.moveToNext());
			} catch (Exception e) {
			}

		}
		if (cursor != null)
			cursor.close();
		sdb.close();
		return msgInfos.size();
	}

	/**
	 * Marks one message read by setting state to "1"; it returns true when a row with that id
	 * existed. It closes the helper as well as the database.
	 */
	public boolean updateMsgInfo(int id) {
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();
		ContentValues ivalues = new ContentValues();
		ivalues.put(STATE, "1");
		int tmp = sdb.update(TB_NAME, ivalues, " id=?",
				new String[] { id + "" });
		dbHelper.close();
		sdb.close();
		if (tmp > 0)
			return true;
		return false;
	}

	/**
	 * Fixed at version 1; onUpgrade drops msg2 and rebuilds it empty.
	 */
	private static class SqliteHelper extends SQLiteOpenHelper {

		public SqliteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TB_ITEMS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
			onCreate(db);
		}

	}

}
