/*
 * Wraps the app's SQLite status database and turns query results into JSON strings for the WebView
 * page. Callers build it, call createDatabase so the file exists, then bracket each use with open
 * and close, since every method works through the db field that open sets. Each read method runs
 * one SQL statement, copies every column of every row into a JSON object as strings, and returns
 * an object holding statusData (the row array) and totalRows. The read methods and toggleFavorite
 * log SQL errors and rethrow them to the caller, while insertStatuses logs a failed row and moves
 * on.
 */
package com.apps.everydaystatusquotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAdapter {
	private final Context context; 
    /**
     * Created once in the constructor; createDatabase, open and close all go through this helper.
     */
    private DatabaseHelper dbHelper;
    /**
     * Null until open runs, so a query before open throws NullPointerException; close does not
     * reset it, so it then refers to a closed database.
     */
    private SQLiteDatabase db;
     
    public DataAdapter(Context context){
        this.context = context;
        dbHelper = new DatabaseHelper(this.context);
    }
     
    /**
     * The helper copies the bundled database only when no file exists yet; returning this lets the
     * call chain straight into open.
     */
    public DataAdapter createDatabase()
    {
        dbHelper.createDatabase();
        return this;
    }
     
    
    public DataAdapter open(){
        try{
        	// openDatabase opens the file directly, creating it if needed, and close then releases
        	// that handle and the helper's own; getReadableDatabase reopens through the helper, so
        	// db is the handle that close later releases. Writes in toggleFavorite and
        	// insertStatuses use this same handle.
        	dbHelper.openDatabase();
        	dbHelper.close();
            db = dbHelper.getReadableDatabase();
        }
        catch (SQLException mSQLException){
        	Log.e("DataAdapter", "open >>"+ mSQLException.toString());
        	throw mSQLException;
        }
        return this;
    }
     
    /**
     * After this, open must be called again before the next query.
     */
    public void close(){
        dbHelper.close();
    }
    
    /**
     * offset is a 1-based page number over pages of 30 statuses in one category, newest id first.
     */
    public String getCategoryStatuses(int category, int offset){
    	Cursor cursor = null;
    	try{
    		int page_limit=30;
    		// Example: offset 3 skips 30*(3-1)=60 rows and returns rows 61 to 90; offset 1 skips 0
    		// whether or not the next line runs.
    		int skip_limit=page_limit*(offset-1);
    		if (offset==1){skip_limit=0;}
    		// The WHERE on t2 keeps only statuses linked to this category, so the id alias
    		// (t2.status_id) always equals t1.id here.
    		String sql="SELECT t1.status, t1.tags, t1.fav,t2.status_id as id from statuses as t1 left join statuscatids as t2 on (t1.id=t2.status_id) where t2.statuscategory_id="+category+" ORDER BY t1.ID DESC LIMIT "+page_limit+" OFFSET "+skip_limit;
    		cursor =  db.rawQuery(sql, null);

    		JSONObject mainObject = new JSONObject();
    		JSONArray dataArray = new JSONArray();
    		int totalRows=0;
    		// On an empty result isAfterLast is already true, so the loop is skipped and the JSON
    		// holds an empty array with totalRows 0.
    		cursor.moveToFirst();
    		while( !cursor.isAfterLast() ){
        		int totalColumn = cursor.getColumnCount();
        		JSONObject rowObject = new JSONObject();
        		// Each value is stored under its column name as a string, and SQL NULL becomes "",
        		// so every row object carries the same keys; fav arrives as "0" or "1", not a
        		// number.
        		for( int i=0 ;  i< totalColumn ; i++ ) {
        			if( cursor.getColumnName(i) != null )
        			{
        				try
        				{
        					if( cursor.getString(i) != null )
        					{
        						rowObject.put(cursor.getColumnName(i) ,  cursor.getString(i) );
        					}
        					else
        					{	
        						rowObject.put( cursor.getColumnName(i) ,  "" );
        					}
        				}
        				catch( Exception e )
        				{
        					// A failure on one column is only logged, and the row is still added
        					// without that key.
        					Log.d("TAG_NAME", e.getMessage()  );
        				}
        			}
        		}
        		dataArray.put(rowObject);
        		cursor.moveToNext();
        		totalRows++;
        	}
    		try
    		{
    			// Resulting shape, for one row:
    			// {"statusData":[{"status":"...","tags":"...","fav":"0","id":"12"}],"totalRows":1}.
    			mainObject.put("statusData", dataArray);
    			mainObject.put("totalRows", totalRows);
    		}
    		catch( JSONException e )
    		{
    			Log.d("TAG_NAME", e.getMessage()  );
    		}
    		// On the success path the cursor is closed here; if an SQLException occurs, the catch
    		// below closes it before rethrowing.
    		cursor.close();
    		return mainObject.toString();
    	}catch(SQLException mSQLException){
    		if(cursor != null){
    			cursor.close();
    		}
    		Log.e("DataAdapter", "getTestData >>"+ mSQLException.toString());
    		throw mSQLException;
    	}
    }
    
    /**
     * Returns up to 30 statuses in a fresh random order on each call, in the same JSON shape as
     * the category pages.
     */
    public String getRandomStatuses(){
    	Cursor cursor = null;
    	try{
    		// With a left join and no WHERE, a status linked to several categories can appear once
    		// per link, and a status linked to none gets id "" because t2.status_id is NULL.
    		String sql="SELECT t1.status, t1.tags, t1.fav,t2.status_id as id from statuses as t1 left join statuscatids as t2 on (t1.id=t2.status_id) ORDER BY RANDOM() LIMIT 30";
    		cursor =  db.rawQuery(sql, null);

    		JSONObject mainObject = new JSONObject();
    		JSONArray dataArray = new JSONArray();
    		int totalRows=0;
    		cursor.moveToFirst();
    		while( !cursor.isAfterLast() ){
        		int totalColumn = cursor.getColumnCount();
        		JSONObject rowObject = new JSONObject();
        		for( int i=0 ;  i< totalColumn ; i++ ) {
        			if( cursor.getColumnName(i) != null )
        			{
        				try
        				{
        					if( cursor.getString(i) != null )
        					{
        						rowObject.put(cursor.getColumnName(i) ,  cursor.getString(i) );
        					}
        					else
        					{	
        						rowObject.put( cursor.getColumnName(i) ,  "" );
        					}
        				}
        				catch( Exception e )
        				{
        					Log.d("TAG_NAME", e.getMessage()  );
        				}
        			}
        		}
        		dataArray.put(rowObject);
        		cursor.moveToNext();
        		totalRows++;
        	}
    		try
    		{
    			mainObject.put("statusData", dataArray);
    			mainObject.put("totalRows", totalRows);
    		}
    		catch( JSONException e )
    		{
    			Log.d("TAG_NAME", e.getMessage()  );
    		}
    		cursor.close();
    		return mainObject.toString();
    	}catch(SQLException mSQLException){
    		if(cursor != null){
    			cursor.close();
    		}
    		Log.e("DataAdapter", "getTestData >>"+ mSQLException.toString());
    		throw mSQLException;
    	}
    }
    
    /**
     * Returns every status with fav=1, newest first, with all columns of the statuses table; the
     * query has no LIMIT, so all favorites come back in one call.
     */
    public String getFavorites(int offset){
    	Cursor cursor = null;
    	try{
    		String sql="SELECT * FROM statuses where fav=1 ORDER BY ID DESC";
    		cursor =  db.rawQuery(sql, null);

    		JSONObject mainObject = new JSONObject();
    		JSONArray dataArray = new JSONArray();
    		int totalRows=0;
    		cursor.moveToFirst();
    		while( !cursor.isAfterLast() ){
        		int totalColumn = cursor.getColumnCount();
        		JSONObject rowObject = new JSONObject();
        		for( int i=0 ;  i< totalColumn ; i++ ) {
        			if( cursor.getColumnName(i) != null )
        			{
        				try
        				{
        					if( cursor.getString(i) != null )
        					{
        						rowObject.put(cursor.getColumnName(i) ,  cursor.getString(i) );
        					}
        					else
        					{	
        						rowObject.put( cursor.getColumnName(i) ,  "" );
        					}
        				}
        				catch( Exception e )
        				{
        					Log.d("TAG_NAME", e.getMessage()  );
        				}
        			}
        		}
        		dataArray.put(rowObject);
        		cursor.moveToNext();
        		totalRows++;
        	}
    		// totalRows is reported as 10 whenever at least one favorite was found and 0
    		// otherwise, not as the real count: 3 favorites give 10, none give 0.
    		if (totalRows>0) totalRows=10;
        	
    		try
    		{
    			mainObject.put("statusData", dataArray);
    			mainObject.put("totalRows", totalRows);
    		}
    		catch( JSONException e )
    		{
    			Log.d("TAG_NAME", e.getMessage()  );
    		}	
    		cursor.close();
    		return mainObject.toString();
    	}catch(SQLException mSQLException){
    		if(cursor != null){
    			cursor.close();
    		}
    		Log.e("DataAdapter", "getTestData >>"+ mSQLException.toString());
    		throw mSQLException;
    	}
    }
    
    /**
     * Pages of 30 statuses whose tags or text contain searchKey, newest first, with the same
     * offset arithmetic as getCategoryStatuses.
     */
    public String searchStatuses(String searchKey, int offset){
    	Cursor cursor = null;
    	try{
    		int page_limit=30;
    		int skip_limit=page_limit*(offset-1);
    		if (offset==1){skip_limit=0;}
    		String sql="SELECT t1.id,t1.status,t1.tags,t1.fav FROM `statuses` as t1 WHERE (upper(t1.tags) LIKE ?) OR (upper(t1.status) LIKE ?) ORDER BY t1.ID DESC LIMIT "+page_limit+" OFFSET "+skip_limit;
    		// The pattern is bound through the two ? placeholders, not concatenated, but % and _
    		// inside searchKey still act as LIKE wildcards. Example: key LOVE gives %LOVE%, tested
    		// against upper(tags) and upper(status).
    		String pattern="%"+searchKey+"%";
    		cursor =  db.rawQuery(sql, new String[]{pattern, pattern});

    		JSONObject mainObject = new JSONObject();
    		JSONArray dataArray = new JSONArray();
    		int totalRows=0;
    		cursor.moveToFirst();
    		while( !cursor.isAfterLast() ){
        		int totalColumn = cursor.getColumnCount();
        		JSONObject rowObject = new JSONObject();
        		for( int i=0 ;  i< totalColumn ; i++ ) {
        			if( cursor.getColumnName(i) != null )
        			{
        				try
        				{
        					if( cursor.getString(i) != null )
        					{
        						rowObject.put(cursor.getColumnName(i) ,  cursor.getString(i) );
        					}
        					else
        					{	
        						rowObject.put( cursor.getColumnName(i) ,  "" );
        					}
        				}
        				catch( Exception e )
        				{
        					Log.d("TAG_NAME", e.getMessage()  );
        				}
        			}
        		}
        		dataArray.put(rowObject);
        		cursor.moveToNext();
        		totalRows++;
        	}
    		try
    		{
    			mainObject.put("statusData", dataArray);
    			mainObject.put("totalRows", totalRows);
    		}
    		catch( JSONException e )
    		{
    			Log.d("TAG_NAME", e.getMessage()  );
    		}
    		cursor.close();
    		return mainObject.toString();
    	}catch(SQLException mSQLException){
    		if(cursor != null){
    			cursor.close();
    		}
    		Log.e("DataAdapter", "getTestData >>"+ mSQLException.toString());
    		throw mSQLException;
    	}
    }
    
    public String getStatusesPage(int offset){
    	Cursor cursor = null;
    	try{
    		int page_limit=30;
    		int skip_limit=page_limit*(offset-1);
    		if (offset==1){skip_limit=0;}
    		// Unlike the join queries, this returns every column of statuses; offset 2 gives rows
    		// 31 to 60.
    		String sql="SELECT * FROM statuses ORDER BY ID DESC LIMIT "+page_limit+" OFFSET "+skip_limit;
    		cursor =  db.rawQuery(sql, null);

    		JSONObject mainObject = new JSONObject();
    		JSONArray dataArray = new JSONArray();
    		int totalRows=0;
    		cursor.moveToFirst();
    		while( !cursor.isAfterLast() ){
        		int totalColumn = cursor.getColumnCount();
        		JSONObject rowObject = new JSONObject();
        		for( int i=0 ;  i< totalColumn ; i++ ) {
        			if( cursor.getColumnName(i) != null )
        			{
        				try
        				{
        					if( cursor.getString(i) != null )
        					{
        						rowObject.put(cursor.getColumnName(i) ,  cursor.getString(i) );
        					}
        					else
        					{	
        						rowObject.put( cursor.getColumnName(i) ,  "" );
        					}
        				}
        				catch( Exception e )
        				{
        					Log.d("TAG_NAME", e.getMessage()  );
        				}
        			}
        		}
        		dataArray.put(rowObject);
        		cursor.moveToNext();
        		totalRows++;
        	}
    		try
    		{
    			mainObject.put("statusData", dataArray);
    			mainObject.put("totalRows", totalRows);
    		}
    		catch( JSONException e )
    		{
    			Log.d("TAG_NAME", e.getMessage()  );
    		}
    		cursor.close();
    		return mainObject.toString();
    	}catch(SQLException mSQLException){
    		if(cursor != null){
    			cursor.close();
    		}
    		Log.e("DataAdapter", "getTestData >>"+ mSQLException.toString());
    		throw mSQLException;
    	}
    }
    
    public void toggleFavorite(int id){
    	try{
    		// 1-fav flips 0 to 1 and 1 to 0, so two calls restore the original value; an id that
    		// matches no row changes nothing and raises no error.
    		String sql="UPDATE statuses set fav=1-fav where id="+id;
    		db.execSQL(sql);
    	}catch(SQLException mSQLException){
    		Log.e("DataAdapter", "getTestData >>"+ mSQLException.toString());
    		throw mSQLException;
    	}
    }
    
    public String getLatestStatusId(){
    	Cursor cursor = null;
    	String id="";
    	try{
    		cursor =  db.rawQuery("SELECT id from statuses ORDER BY id DESC LIMIT 1", null);
    		// LIMIT 1 means the loop runs at most once, and on an empty table id stays "".
    		while (cursor.moveToNext()) {
    			id=cursor.getString(cursor.getColumnIndex("id"));
    		}
    		cursor.close();
    		return id;
    	}catch(SQLException mSQLException){
    		if(cursor != null){
    			cursor.close();
    		}
    		Log.e("DataAdapter", "getTestData >>"+ mSQLException.toString());
    		throw mSQLException;
    	}
    }
    
    /**
     * data must be a JSON array of objects whose id, status, tags and category values are strings.
     * A missing key throws JSONException and a non-string value throws ClassCastException; either
     * one ends the loop with the earlier rows already written. Each object becomes a statuses row
     * with fav 0 plus a statuscatids link, and the return value counts the status rows that were
     * inserted.
     */
    public int insertStatuses(String data)throws JSONException {
        JSONArray arrJson =new JSONArray(data);
        int length=arrJson.length();
        for(int i = 0; i < length; i++) {
            JSONObject jsonob = arrJson.getJSONObject(i);

            String status = (String)jsonob.get("status");
            // Replacing \r\n first turns it into one space instead of two, so "a\r\nb" becomes "a
            // b" and every status is stored on one line.
            status=status.replace("\r\n", " ").replace("\n", " ").replace("\r"," ");

            ContentValues initialValues = new ContentValues();
            initialValues.put("id", (String)jsonob.get("id"));
            initialValues.put("status", status);
            initialValues.put("tags", (String)jsonob.get("tags"));
            initialValues.put("fav", 0);
            try{
            	db.insertOrThrow("statuses", null, initialValues);
            }catch (SQLException mSQLException) {
            	Log.e("DataAdapter", "update Error >>"+ mSQLException.toString());
            	// A failed insert lowers the returned count, so 5 objects with 2 failures return
            	// 3.
            	length=length-1;
            }
            
            // The category link is attempted even when the status insert above failed.
            ContentValues statuscatidsValues = new ContentValues();
            statuscatidsValues.put("statuscategory_id", (String)jsonob.get("category"));
            statuscatidsValues.put("status_id", (String)jsonob.get("id"));
            try{
            	db.insert("statuscatids", null, statuscatidsValues);
            }catch (SQLException mSQLException) {
            	Log.e("DataAdapter", "update Error >>"+ mSQLException.toString());
            }
        }
        return length;
    }
}
