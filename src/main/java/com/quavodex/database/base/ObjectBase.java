/*
 * Contract for objects that hold a PrimaryKey callers can read and replace.
 */
package com.quavodex.database.base;

public interface ObjectBase {

     PrimaryKey getPrimaryKey();

     void setPrimaryKey(PrimaryKey primaryKey);
}
