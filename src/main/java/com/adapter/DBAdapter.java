/*
 * Stores rows of an autoincrement key, a state ID and a title in one SQLite table. A caller
 * constructs it with a Context and must call open before any insert, select or delete, since all
 * of them use the db handle that open sets; close releases it afterwards. The nested helper
 * creates the table the first time the database is opened, and on a version change it drops and
 * recreates the table, discarding every stored row.
 */
package com.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBAdapter {
	
	private static final String DB_NAME = "people.db";

	private static final String DB_TABLE1= "RecodeTable";
	
	public static final String KEY_ID = "_id";
	public static final String STATEID = "stateID";
	public static final String TITLE = "title";
	
	private static final int DB_VERSION = 1;
	private final Context context;
	private DBOpenHelper  dbOpenHelper;
	private SQLiteDatabase db;
	
	public DBAdapter(Context _context){
		this.context = _context;
	}
	
	public void open() throws SQLiteException{
		
		dbOpenHelper = new DBOpenHelper(context);
	
		try {
			
			// If a writable handle cannot be obtained, open falls back to a readable one, so open
			// can return normally while later inserts and deletes still fail.
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException e1) {
			
		        db = dbOpenHelper.getReadableDatabase();
		}

	}
	
	public void close(){
		if(db != null){
			db.close();
			// Clearing the field means a second call to close does nothing.
			db = null;
		}
	}
	
	public void insertStates(ArrayList<HashMap<String, String>> infor)
	{
		// One ContentValues is reused for every row; each put replaces the previous row's value
		// under the same key, so each insert gets the current map's "id" and "title" values.
		ContentValues newValues = new ContentValues();
		
		for (int i = 0; i < infor.size(); i++) 
		{	newValues.put(STATEID,infor.get(i).get("id"));
			newValues.put(TITLE, infor.get(i).get("title"));
		
		    db.insert(DB_TABLE1, null, newValues);
		}
	}
	
	public Cursor selectStates()
	{
		String sql = "select * from "+DB_TABLE1;
		// The caller receives an open Cursor over every row and column and is responsible for
		// closing it.
		return db.rawQuery(sql, null);
		
	}
	
	public long updateOneData()
	{
		return 1;
	}
	
	public void deleteAllData()
	{
		String sql="delete  from "+DB_TABLE1;
		db.execSQL(sql);
	}
	 
	private static class DBOpenHelper extends SQLiteOpenHelper{

		public DBOpenHelper(Context context){
	        super(context, DB_NAME, null, DB_VERSION);
	    }
		
		private static final String DB_CREATE1 = "create table " + 
        DB_TABLE1 + "( " + KEY_ID + " integer primary key autoincrement, " +
        STATEID + " text, " + TITLE + " text" +");";
		
		
		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DB_CREATE1);	
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion){
			// Recreating the table leaves it empty, so raising DB_VERSION loses all stored rows.
			_db.execSQL("DROP TABLE IF EXISTS "+DB_TABLE1);
			onCreate(_db);
		}
	}



}
