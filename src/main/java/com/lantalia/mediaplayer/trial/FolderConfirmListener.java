/*
 * OK handler for the storage folder dialog. It saves the chosen mount point as "root_folder" and
 * the checkbox state as "check_folder", then moves on to the next screen.
 */
package com.lantalia.mediaplayer.trial;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Vector;

final class FolderConfirmListener implements DialogInterface.OnClickListener {
    private final Vector<String> folders;
    private SplashActivity owner;

    FolderConfirmListener(SplashActivity activity, Vector<String> vector) {
        this.owner = activity;
        this.folders = vector;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean check = this.owner.doNotAskCheckBox.isChecked();
        SharedPreferences.Editor editor = this.owner.getSharedPreferences("DICE_SETTINGS", 0).edit();
        editor.putBoolean("check_folder", check);
        // selectedIndex indexes the same mountPoints vector that filled the dialog rows, so row n
        // maps to folders entry n.
        editor.putString("root_folder", (String) this.folders.get(this.owner.selectedIndex));
        editor.commit();
        // The preferences are committed before the next screen starts, so that screen reads the
        // new root folder.
        this.owner.startNextScreen();
        dialog.dismiss();
    }
}
