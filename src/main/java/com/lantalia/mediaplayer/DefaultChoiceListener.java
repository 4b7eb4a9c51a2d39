/*
 * On a click, uses DecoderType.DEFAULT unless a player type is already forced, then plays the
 * activity's current index and dismisses the dialog.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class DefaultChoiceListener implements DialogInterface.OnClickListener
{
	private FileListActivity activity;
	
	DefaultChoiceListener(FileListActivity parent)
	{
		activity = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{		
		if(activity.forcedPlayerType == DecoderType.UNKNOWN)
			activity.forcedPlayerType = DecoderType.DEFAULT;
		activity.playIndex(activity.currentIndex);
		dialog.dismiss();
	}
}
