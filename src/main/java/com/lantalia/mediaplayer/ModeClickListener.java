package com.lantalia.mediaplayer;

import android.view.View;

final class ModeClickListener implements View.OnClickListener {
	ModeClickListener(MediaControllerView controller) {
		this.controller = controller;
	}
		
	@Override
	public final void onClick(View v) {
		int state = controller.settings.getResizeMode();
		
		// cycles through the resize modes 0..5
		if (state == 0)
			controller.settings.setResizeMode(1);                        
		else if (state == 1)
			controller.settings.setResizeMode(2);
		else if (state == 2)
			controller.settings.setResizeMode(3);
		else if (state == 3)
			controller.settings.setResizeMode(4);
		else if (state == 4)
			controller.settings.setResizeMode(5);
		else 
			controller.settings.setResizeMode(0);
		// The icon is refreshed first. setAspectRatioMode is then given the new resize mode, and any
		// state outside 0..4 wrapped to 0.
		controller.updateResizeIcon();
		controller.player.setAspectRatioMode(controller.settings.getResizeMode());
	}
	
	private MediaControllerView controller;
}
