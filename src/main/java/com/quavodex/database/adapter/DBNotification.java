/*
 * Describes the Notification table: each column has a name constant and a matching SQL type
 * clause. getDDL joins these pairs into one CREATE TABLE statement, and the constructor fills a
 * column-name array in the same order. createNotification maps raw message strings onto a
 * Notification object for storage. getPrimaryKeyName reports "id" as the key column, and
 * getVersion gives the schema version.
 */
package com.quavodex.database.adapter;

import com.quavodex.database.base.PrimaryKey;
import com.quavodex.database.base.TableBase;
import com.quavodex.database.object.Notification;

public class DBNotification implements TableBase
{
    public static final String TABLENAME = "Notification";
    public static final String ID = "id";
    /**
     * In SQLite an INTEGER PRIMARY KEY column stands for the rowid, so a row inserted without an
     * id gets one assigned.
     */
    public static final String ID_OPTIONS = "INTEGER PRIMARY KEY";
    public static final String LATITUDE = "latitude";
    public static final String LATITUDE_OPTIONS = "VARCHAR2(50) NOT NULL";
    public static final String LONGITUTE = "longitude";
    public static final String LONGITUTE_OPTIONS = "VARCHAR2(50) NOT NULL";
    public static final String DESCRIPTION = "description";
    public static final String DESCRIPTION_OPTIONS = "VARCHAR2(255)";
    public static final String UID = "uid";
    public static final String UID_OPTIONS = "VARCHAR2(50)";
    public static final String SENDER = "sender";
    public static final String SENDER_OPTIONS = "VARCHAR2(50)";
    public static final String TIMESTAMPLONG = "timestamp_long";
    public static final String TIMESTAMPLONG_OPTIONS = "INTEGER";
    public static final String TIMESTAMP = "timestamp";
    /**
     * Uses SQLite's datetime(current_timestamp), so a row inserted without a timestamp gets the
     * current UTC time as "YYYY-MM-DD HH:MM:SS".
     */
    public static final String TIMESTAMP_OPTIONS = "DATETIME default (datetime(current_timestamp))";
    public static final String ADDRESS = "address";
    public static final String ADDRESS_OPTIONS = "VARCHAR2(255)";
    public static final String LINENUMBER = "lineNumber";
    public static final String LINENUMBER_OPTIONS = "VARCHAR2(50)";
    public static final String FIRSTSTOP = "firstStop";
    public static final String FIRSTSTOP_OPTIONS = "VARCHAR2(50)";
    public static final String LASTSTOP = "lastStop";
    public static final String LASTSTOP_OPTIONS = "VARCHAR2(50)";
    public static final String COUNT = "count";
    public static final String COUNT_OPTIONS = "INTEGER";
    public static final String UID_UPDATE = "uid_update";
    public static final String UID_UPDATE_OPTIONS = "VARCHAR2(50)";
    public static final String CUSTOM = "custom";
    public static final String CUSTOM_OPTIONS = "VARCHAR2(100)";
    public static final String DEPRECATED = "deprecated";
    public static final String DEPRECATED_OPTIONS = "VARCHAR2(1)";
    /**
     * Column names in DDL order, indexes 0 to 15; code that reads columns by position depends on
     * this order.
     */
    private String[] columns;

    /**
     * Schema version returned by getVersion; it is a plain string that getDDL does not read.
     */
    private final String version="1";

    public DBNotification()
    {
        // The array holds 16 entries, one per column in getDDL; adding a column needs a larger
        // array, a new entry here and a clause in getDDL, in the same place.
        columns= new String[16];
        columns[0] = ID;
        columns[1] = LATITUDE;
        columns[2] = LONGITUTE;
        columns[3] = LINENUMBER;
        columns[4] = FIRSTSTOP;
        columns[5] = LASTSTOP;
        columns[6] = DESCRIPTION;
        columns[7] = TIMESTAMP;
        columns[8] = UID;
        columns[9] = SENDER;
        columns[10] = ADDRESS;
        columns[11] = TIMESTAMPLONG;
        columns[12] = COUNT;
        columns[13] = CUSTOM;
        columns[14] = UID_UPDATE;
        columns[15] = DEPRECATED;
    }

    @Override
    public String getTableName() {
        return TABLENAME;
    }
    @Override
    public PrimaryKey getPrimaryKeyName()
    {
        // Names the id column only; the value is an empty string, so the key describes the column
        // rather than any row.
        return new PrimaryKey(ID,"");
    }

    @Override
    public TableBase findByParrentId(PrimaryKey masterPrimaryKey)
    {
        return null;
    }

    @Override
    public String getDDL() {
        // The clauses follow the same order as the columns array, and only the last one ends with
        // ");" instead of a comma.
        return "" + "CREATE TABLE " + TABLENAME + "( " +
                ID + " " + ID_OPTIONS + ", " +
                LATITUDE + " " + LATITUDE_OPTIONS + ", " +
                LONGITUTE + " " + LONGITUTE_OPTIONS + ", " +
                LINENUMBER + " " + LINENUMBER_OPTIONS + ", " +
                FIRSTSTOP + " " + FIRSTSTOP_OPTIONS + ", " +
                LASTSTOP + " " + LASTSTOP_OPTIONS + ", " +
                DESCRIPTION + " " + DESCRIPTION_OPTIONS + ", " +
                TIMESTAMP + " " + TIMESTAMP_OPTIONS + ", " +
                UID + " " + UID_OPTIONS + ", " +
                SENDER + " " + SENDER_OPTIONS + ", " +
                ADDRESS + " " + ADDRESS_OPTIONS + ", " +
                TIMESTAMPLONG + " " + TIMESTAMPLONG_OPTIONS + ", " +
                COUNT + " " + COUNT_OPTIONS + ", " +
                CUSTOM + " " + CUSTOM_OPTIONS + ", " +
                UID_UPDATE + " " + UID_UPDATE_OPTIONS + ", " +
                DEPRECATED + " " + DEPRECATED_OPTIONS + ");";
    }


    @Override
    public String getVersion()
    {
        return version;
    }

    /**
     * x and y become latitude and longitude, messageId the uid, messageUpdateId the uid_update and
     * deviceId the sender, while createTime is kept as the formatted timestamp string.
     */
    public Notification createNotification(String x, String y, String lineNumber, String firstStop, String lastStop,
                                           String description,
                                    String messageId, String deviceId, String address, String createTime, String time,  String count, String custom, String messageUpdateId)
    {
        Notification notification = new Notification();
        notification.setDescription(description);
        notification.setFirstStop(firstStop);
        notification.setLastStop(lastStop);
        notification.setLineNumber(lineNumber);
        notification.setLatitude(x);
        notification.setLongitude(y);
        notification.setSender(deviceId);
        notification.setAddress(address);
        notification.setUid(messageId);
        notification.setUidUpdate(messageUpdateId);
        notification.setTimestamp(createTime);
        // time must be a decimal long, so a null or non-numeric value throws NumberFormatException
        // before the object is returned.
        notification.setTimeLong(Long.parseLong(time));
        notification.setCount(count);
        notification.setCustom(custom);
        // Each Notification built here starts with deprecated set to "0", whatever the caller
        // passes.
        notification.setDeprecated("0");
        return notification;

    }


    /**
     * Returns the same array this instance holds, so a caller that writes into it changes the
     * column list for every later caller.
     */
    public String[] getColumns() {
        return columns;
    }


}
