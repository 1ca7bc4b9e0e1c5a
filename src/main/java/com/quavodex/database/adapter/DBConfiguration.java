/*
 * Describes the "conf" table as three columns (_id, description, completed) and builds its CREATE
 * statement. It has no primary key object, no parent lookup and no version, so those three methods
 * return null. ID_COLUMN and DESCRIPTION_COLUMN give the zero-based position of each column in the
 * DDL.
 */
package com.quavodex.database.adapter;

import com.quavodex.database.base.PrimaryKey;
import com.quavodex.database.base.TableBase;

public class DBConfiguration implements TableBase {

    public static final String TABLENAME = "conf";

    

    public static final String ID = "_id";
    public static final String ID_OPTIONS = "VARCHAR2(255) PRIMARY KEY"; 
    public static final int ID_COLUMN = 0;    

    public static final String DESCRIPTION = "description";
    public static final String DESCRIPTION_OPTIONS = "TEXT NOT NULL";
    public static final int DESCRIPTION_COLUMN = 1;
    public static final String COMPLETED = "completed";
    /**
     * Completed defaults to 0 when an insert leaves it out; unlike the other columns it has no
     * position constant.
     */
    public static final String COMPLETED_OPTIONS = "INTEGER DEFAULT 0";


    @Override
    public String getTableName() {
        return TABLENAME;
    }

    @Override
    public PrimaryKey getPrimaryKeyName()
    {
        return null;
    }

    @Override
    public TableBase findByParrentId(PrimaryKey masterPrimaryKey)
    {
        return null;
    }

    /**
     * Builds "CREATE TABLE conf( _id VARCHAR2(255) PRIMARY KEY, description TEXT NOT NULL,
     * completed INTEGER DEFAULT 0);" from the constants, so renaming a constant changes the
     * schema.
     */
    @Override
    public String getDDL() {
        return     "CREATE TABLE "+TABLENAME+"( "+
                ID+" " + ID_OPTIONS + ", " +
                DESCRIPTION+" " + DESCRIPTION_OPTIONS + ", " +
                COMPLETED+" " + COMPLETED_OPTIONS +");";
    }

    @Override
    public String getVersion() {
        return null;
    }
}
