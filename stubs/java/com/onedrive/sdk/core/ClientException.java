// Local stand-in for the OneDrive SDK's ClientException (library not served here).
package com.onedrive.sdk.core;

/**
 * A failed request and its error code.
 */
public class ClientException extends RuntimeException {
    private final OneDriveErrorCodes errorCode;

    public ClientException(String message, Throwable cause, OneDriveErrorCodes errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public boolean isError(OneDriveErrorCodes code) {
        return errorCode == code;
    }
}
