package com.lantalia.mediaplayer;

import android.view.View;

/**
 * Close button of the extension dialog.
 */
final class DismissDialogListener implements View.OnClickListener
{
  private CustomFileExtensionPreference preference;
  
  DismissDialogListener(CustomFileExtensionPreference p) {
    preference = p;
  }

  /**
   * Saves the chosen players and closes the dialog.
   * 
   * @param dialog - the clicked view
   */
  @Override
  public final void onClick(View dialog)
  {
    // Runs before the dismissal, so it happens even if dismissing fails. Failures are ignored.
    CustomFileExtensionPreference.savePlayerIndexes(preference);
    
    try {
      preference.getDialog().dismiss();
    } catch (Exception e) {
      // do nothing
    }
  }
}
