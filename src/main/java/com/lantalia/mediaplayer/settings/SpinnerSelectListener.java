/*
 * Passes the selected spinner position unchanged to the panel's changeGestureRange. When the
 * selection is cleared, nothing happens.
 */
package com.lantalia.mediaplayer.settings;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    private SeekSettingsPanel owner;

    SpinnerSelectListener(SeekSettingsPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.owner.changeGestureRange(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}
