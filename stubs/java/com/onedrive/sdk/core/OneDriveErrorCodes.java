// Local stand-in for the OneDrive SDK's OneDriveErrorCodes (library not served here).
package com.onedrive.sdk.core;

/**
 * Why a request failed.
 */
public enum OneDriveErrorCodes {
    NameAlreadyExists,
    ItemNotFound,
    GeneralException
}
