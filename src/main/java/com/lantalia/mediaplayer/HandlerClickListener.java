package com.lantalia.mediaplayer;

import android.view.View;

final class HandlerClickListener implements View.OnClickListener {
    /**
     * Every click is forwarded to the header view's toggleLock.
     */
    HandlerClickListener(MediaHeaderView controller) {
        this.handler = controller;
    }
	
	@Override
	public final void onClick(View v) {
        handler.toggleLock();
	}

    private MediaHeaderView handler;
}
