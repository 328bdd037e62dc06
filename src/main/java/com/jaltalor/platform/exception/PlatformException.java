/*
 * Unchecked exception for platform errors, with or without a message.
 */
package com.jaltalor.platform.exception;

public class PlatformException extends RuntimeException {

    public PlatformException(){}

    public PlatformException(String message){
        super(message);
    }
}
