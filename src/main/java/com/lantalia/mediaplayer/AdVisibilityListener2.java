/*
 * Switches the file list activity's ad area between its local image and its network ad view, so
 * that each callback leaves exactly one of the two visible.
 */
package com.lantalia.mediaplayer;

import android.view.View;

/**
 * Ad handler for FileListActivity
 */
final class AdVisibilityListener2 implements com.google.ads.am {
	private FileListActivity activity;
	
	AdVisibilityListener2(FileListActivity instance) {
		activity = instance;
	}
	
	/**
	 * Show local ad
	 */
    @Override
    public final void a()
    {
    	activity.adImage.setVisibility(View.VISIBLE);
    	activity.adView.setVisibility(View.GONE);
    }

    /**
     * Show remote ad
     */
    @Override
    public final void b()
    {
    	activity.adImage.setVisibility(View.GONE);
    	activity.adView.setVisibility(View.VISIBLE);
    }
}
