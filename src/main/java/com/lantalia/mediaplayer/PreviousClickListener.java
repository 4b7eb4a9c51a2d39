package com.lantalia.mediaplayer;

import android.view.View;

final class PreviousClickListener implements View.OnClickListener {
    PreviousClickListener(SpeedToolbarView toolbar) {
        this.toolbar = toolbar;
    }
    
	@Override
	public final void onClick(View v) {
        // Lowers the speed level by one, stopping at -5. applySpeed runs only when the level
        // changed.
        if (toolbar.settings.getSpeedLevel() != -5) {
            toolbar.settings.setSpeedLevel((toolbar.settings.getSpeedLevel() - 1));
            SpeedToolbarView.applySpeed(toolbar);
        }
	}

    private SpeedToolbarView toolbar;
}
