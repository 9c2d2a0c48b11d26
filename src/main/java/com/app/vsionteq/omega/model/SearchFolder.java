/*
 * Serializable entry for one file in a listing: its path, description, size both as display text
 * and as an int, and an image id.
 */
package com.app.vsionteq.omega.model;

import java.io.Serializable;

public class SearchFolder implements Serializable {
	String Filepath;
	String FileDesc;
	String FileSize;
	int fileSizeFull;
	/**
	 * Boxed, so the image id stays null until setImgID is called.
	 */
	Integer imgID;


	public String getFilepath() {
		return Filepath;
	}
	public void setFilepath(String filepath) {
		Filepath = filepath;
	}

	public String getFileDesc() {
		return FileDesc;
	}
	public void setFileDesc(String fileDesc) {
		FileDesc = fileDesc;
	}

	public Integer getImgID () {
		return imgID;
	}
	public void setImgID(Integer imgid) {
		imgID = imgid;
	}

	public String getFileSize () {
		return FileSize;
	}
	public void setFileSize(String filesize) {
		FileSize = filesize;
	}

	public int getFileSizeFull () {
		return fileSizeFull;
	}
	public void setFileSizeFull(int filesize) {
		fileSizeFull = filesize;
	}


}
