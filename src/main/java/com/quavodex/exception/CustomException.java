/*
 * Checked exception that carries only a message text.
 */
package com.quavodex.exception;

public class CustomException extends Exception {
    public CustomException(String detailMessage) {
        super(detailMessage);
    }

}
