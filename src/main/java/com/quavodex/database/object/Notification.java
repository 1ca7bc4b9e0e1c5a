/*
 * One stored report as a plain bean: a private field, a getter and a setter for each column value,
 * plus the PrimaryKey that the ObjectBase interface reads and writes. Nothing is checked or
 * converted here, so whatever strings a caller sets come back unchanged. Every value is a String
 * except timeLong, which is a boxed Long.
 */
package com.quavodex.database.object;

import com.quavodex.database.base.ObjectBase;
import com.quavodex.database.base.PrimaryKey;

/**
 * A stored report of a ticket control: one row of the Notification table. Coordinates, count and
 * the sender are kept as the strings that the table and the push message hold.
 */
public class Notification implements ObjectBase {

    /**
     * Reached only through the ObjectBase methods getPrimaryKey and setPrimaryKey, so code that
     * handles any ObjectBase can key this row without knowing its other fields.
     */
    private PrimaryKey primaryKey;
    private String latitude;
    private String longitude;
    private String lineNumber;
    private String firstStop;
    private String lastStop;
    private String description;
    private String timestamp;
    private String uid;
    private String address;
    /**
     * The only non-String value, and boxed, so it stays null until setTimeLong is called; unboxing
     * it before then throws.
     */
    private Long timeLong;
    /**
     * Kept as text, such as "2" after an UPDATE push raises it in PushTest, so callers parse it
     * before doing any arithmetic.
     */
    private String count;
    private String custom;
    private String uidUpdate;
    private String deprecated;
    private String sender;

    @Override
    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public String getFirstStop() {
        return firstStop;
    }

    public String getLastStop() {
        return lastStop;
    }

    public String getDescription() {
        return description;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * In PushTest this is the pushed messageId: "m1" after a NEW push, and "m2" once an UPDATE
     * that names m1 has replaced it.
     */
    public String getUid() {
        return uid;
    }

    public String getAddress() {
        return address;
    }

    public Long getTimeLong() {
        return timeLong;
    }

    public String getCount() {
        return count;
    }

    public String getCustom() {
        return custom;
    }

    public String getUidUpdate() {
        return uidUpdate;
    }

    public String getDeprecated() {
        return deprecated;
    }

    /**
     * Part of the ObjectBase contract, alongside getPrimaryKey above.
     */
    @Override
    public void setPrimaryKey(PrimaryKey primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setFirstStop(String firstStop) {
        this.firstStop = firstStop;
    }

    public void setLastStop(String lastStop) {
        this.lastStop = lastStop;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTimeLong(Long timeLong) {
        this.timeLong = timeLong;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setUidUpdate(String uidUpdate) {
        this.uidUpdate = uidUpdate;
    }

    public void setDeprecated(String deprecated) {
        this.deprecated = deprecated;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
