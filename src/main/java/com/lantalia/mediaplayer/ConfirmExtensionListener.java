package com.lantalia.mediaplayer;

import android.view.View;

/**
 * Confirm button of the extension dialog. It only saves and does not close the dialog.
 */
final class ConfirmExtensionListener implements View.OnClickListener
{
  private CustomFileExtensionPreference preference;
  
  ConfirmExtensionListener(CustomFileExtensionPreference p) {
    preference = p;
  }

  /**
   * Saves the extension preference.
   * 
   * @param dialog - the clicked view
   */
  @Override
  public final void onClick(View dialog)
  {
    preference.savePreference();
  }
}
