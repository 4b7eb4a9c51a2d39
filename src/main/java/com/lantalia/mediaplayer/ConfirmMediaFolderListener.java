/*
 * Confirm button handler for the media folder dialog. It saves the first folder field, and only
 * when that save succeeds does it save the second field and close the dialog.
 */
package com.lantalia.mediaplayer;

import android.view.View;

final class ConfirmMediaFolderListener implements View.OnClickListener
{
  private CustomMediaFolderPreference preference;
  
  ConfirmMediaFolderListener(CustomMediaFolderPreference p) {
    preference = p;
  }

  /**
   * Click listener for the confirm button.
   * 
   * @param confirm - the clicked view
   */
  @Override
  public final void onClick(View confirm)
  {
    String ap = preference.firstFolderField.getText().toString();
    
    // If the first save fails, the dialog stays open. The second save's result is not checked.
    if (preference.saveFolder(ap, 0)) {
      String sp = preference.secondFolderField.getText().toString();
      preference.saveFolder(sp, 1);
      preference.getDialog().dismiss();
    }
  }
}
