// Local stand-in for the OneDrive SDK's QueryOption (library not served here).
package com.onedrive.sdk.options;

/**
 * A name/value option sent with a request, e.g. "@name.conflictBehavior" = "fail".
 */
public class QueryOption {
    private final String name;
    private final String value;

    public QueryOption(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
