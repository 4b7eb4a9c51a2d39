package com.lantalia.mediaplayer;

/**
 * Receives the subtitle file chosen in the file list, or the cancelled choice
 */
final class FileListCallback implements SubtitleListener {
	private FileListActivity activity;
	
	FileListCallback(FileListActivity instance) {
		activity = instance;
	}
	
	@Override
	public final void onCancelled() {
		try {
			// The size check keeps get from throwing past the end. Any exception while opening is
			// swallowed.
			if(activity.fileList != null && activity.fileList.size() > activity.currentIndex) {
				((DelegatingMediaSource)activity.fileList.get(activity.currentIndex)).setSubtitlePath("", true);
        	}
		} catch(Exception ex) {}
	}
	
	@Override
	public final void onFileSelected(String path) {
		// The path is stored first so it is already set when playIndex runs.
		activity.subtitlePath = path;
		activity.playIndex(activity.currentIndex);
	}
}
