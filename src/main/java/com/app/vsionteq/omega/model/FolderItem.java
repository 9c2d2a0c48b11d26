package com.app.vsionteq.omega.model;

/**
 * A notes folder: a name and the number of notes in it, exactly like a tag.
 */
public class FolderItem extends TagItem {
}
