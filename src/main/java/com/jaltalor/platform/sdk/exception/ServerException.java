/*
 * Marks a reply that did arrive but reported failure, which sets it apart from other
 * JaltalorException cases.
 */
package com.jaltalor.platform.sdk.exception;

/**
 * The server answered, but not with success; the message is the server's.
 */
public class ServerException extends JaltalorException {

    public ServerException(String message) {
        super(message);
    }
}
