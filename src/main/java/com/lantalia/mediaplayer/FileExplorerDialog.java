/*
 * Shows a dialog listing the entries of one directory, filtered by the file type given to show.
 * show stores the type in a static field, builds an instance, fills a FileListAdapter from
 * listEntries, and wires item-click and cancel listeners that hold the instance.
 */
package com.lantalia.mediaplayer;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import com.lantalia.mediaplayer.trial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class FileExplorerDialog
{
	/**
	 * Static and written by each show call, so opening a second dialog changes the filter for
	 * every instance. isSupportedFile throws NullPointerException if it runs before any show,
	 * because Java cannot switch on a null enum.
	 */
	private static FileExtensionType fileType;

	private static final Comparator comparator = new FileNameComparator();
	
	Context context = null;
	String path = null;
	
	Dialog dialog = null;
	FileListAdapter adapter = null;
	SubtitleListener listener = null;
	
	private FileExplorerDialog(Context context) {
		this.context = context;		
	}
	
	static boolean isSupportedFile(String file) {
		boolean supported = false;
		
		switch (fileType) {
		case FileExtensionType_Font:
			if (file.toLowerCase().endsWith(".ttf")) supported = true;
			break;
		case FileExtensionType_Subtitle:
			String ext = file.toLowerCase();
			if (ext.endsWith(".smi")) supported = true;
			else if (ext.endsWith(".srt")) supported = true;
			else if (ext.endsWith(".ass")) supported = true;
			else if (ext.endsWith(".idx")) supported = true;
			break;
		}
		
		return supported;
	}
	
	/**
	 * A missing or unreadable directory gives null from listFiles, so it lists no files. Files
	 * pass by extension, while directories pass only if they are not hidden and not empty. For
	 * example, "/sdcard" holding "a.srt", ".cache" and an empty "x" lists ".." and "a.srt".
	 * Whether ".." appears depends on the path field, not on the parameter.
	 */
	final ArrayList listEntries(String path) {
		File[] files = (new File(path)).listFiles();
		ArrayList items = new ArrayList();
		int count = (files == null) ? 0 : files.length;
		
		if (this.path.equals("/") == false) items.add("..");
		for (int i = 0; i < count; i++) {
			String file = files[i].getName();
			if (isSupportedFile(file.toLowerCase())) items.add(file);
			else if (files[i].isDirectory() && (files[i].isHidden() == false)) {
				File[] subfiles = files[i].listFiles();
				if ((subfiles != null) && (subfiles.length > 0)) items.add(file);
			}
		}
		Collections.sort(items, comparator);
		return items;
	}
	
	public static void show(Context context, String path, String title, FileExtensionType type, SubtitleListener listener)
	{
		fileType = type;
		
		FileExplorerDialog explorer = new FileExplorerDialog(context);
		explorer.listener = listener;
		explorer.path = path;
		explorer.dialog = new Dialog(explorer.context);
		explorer.dialog.setTitle(title + path);
		ArrayList items = explorer.listEntries(path);
		explorer.adapter = new FileListAdapter(explorer, explorer.context, title, items);
		explorer.adapter.setNotifyOnChange(true);
		explorer.dialog.setContentView(R.layout.layout_fileexplorer);
		ListView list = (ListView)explorer.dialog.findViewById(R.id.list);
		list.setAdapter(explorer.adapter);
		
		list.setOnItemClickListener(new FileItemClickListener(explorer));
		explorer.dialog.setOnCancelListener(new FileCancelListener(explorer));
		explorer.dialog.show();
	}
}
