package com.quavodex.pojo.service;

/**
 * Base of the backend's list replies.
 */
public class BaseResponse {

}
