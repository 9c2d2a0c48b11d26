// Local stand-in for the OneDrive SDK's IAccountInfo (library not served here).
package com.onedrive.sdk.authentication;

/**
 * The signed-in account.
 */
public interface IAccountInfo {

    AccountType getAccountType();
}
