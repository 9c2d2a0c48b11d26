/*
 * Tags a CloudFolder as a OneDrive one, adding nothing else.
 */
package com.app.vsionteq.omega.model;

public class OneDriveFolder extends CloudFolder {
}
