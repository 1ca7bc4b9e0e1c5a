/*
 * Stores app settings and notification records in a local SQLite database. It uses a key/value
 * table "conf", where each row's string _id names a setting and its description column holds the
 * value as text, plus a "Notification" table. Callers construct DB, call open() before any data
 * method and close() when done. All reads and writes go through the db handle that open() sets.
 * Most getters go through getRowFromConfiguration, which returns "" when a key has no row. The
 * private helper builds the schema from the table list assembled in the constructor.
 */
package com.quavodex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import com.quavodex.database.adapter.DBConfiguration;
import com.quavodex.database.adapter.DBNotification;
import com.quavodex.database.base.PrimaryKey;
import com.quavodex.database.base.TableBase;
import com.quavodex.database.object.Notification;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DB {
	
	 /**
	  * Both handles stay null until open() runs, so calling a data method first throws
	  * NullPointerException on db.
	  */
	 private DatabaseHelper dbHelper;
	 private SQLiteDatabase db;
 
	  public static final String DEBUG_TAG = "SqLiteTodoManager";
	  public static final String DB_NAME = "database_canar_v2.7.db";
	  public static final int DB_VERSION = 1;
	  /**
	   * Matches the position of "completed" in the three-element column arrays the conf queries
	   * below build.
	   */
	  public static final int COMPLETED_COLUMN = 2;
	  

	  
	  private Context context;
	  private List<TableBase> tables;
	  /**
	   * These constants are the _id values of rows in the conf table, not column names.
	   */
	  public static final String DEVICE_ID = "DEVICE_ID";
	  public static final String OPTION_NOTIFICATION = "OPTION_NOTIFICATION";
	  public static final String OPTION_NOTIFICATION_RANGE = "OPTION_NOTIFICATION_RANGE";
	  public static final String VERSION_CODE = "VERSION_CODE";
	  public static final String OPTION_COUNT_SENDED_NOTIFICATION = "OPTION_COUNT_SENDED_NOTIFICATION";
	  public static final String OPTION_COUNT_RECIVED_NOTIFICATION = "OPTION_COUNT_RECIVED_NOTIFICATION";
	  public static final String REGISTRATION_ID = "REGISTRATION_ID";
	  public static final String TIMESTAMP_LAST_SEND_NOTIFICATION = "TIMESTAMP_LAST_SEND_NOTIFICATION";
	  
	  
	  
	/**
	 * The order of this list is the order onCreate runs each table's DDL when the database file is
	 * first created.
	 */
	public DB(Context context) {
		super();
		this.context = context;
		this.tables = new ArrayList<TableBase>();
		this.tables.add(new DBConfiguration());
		this.tables.add(new DBNotification());
	}
	
	public DB open() {
			// getWritableDatabase creates the file and triggers DatabaseHelper.onCreate the first
			// time. If it throws SQLException, the fallback handle is read-only, and later inserts
			// and updates run against that.
			dbHelper = new DatabaseHelper(context, DB_NAME, null, DB_VERSION);

		    try {
		      db = dbHelper.getWritableDatabase();
		    } catch (SQLException e) {
		      db = dbHelper.getReadableDatabase();
		    }

	    return this;
	  }
	
	public void close() {
		// Closing the helper also closes the db handle it opened. dbHelper is null if open() was
		// never called.
		dbHelper.close();
	}
	
	/**
	 * Upserts three conf rows, one for each argument. A key whose current value is null or "" gets
	 * an insert, and any other key gets an update.
	 */
	public void insertDeviceID(String deviceID, String registrationID, String versionCode) {
		ContentValues values = new ContentValues();		 
		values.put("description", deviceID);
		values.put("_id", DEVICE_ID);
		String devId = getDeviceID();
		if(devId!=null && !devId.equals("")){
			Log.d("DB", "update device id "+deviceID );
			db.update("conf", values, "_id = 'DEVICE_ID'", null);
		}else{
			Log.d("DB", "insert device id "+deviceID );
			db.insert("conf", null, values);
		}
		
		values = new ContentValues();		 
		values.put("description", registrationID);
		values.put("_id", REGISTRATION_ID);
		
		// The parameter is overwritten here with the stored value. This is only harmless because
		// values already captured the new registration id on the lines above.
		registrationID = getRegistrationId();
		if(registrationID!=null && !registrationID.equals("")){
			db.update("conf", values, "_id = 'REGISTRATION_ID'", null);
		}else{
			db.insert("conf", null, values);
		}
		
		values = new ContentValues();		 
		values.put("description", versionCode);
		values.put("_id", VERSION_CODE);
		
		String versCode = getVersionCode();
		if(versCode!=null && !versCode.equals("")){
			db.update("conf", values, "_id = 'VERSION_CODE'", null);
		}else{
			db.insert("conf", null, values);
		}
		
	}
	
	/**
	 * Writes the default rows: notifications "1", range "1000", both counters "0", and an empty
	 * last-send timestamp. It uses plain inserts, so it is meant to run once; isInited lets
	 * callers check whether OPTION_NOTIFICATION already has a value.
	 */
	public void initOption(){
		 ContentValues values = new ContentValues();		 
		 values.put("description", "1");
		 values.put("_id", OPTION_NOTIFICATION);
		 
		 db.insert("conf", null, values);
		 
		 values = new ContentValues();		 
		 values.put("description", "1000");
		 values.put("_id", OPTION_NOTIFICATION_RANGE);
		 db.insert("conf", null, values);
		 
		 values = new ContentValues();		 
		 values.put("description", "0");
		 values.put("_id", OPTION_COUNT_SENDED_NOTIFICATION);
		 db.insert("conf", null, values);
		 
		 values = new ContentValues();		 
		 values.put("description", "0");
		 values.put("_id", OPTION_COUNT_RECIVED_NOTIFICATION);
		 db.insert("conf", null, values);
		 
		 initOptionTimestampLastSendNotification();
	}
	
	public void initOptionTimestampLastSendNotification(){
		 ContentValues values = new ContentValues();		 
		 // An empty description means no send time has been recorded yet;
		 // getTimestampLastSendNotification reads "" as the current time.
		 values.put("description", "");
		 values.put("_id", TIMESTAMP_LAST_SEND_NOTIFICATION);
		 db.insert("conf", null, values);
	}
	
	/**
	 * Returns the stored millisecond value, so a row holding "1500" yields 1500L. A stored ""
	 * yields the current time. A missing row is created empty by
	 * initOptionTimestampLastSendNotification, and the method then falls through to return the
	 * current time. A non-numeric value makes Long.parseLong throw NumberFormatException.
	 */
	public Long getTimestampLastSendNotification() {
		String[] columns = new String[] { "_id", "description", "completed" };
	    String filter = "_id" + String.format("='%s'",TIMESTAMP_LAST_SEND_NOTIFICATION);
	    Cursor cursor = db.query("conf", columns, filter, null, null, null, null);
	    try {
	    	if (cursor != null && cursor.moveToFirst()) {
	    		String value = cursor.getString(DBConfiguration.DESCRIPTION_COLUMN);
	    		if(value.equals("")){
	    			return System.currentTimeMillis();
	    		}else{
	    			return Long.parseLong(value);
	    		}
	    	} else{
	    		initOptionTimestampLastSendNotification();
	    	}
	    } finally {
	    	if (cursor != null) cursor.close();
	    }
	    return System.currentTimeMillis();
	}
	
	public void setTimestampLastSendNotification(){
		ContentValues values = new ContentValues();	 
		 values.put("description", String.valueOf(System.currentTimeMillis()));
		 values.put("_id", TIMESTAMP_LAST_SEND_NOTIFICATION);
		// This is an update only, so it changes nothing until the row exists, either from
		// initOption or from the first getTimestampLastSendNotification call.
		db.update("conf", values, "_id = 'TIMESTAMP_LAST_SEND_NOTIFICATION'", null);
	}
	
	public void saveOptionNotification(String value){
		 ContentValues values = new ContentValues();		 
		 values.put("description", value);
		 values.put("_id", OPTION_NOTIFICATION);
		 db.update("conf", values, "_id = 'OPTION_NOTIFICATION'", null);
	}
	public void saveOptionNotificationRange(String value){
		 ContentValues values = new ContentValues();		 
		 values.put("description", value);
		 values.put("_id", OPTION_NOTIFICATION_RANGE);
		 db.update("conf", values, "_id = 'OPTION_NOTIFICATION_RANGE'", null);
	}
	
	/**
	 * Reads the counter as text, adds one and writes it back, so "4" becomes "5". A missing row
	 * reads as "", and Integer.parseInt("") throws NumberFormatException, so initOption must have
	 * run first.
	 */
	public void incrementSendedNotification(){
		String sended = getRowFromConfiguration(OPTION_COUNT_SENDED_NOTIFICATION);
		int s = Integer.parseInt(sended);
		s++;
		ContentValues values = new ContentValues();		 
		 values.put("description", String.valueOf(s));
		 values.put("_id", OPTION_COUNT_SENDED_NOTIFICATION);
		 db.update("conf", values, "_id = 'OPTION_COUNT_SENDED_NOTIFICATION'", null);
	}
	
	/**
	 * Same read, parse, increment and write cycle as incrementSendedNotification, with the same
	 * need for initOption to have created the row.
	 */
	public void incrementRecivedNotification(){
		String recived = getRowFromConfiguration(OPTION_COUNT_RECIVED_NOTIFICATION);
		int s = Integer.parseInt(recived);
		s++;
		ContentValues values = new ContentValues();		 
		 values.put("description", String.valueOf(s));
		 values.put("_id", OPTION_COUNT_RECIVED_NOTIFICATION);
		 db.update("conf", values, "_id = 'OPTION_COUNT_RECIVED_NOTIFICATION'", null);
	}
	
	/**
	 * Raw map from each of the four option keys to its stored string; a key with no row maps to
	 * "".
	 */
	public Map getOptions() {
		Map options = new HashMap();
		options.put(OPTION_NOTIFICATION, getRowFromConfiguration(OPTION_NOTIFICATION));
		options.put(OPTION_NOTIFICATION_RANGE, getRowFromConfiguration(OPTION_NOTIFICATION_RANGE));
		options.put(OPTION_COUNT_SENDED_NOTIFICATION, getRowFromConfiguration(OPTION_COUNT_SENDED_NOTIFICATION));
		options.put(OPTION_COUNT_RECIVED_NOTIFICATION, getRowFromConfiguration(OPTION_COUNT_RECIVED_NOTIFICATION));
		return options;
	    
	}

	public boolean isInited() {
		// OPTION_NOTIFICATION is written only by initOption and saveOptionNotification, so a
		// non-empty value here shows the defaults were written.
		String value = getRowFromConfiguration(OPTION_NOTIFICATION);
		if(value!=null && !value.equals("")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Keeps the location as five separate conf rows. The double, float and long values are bound
	 * as numbers and read back later as strings. When firstload is true the rows are inserted;
	 * otherwise they are updated, and an update matches nothing if its row was never inserted.
	 */
	public void insertLocation(Location lastKnownLocation, boolean firstload) {
		 ContentValues latitudeValues = new ContentValues();		 
		 latitudeValues.put("description", lastKnownLocation.getLatitude());
		 latitudeValues.put("_id", "Location_Latitude");
		 
		 ContentValues longitudeValues = new ContentValues();		 
		 longitudeValues.put("description", lastKnownLocation.getLongitude());
		 longitudeValues.put("_id", "Location_Longitude");
		 
		 ContentValues accuracyValues = new ContentValues();		 
		 accuracyValues.put("description", lastKnownLocation.getAccuracy());
		 accuracyValues.put("_id", "Location_Accuracy");
		 
		 ContentValues providerValues = new ContentValues();		 
		 providerValues.put("description", lastKnownLocation.getProvider());
		 providerValues.put("_id", "Location_Provider");
		 
		 ContentValues timeValues = new ContentValues();		 
		 timeValues.put("description", lastKnownLocation.getTime());
		 timeValues.put("_id", "Location_Time");
		 
		 if(firstload){
			 db.insert("conf", null, timeValues);
			 db.insert("conf", null, latitudeValues);
			 db.insert("conf", null, providerValues);
			 db.insert("conf", null, accuracyValues);
			 db.insert("conf", null, longitudeValues);
			 
		 }else{
			 db.update("conf", timeValues, "_id = 'Location_Time'", null);
			 db.update("conf", latitudeValues, "_id = 'Location_Latitude'", null);
			 db.update("conf", providerValues, "_id = 'Location_Provider'", null);
			 db.update("conf", accuracyValues, "_id = 'Location_Accuracy'", null);
			 db.update("conf", longitudeValues, "_id = 'Location_Longitude'", null);
		 }
		
	}

	/**
	 * Returns null unless both latitude and longitude rows hold non-empty text. Accuracy and time
	 * are applied only when present. A missing provider row gives a Location built with provider
	 * "".
	 */
	public Location getLocation() {
		String lon = getRowFromConfiguration("Location_Longitude");
		String lat = getRowFromConfiguration("Location_Latitude");
		String accuracy = getRowFromConfiguration("Location_Accuracy");
		String provider = getRowFromConfiguration("Location_Provider");
		String time = getRowFromConfiguration("Location_Time");
		Location loc = null;
		// getRowFromConfiguration returns null for a stored SQL NULL, and equals would then throw,
		// so these rows must hold text or be absent.
		if(!lon.equals("") && !lat.equals("")){
			loc = new Location(provider);
			loc.setLatitude(Double.parseDouble(lat));
			loc.setLongitude(Double.parseDouble(lon));
			if(!accuracy.equals(""))
				loc.setAccuracy(Float.parseFloat(accuracy));
			if(!time.equals(""))
				loc.setTime(Long.parseLong(time));
		}

		return loc;
	}
	
	public String getDeviceID() {
		return getRowFromConfiguration(DEVICE_ID);
	}
	
	public String getVersionCode() {
		return getRowFromConfiguration(VERSION_CODE);
	}
	
	public String getRegistrationId() {
		return getRowFromConfiguration(REGISTRATION_ID);
	}
	
	/**
	 * The id is formatted into a quoted literal. For example "DEVICE_ID" gives the filter
	 * _id='DEVICE_ID'. Only the first matching row is read. The result is its description, "" when
	 * no row matches, or null when the stored value is SQL NULL.
	 */
	public String getRowFromConfiguration(String id) {
		String[] columns = new String[] { "_id", "description", "completed" };
	    String filter = "_id" + String.format("='%s'",id);
	    Cursor cursor = db.query("conf", columns, filter, null, null, null, null);
	    try {
	    	if (cursor != null && cursor.moveToFirst()) {
	    		return cursor.getString(DBConfiguration.DESCRIPTION_COLUMN);
	    	} else{
	    		return "";
	    	}
	    } finally {
	    	if (cursor != null) cursor.close();
	    }
	}
	
	/**
	 * Maps each Notification getter to its column, including count, uid_update and deprecated. It
	 * returns the new row id, or -1 if the insert fails.
	 */
	public long insertNotification(Notification notification) {
		 ContentValues values = new ContentValues();		 
		 values.put("latitude", notification.getLatitude());
		 values.put("longitude", notification.getLongitude());
		 values.put("lineNumber", notification.getLineNumber());
		 values.put("firstStop", notification.getFirstStop());
		 values.put("lastStop", notification.getLastStop());
		 values.put("description", notification.getDescription());
		 values.put("address", notification.getAddress());
		 values.put("uid", notification.getUid());
		 values.put("timestamp", notification.getTimestamp());
		 values.put("timestamp_long", notification.getTimeLong());
		 values.put("count", notification.getCount());
		 values.put("custom", notification.getCustom());
		 values.put("uid_update", notification.getUidUpdate());
		 values.put("deprecated", notification.getDeprecated());
		 return db.insert("Notification", null, values);
	}
	
	/**
	 * Finds the row by the notification's uidUpdate value. It first bumps count by one, then
	 * overwrites the location, text and time fields and replaces uid with getUid(). The count step
	 * must come first, because the second step can change uid. For example, a row with uid "a" and
	 * count 3, updated by a notification with uidUpdate "a" and uid "b", ends with count 4 and uid
	 * "b". Only the second step's row count is returned.
	 */
	public long updateNotification(Notification notification) {
		db.execSQL("UPDATE Notification "
				+ "SET count = count + 1 " 
				+ "WHERE uid=?"
				, new String[]{notification.getUidUpdate()});
		
		 ContentValues values = new ContentValues();		 
		 values.put("latitude", notification.getLatitude());
		 values.put("longitude", notification.getLongitude());
		 values.put("lineNumber", notification.getLineNumber());
		 values.put("firstStop", notification.getFirstStop());
		 values.put("lastStop", notification.getLastStop());
		 values.put("description", notification.getDescription());
		 values.put("address", notification.getAddress());
		 values.put("timestamp", notification.getTimestamp());
		 values.put("timestamp_long", notification.getTimeLong());
		 values.put("uid", notification.getUid());
		 values.put("custom", notification.getCustom());
		 return db.update("Notification", values, "uid=?", new String[]{notification.getUidUpdate()});
	}
	
	/**
	 * Returns true when at least one Notification row has this exact uid.
	 */
	public boolean isExistNotification(String uid) {
		// "uid = NULL" never matches a row
		if (uid == null) {
			return false;
		}
		DBNotification dbNotification = new DBNotification();
		String[] columns = dbNotification.getColumns();
		
		
		String filter = "uid=?";
	    Cursor cursor = db.query("Notification", columns, filter, new String[]{uid}, null, null, null);
	    try {
	    	cursor.moveToFirst();
	    	if (cursor.getCount() > 0) {
	    		return true;
	    	} else{
	    		return false;
	    	}
	    } finally {
	    	cursor.close();
	    }
	}
	
	/**
	 * Returns at most four notifications whose timestamp_long is within the last 7,200,000 ms,
	 * newest first. The LIMIT rides in the orderBy string because this query overload takes no
	 * limit argument. With a current time of 10,000,000 the filter keeps rows where timestamp_long
	 * > 2,800,000.
	 */
	public List<Notification> findRecentNotifications() {
		List<Notification> list = new ArrayList<Notification>();
		DBNotification dbNotification = new DBNotification();
		String[] columns = dbNotification.getColumns();
		String orderBy = "timestamp_long DESC LIMIT 4";
		Date dateNow = new Date();
		// notifications from the last two hours
		String filter = "timestamp_long> (" + dateNow.getTime() + "-7200000)";
	    Cursor cursor = db.query("Notification", columns, filter, null, null, null, orderBy);

	   if (cursor.moveToFirst()) {
	        do {
	        	// Cursor positions follow the order of DBNotification.getColumns(). Column 7 is
	        	// passed after columns 8 to 10 because createNotification's parameter order
	        	// differs from the column order, so both must change together.
	        	Notification notification= dbNotification.createNotification(
	        			cursor.getString(1), 
	        			cursor.getString(2), 
	        			cursor.getString(3), 
	        			cursor.getString(4), 
	        			cursor.getString(5), 
	        			cursor.getString(6), 
	        			cursor.getString(8), 
	        			cursor.getString(9), 
	        			cursor.getString(10), 
	        			cursor.getString(7), 
	        			cursor.getString(11), 
	        			cursor.getString(12), 
	        			cursor.getString(13), 
	        			cursor.getString(14));
	        	// Column 0 holds the row key, which is attached as a PrimaryKey named "id" rather
	        	// than passed to createNotification.
	        	notification.setPrimaryKey(new PrimaryKey("id", cursor.getString(0)));
	            list.add(notification);
	        } while (cursor.moveToNext());
	    }
	    cursor.close();
	    return list;
	}
	
	private class DatabaseHelper extends SQLiteOpenHelper {

	    public DatabaseHelper(Context context, String name,
	        SQLiteDatabase.CursorFactory factory, int version) {
	      super(context, name, factory, version);
	      
	    }

	    // Called when no database exists in disk and the helper class needs
	    // to create a new one.
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	      // Runs each registered table's DDL once, in the order the DB constructor added the
	      // tables, on the new database passed in.
	      for(Iterator<TableBase> i = DB.this.tables.iterator(); i.hasNext();) {
	    	  TableBase table = i.next();
	    	  db.execSQL(table.getDDL());
	      }
	    }

	    // Called when there is a database version mismatch meaning that
	    // the version of the database on disk needs to be upgraded to
	    // the current version.
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion,
	        int newVersion) {
	    }

	  }
	
}
