package com.lantalia.mediaplayer;

import android.view.View;

/**
 * Reset button of the extension dialog. It restores the default players and does not close the
 * dialog.
 */
final class ConfirmExtensionListener implements View.OnClickListener
{
  private CustomFileExtensionPreference preference;
  
  ConfirmExtensionListener(CustomFileExtensionPreference p) {
    preference = p;
  }

  /**
   * Restores the default player of every extension.
   * 
   * @param dialog - the clicked view
   */
  @Override
  public final void onClick(View dialog)
  {
    CustomFileExtensionPreference.resetPlayerIndexes(preference);
  }
}
