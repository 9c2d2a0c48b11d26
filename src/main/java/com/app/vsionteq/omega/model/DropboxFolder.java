/*
 * Tags a CloudFolder as a Dropbox one, adding nothing else.
 */
package com.app.vsionteq.omega.model;

public class DropboxFolder extends CloudFolder {
}
