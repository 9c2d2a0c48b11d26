// Local stand-in for the OneDrive SDK's ILogger (library not served here).
package com.onedrive.sdk.logger;

/**
 * The SDK's logger.
 */
public interface ILogger {

    void setLoggingLevel(LoggerLevel level);
}
