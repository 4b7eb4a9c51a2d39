package com.lantalia.mediaplayer;

final class BufferingDialogListener implements OnInfoListener {
	private VideoView view;
	
	BufferingDialogListener(VideoView view) {
		this.view = view;
	}
	
	public final boolean onInfo(int i) {
		// 701: buffering started, 702: buffering ended
		if (i == 701 && view.bufferingDialog == null) {
			// 701 opens a progress dialog unless one is open, and 702 dismisses it and clears the
			// reference.
			view.bufferingDialog = ProgressDialog2.show(view.context, "");
		} else if (i == 702) {
			if(view.bufferingDialog != null) {
				view.bufferingDialog.dismiss();
			}
			view.bufferingDialog = null;
		}
		return true;
	}
}
