package com.talvetra.gamesdk.exception;

/**
 * Stand-in for the social SDK's error: a code and a message.
 */
public class MDKException extends Exception {
    private final int errorCode;

    public MDKException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
