package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * Cycles the player assigned to a file extension each time its row in the preference dialog is
 * clicked.
 */
final class ExtensionCountListener implements DialogInterface.OnClickListener
{
  private CustomFileExtensionPreference preference;
  
  ExtensionCountListener(CustomFileExtensionPreference p) {
    preference = p;
  }

  /**
   * Moves the clicked extension on to the next player, wrapping around to the first one.
   * 
   * @param button - the dialog that was clicked
   * @param id - index of the clicked extension
   */
  @Override
  public final void onClick(DialogInterface button, int id)
  {
    String selectedExt = preference.extensions[id];
    
    try
    {
      // Looks the clicked extension up again by value, so with duplicate entries the first match
      // is the one advanced.
      int i = 0;
      for (i = 0; i < preference.extensions.length; i++) {
        if (preference.extensions[i].equals(selectedExt)) {
          break;
        }
      }
      
      // not found: fall back to the first extension
      if (i >= preference.extensions.length) {
        i = 0;
      }
      
      // Wraps at the number of players, e.g. with 3 names the index goes 2 -> 0. Any exception
      // leaves the index unchanged.
      int n = preference.playerIndexes[i] + 1;
      if (preference.playerNames.length <= n) {
        n = 0;
      }
      
      preference.playerIndexes[i] = n;
    } catch (Exception e) {
      // do nothing
    }
  }  
}
