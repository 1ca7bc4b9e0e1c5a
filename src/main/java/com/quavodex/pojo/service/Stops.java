package com.quavodex.pojo.service;

/**
 * One stop of a StopsResponse.
 */
public class Stops {

}
