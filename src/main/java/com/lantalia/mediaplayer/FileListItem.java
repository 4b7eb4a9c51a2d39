/*
 * Plain holder pairing a display name with a file path and the owning FileListActivity.
 */
package com.lantalia.mediaplayer;

final class FileListItem {
	public String path;
	public String name;
	
	public FileListItem(FileListActivity activity, String name, String path) {
		this.activity = activity;
		this.name = name;
		this.path = path;
	}
	
	// variables
	private FileListActivity activity;
}
