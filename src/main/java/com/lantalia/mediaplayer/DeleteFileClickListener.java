/*
 * Deletes a video along with its same-named subtitle files and its thumbnail, then deletes the
 * item's record and refreshes the list.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

import java.io.File;

final class DeleteFileClickListener implements DialogInterface.OnClickListener
{
	private FileListActivity activity;
	private final DelegatingMediaSource item;
	
	DeleteFileClickListener(FileListActivity parent, DelegatingMediaSource aVideo)
	{
		activity = parent;
		item = aVideo;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
    	String path = item.getFilePath();
    	// File.delete returns false rather than throwing when a file is missing, so absent
    	// companion files are simply skipped.
    	new File(path).delete();
    	
    	// Subtitles share the path minus the extension: /sd/a.mp4 gives /sd/a.smi, .srt, .ass and
    	// .SMI. With no dot in the path this step is skipped.
    	int pos = path.lastIndexOf('.');
    	
    	if (pos > 0)
    	{
    		//try to delete possible subtitle files as well
    		String subsmi = new StringBuilder(path.substring(0, pos)).append(".smi").toString();
    		String subsrt = new StringBuilder(path.substring(0, pos)).append(".srt").toString();
    		String subass = new StringBuilder(path.substring(0, pos)).append(".ass").toString();
    		String subuc_SMI = new StringBuilder(path.substring(0, pos)).append(".SMI").toString();
    		new File(subsmi).delete();
    		new File(subsrt).delete();
    		new File(subass).delete();
    		new File(subuc_SMI).delete();
    	}
    	
    	String dcmtStr = item.getFilePath();
    	int loc = dcmtStr.lastIndexOf('/');
		String dcmtPath = dcmtStr.substring(0, loc);
		dcmtPath = dcmtPath + "/" + ".dice_thumbnails/";
		
		String dcmtFilePath = dcmtPath + item.getFileName();
    	// The last three characters are swapped for png, so a.mp4 becomes a.png inside the hidden
    	// thumbnail folder next to the file.
    	dcmtFilePath = dcmtFilePath.substring(0, dcmtFilePath.length()-3) + "png";
    	new File(dcmtFilePath).delete();
    	
    	item.delete();
    	dialog.dismiss();
    	activity.refreshList();
    }
}
