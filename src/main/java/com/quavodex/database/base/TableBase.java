/*
 * Contract for table descriptors: name, key, parent lookup, CREATE statement and version.
 */
package com.quavodex.database.base;

public interface TableBase {

    public String getTableName();

    public PrimaryKey getPrimaryKeyName();

    public TableBase findByParrentId(PrimaryKey masterPrimaryKey);

    public String getDDL();

    public String getVersion();

}
