package com.lantalia.mediaplayer;

import android.view.View;

/**
 * Dismiss button of the media folder dialog. Nothing is saved.
 */
final class CancelMediaFolderListener implements View.OnClickListener
{
  private CustomMediaFolderPreference preference;
  
  CancelMediaFolderListener(CustomMediaFolderPreference p) {
    preference = p;
  }

  /**
   * Click listener for the dismiss button.
   * 
   * @param dialog - the clicked view
   */
  @Override
  public final void onClick(View dialog) {
    preference.getDialog().dismiss();
  }
}
