package com.quavodex;

/**
 * distance bounds the gap between two position fixes when sending.
 */
public class Consts {

    //when push notification send check to using location
    //distance in meters
    public static final float distance = 5000;
    //(Minuts) notification time short (back to notification)
    public static final int notificationTimeMinuts = 5;

}
