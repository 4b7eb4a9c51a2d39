package com.lantalia.mediaplayer.settings;

import android.widget.CompoundButton;

/**
 * Forwards a checkbox toggle to the owning RangePanel as its per-file save-position state.
 */
final class CompoundCheckListener implements CompoundButton.OnCheckedChangeListener {
    private RangePanel owner;

    CompoundCheckListener(RangePanel panel) {
        this.owner = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RangePanel.setSavePositionPerFile(this.owner, isChecked);
    }
}
