// Local stand-in for the OneDrive SDK's AccountType (library not served here).
package com.onedrive.sdk.authentication;

/**
 * Kind of signed-in account.
 */
public enum AccountType {
    MicrosoftAccount,
    AzureActiveDirectory
}
