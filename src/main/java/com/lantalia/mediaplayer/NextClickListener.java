package com.lantalia.mediaplayer;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
    NextClickListener(SpeedToolbarView toolbar) {
        this.toolbar = toolbar;
    }
    
	@Override
	public final void onClick(View v) {
        // Raises the speed level by one until it equals getMaxSpeedLevel. applySpeed runs only on
        // change.
        if (toolbar.settings.getSpeedLevel() != toolbar.settings.getMaxSpeedLevel()) {
            toolbar.settings.setSpeedLevel(toolbar.settings.getSpeedLevel() + 1);
            SpeedToolbarView.applySpeed(toolbar);
        }
	}

    private SpeedToolbarView toolbar;
}
