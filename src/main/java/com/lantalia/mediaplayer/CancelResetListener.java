/*
 * Cancelling the dialog drops any forced choice by setting the activity's forcedPlayerType back to
 * DecoderType.UNKNOWN.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class CancelResetListener implements DialogInterface.OnCancelListener
{
	private FileListActivity activity;	
	
	CancelResetListener(FileListActivity parent)
	{
		activity = parent;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) 
	{
		activity.forcedPlayerType = DecoderType.UNKNOWN;
	}
}
