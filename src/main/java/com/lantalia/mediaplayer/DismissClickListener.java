/*
 * Click handler that only dismisses the dialog, whichever button was pressed.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
    private FileListActivity activity;

    DismissClickListener(FileListActivity parent)
    {
        activity = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
