package com.google.android.ump;

/**
 * Stand-in for the user messaging platform's FormError: why a consent
 * update or form failed.
 */
public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
