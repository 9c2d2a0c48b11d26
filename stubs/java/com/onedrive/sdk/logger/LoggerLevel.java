// Local stand-in for the OneDrive SDK's LoggerLevel (library not served here).
package com.onedrive.sdk.logger;

/**
 * How much the SDK logs.
 */
public enum LoggerLevel {
    Debug
}
