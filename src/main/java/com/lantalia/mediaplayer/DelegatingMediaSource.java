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
	public final void setAudioTrack(int offset, boolean sync)
	{
		if(delegate != null)
			delegate.setAudioTrack(offset, sync);
	}

	@Override
	public final void setLoopPoint(long position, boolean sync)
	{
		if(delegate != null)
			delegate.setLoopPoint(position, sync);
	}

	@Override
	public final void setThumbnail(Bitmap bitmap)
	{
		if(delegate != null)
			delegate.setThumbnail(bitmap);
	}

	@Override
	public final void openSource(String text, boolean sync)
	{
		if(delegate != null)
			delegate.openSource(text, sync);
	}

	@Override
	public final boolean isPaused()
	{
		return delegate != null ? delegate.isPaused() : false;
	}

	@Override
	public final void setRepeatMode(int index, boolean sync)
	{
		if(delegate != null)
			delegate.setRepeatMode(index, sync);
	}

	@Override
	public final void setStartOffset(long duration, boolean sync)
	{
		if(delegate != null)
			delegate.setStartOffset(duration, sync);
	}

	@Override
	public final String getFilePath()
	{
		return delegate != null ? delegate.getFilePath() : null;
	}

	@Override
	public final void setSubtitleTrack(int index, boolean sync)
	{
		if(delegate != null)
			delegate.setSubtitleTrack(index, sync);
	}

	@Override
	public final void seekToMillis(long position, boolean sync)
	{
		if(delegate != null)
			delegate.seekToMillis(position, sync);
	}

	@Override
	public final long getPosition()
	{
		return delegate != null ? delegate.getPosition() : 0L;
	}

	@Override
	public final void setPlaybackSpeed(int index, boolean sync)
	{
		if(delegate != null)
			delegate.setPlaybackSpeed(index, sync);
	}

	@Override
	public final String getFileName()
	{
		return delegate != null ? delegate.getFileName() : null;
	}

	@Override
	public final String getDisplayTitle()
	{
		return delegate != null ? delegate.getDisplayTitle() : null;
	}

	@Override
	public final String getMimeType()
	{
		return delegate != null ? delegate.getMimeType() : null;
	}

	@Override
	public final boolean isFavorite()
	{
		return delegate != null ? delegate.isFavorite() : false;
	}

	@Override
	public final void release()
	{
		if(delegate != null)
			delegate.release();
	}

	@Override
	public final long getDuration()
	{
		return delegate != null ? delegate.getDuration() : 0L;
	}

	@Override
	public final long getBufferedPosition()
	{
		return delegate != null ? delegate.getBufferedPosition() : 0L;
	}

	@Override
	public final String getSubtitlePath()
	{
		return delegate != null ? delegate.getSubtitlePath() : null;
	}

	@Override
	public final int getWidth()
	{
		return delegate != null ? delegate.getWidth() : 0;
	}

	@Override
	public final int getHeight()
	{
		return delegate != null ? delegate.getHeight() : 0;
	}

	@Override
	public final boolean isVideo()
	{
		return delegate != null ? delegate.isVideo() : false;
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
