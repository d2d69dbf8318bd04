/*
 * Manages a SQLite database file that ships prebuilt in the app's assets. createDatabase copies
 * that asset into the app's databases directory the first time, openDatabase opens the file
 * directly by path, and close releases both that handle and the one SQLiteOpenHelper manages.
 * onCreate and onUpgrade are empty, so the whole schema comes from the copied file.
 */
package com.apps.everydaystatusquotes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper{
	 
	private static String logTag = "DataBaseHelper";
	/**
	 * Static and rewritten by every constructor call; it ends with a slash, so databaseName can be
	 * appended directly.
	 */
	private static String databasePath = "";
	private static String databaseName = "statusdb.db";
	private SQLiteDatabase database; 
	private final Context context;
	

	 
	public DatabaseHelper(Context context){
		super(context, databaseName, null, 1);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			databasePath = context.getApplicationInfo().dataDir + "/databases/";
		}else{
			databasePath = "/data/data/" + context.getPackageName() + "/databases/";
		}
		this.context = context;
	}

	private boolean databaseExists() {
		File dbFile = new File(databasePath + databaseName);
		return dbFile.exists();
	}
	
	private void copyDatabaseFromAssets() throws IOException{
		InputStream mInput = context.getAssets().open(databaseName);
		String outFileName = databasePath + databaseName;
		try (mInput; OutputStream mOutput = new FileOutputStream(outFileName)) {
			byte[] mBuffer = new byte[1024];
			int mLength;
			// read returns -1 at end of stream, which ends the loop; each pass copies at most 1024
			// bytes.
			while ((mLength = mInput.read(mBuffer)) > 0){
				mOutput.write(mBuffer, 0, mLength);
			}
			mOutput.flush();
		}
	}
	
	public void createDatabase(){
		if(!databaseExists()){
			// This creates the databases directory and an empty file that the copy then
			// overwrites; closing first leaves no open handle on the file being replaced.
			this.getReadableDatabase();
			this.close();
			try {
 
				copyDatabaseFromAssets();
				Log.e(logTag, "database created");
 
			} catch (IOException mIOException) {
				// The IOException becomes an Error, which catch (Exception) blocks in callers do
				// not catch.
				throw new Error("ErrorCopyingDataBase");
			}
		}else{
			Log.e(logTag, "database exist");
		}
	}
	
	public boolean openDatabase(){
		database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		return database != null;
	}
	
	@Override
	public synchronized void close(){
		if(database != null){
			database.close();
		}
		super.close();
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
