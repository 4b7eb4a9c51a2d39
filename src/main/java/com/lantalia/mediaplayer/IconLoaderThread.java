/*
 * Background thread for one list row. It looks up the row's icon and two text views, then waits
 * until its ThumbnailGenerator owner's index has moved past the row's position. It then posts a
 * ThumbnailUpdater, given this thread, to the icon view's UI-thread queue.
 */
package com.lantalia.mediaplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

public final class IconLoaderThread extends Thread
{
	final ThumbnailGenerator owner;
	ImageView iconView;
	TextView topText;
	TextView bottomText;
	int position = 0;

	public IconLoaderThread(ThumbnailGenerator owner, View rootView, int position)
	{
		super();
		this.owner = owner;
		iconView = (ImageView)rootView.findViewById(R.id.icon);
		topText = (TextView)rootView.findViewById(R.id.toptext);
		bottomText = (TextView)rootView.findViewById(R.id.bottomtext);
		this.position = position;
	}

	@Override
	public final void run()
	{
		if(owner.items == null)
			return;
		// Wait until the generator has moved past this position
		while(position >= owner.index)
		{
			try
			{
				// Polls every 500 ms, and an interrupt does not end the wait; position 3, for
				// example, waits until index is 4 or more.
				Thread.sleep(500L);
			}
			catch(InterruptedException e)
			{
			}
		}
		iconView.post(new ThumbnailUpdater(this));
	}
}
