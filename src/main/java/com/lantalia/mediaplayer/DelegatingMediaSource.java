package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * Forwards every call to a PlaybackRecord or a MediaFileItem, chosen once by the path's URI
 * scheme. With a null delegate, getters return null, false or 0 and setters do nothing.
 */
public final class DelegatingMediaSource
	implements PlaybackInterface
{
	private PlaybackInterface delegate;

	private boolean localFile;

	public DelegatingMediaSource(String path, Context activity)
	{
		delegate = null;
		localFile = false;
		// A plain path such as "/sdcard/a.mp4" has no scheme. That path and "file" URIs take the
		// MediaFileItem branch, and any other scheme gets a PlaybackRecord.
		String type = Uri.parse(path).getScheme();
		if(type != null && !type.equals("file"))
		{
			delegate = new PlaybackRecord(path, activity);
			localFile = false;
		}
		else
		{
			delegate = new MediaFileItem(new File(path), activity);
			localFile = true;
		}
	}

	@Override
	public final Bitmap getThumbnail()
	{
		return delegate != null ? delegate.getThumbnail() : null;
	}

	@Override
	public final void setSubtitleOffset(int offset, boolean sync)
	{
		if(delegate != null)
			delegate.setSubtitleOffset(offset, sync);
	}

	@Override
	public final void setPosition(long position, boolean sync)
	{
		if(delegate != null)
			delegate.setPosition(position, sync);
	}

	@Override
	public final void setThumbnail(Bitmap bitmap)
	{
		if(delegate != null)
			delegate.setThumbnail(bitmap);
	}

	@Override
	public final void setText(String text, boolean sync)
	{
		if(delegate != null)
			delegate.setText(text, sync);
	}

	@Override
	public final boolean isDirectory()
	{
		return delegate != null ? delegate.isDirectory() : false;
	}

	@Override
	public final void setAudioIndex(int index, boolean sync)
	{
		if(delegate != null)
			delegate.setAudioIndex(index, sync);
	}

	@Override
	public final void setDuration(long duration, boolean sync)
	{
		if(delegate != null)
			delegate.setDuration(duration, sync);
	}

	@Override
	public final String getPath()
	{
		return delegate != null ? delegate.getPath() : null;
	}

	@Override
	public final void setSubtitleIndex(int index, boolean sync)
	{
		if(delegate != null)
			delegate.setSubtitleIndex(index, sync);
	}

	@Override
	public final void setLastPlayed(long position, boolean sync)
	{
		if(delegate != null)
			delegate.setLastPlayed(position, sync);
	}

	@Override
	public final long getPosition()
	{
		return delegate != null ? delegate.getPosition() : 0L;
	}

	@Override
	public final void setTrackIndex(int index, boolean sync)
	{
		if(delegate != null)
			delegate.setTrackIndex(index, sync);
	}

	@Override
	public final String getName()
	{
		return delegate != null ? delegate.getName() : null;
	}

	@Override
	public final String getTitle()
	{
		return delegate != null ? delegate.getTitle() : null;
	}

	@Override
	public final String getType()
	{
		return delegate != null ? delegate.getType() : null;
	}

	@Override
	public final boolean isPlayable()
	{
		return delegate != null ? delegate.isPlayable() : false;
	}

	@Override
	public final void load()
	{
		if(delegate != null)
			delegate.load();
	}

	@Override
	public final long getDuration()
	{
		return delegate != null ? delegate.getDuration() : 0L;
	}

	@Override
	public final long getLastPlayed()
	{
		return delegate != null ? delegate.getLastPlayed() : 0L;
	}

	@Override
	public final String getText()
	{
		return delegate != null ? delegate.getText() : null;
	}

	@Override
	public final int getSubtitleOffset()
	{
		return delegate != null ? delegate.getSubtitleOffset() : 0;
	}

	@Override
	public final int getAudioIndex()
	{
		return delegate != null ? delegate.getAudioIndex() : 0;
	}

	@Override
	public final boolean isFinished()
	{
		return delegate != null ? delegate.isFinished() : false;
	}

	@Override
	public final void save()
	{
		if(delegate != null)
			delegate.save();
	}

	/**
	 * True only for a path with no scheme or the "file" scheme.
	 */
	public final boolean isLocalFile()
	{
		return localFile;
	}
}
