package com.lantalia.mediaplayer;

final class BufferingDialogListener implements OnInfoListener {
	private VideoView view;
	
	BufferingDialogListener(VideoView view) {
		this.view = view;
	}
	
	public final boolean onInfo(int i) {
		// 701: buffering started, 702: buffering ended
		if (i == 701 && view.mediaInfo == null) {
			// 701 opens a progress dialog unless one is open, and 702 dismisses it and clears the
			// reference.
			view.mediaInfo = ProgressDialog2.show(view.context, "");
		} else if (i == 702) {
			if(view.mediaInfo != null) {
				view.mediaInfo.dismiss();
			}
			view.mediaInfo = null;
		}
		return true;
	}
}
