/*
 * Tags a CloudFolder as a Google Drive one, adding nothing else.
 */
package com.app.vsionteq.omega.model;

public class GoogleDriveFolder extends CloudFolder {
}
