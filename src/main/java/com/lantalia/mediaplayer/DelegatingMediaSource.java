/*
 * Wraps one PlaybackInterface chosen from a path string. A URI whose scheme is anything other than
 * "file" gets a PlaybackRecord, while a bare path or a file URI gets a MediaFileItem built from a
 * File. Every interface method forwards to that delegate, returning null, false or 0 when it is
 * null. isLocalFile reports which branch the constructor took, so callers can tell local files
 * from other sources without inspecting the delegate.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public final class DelegatingMediaSource
	implements PlaybackInterface
{
	/**
	 * Set once by the constructor and read by all forwarding methods.
	 */
	private PlaybackInterface delegate;

	/**
	 * True only when the MediaFileItem branch was taken.
	 */
	private boolean localFile;

	/**
	 * The Context is passed to whichever delegate is built; this object keeps no reference to it.
	 */
	public DelegatingMediaSource(String path, Context activity)
	{
		delegate = null;
		localFile = false;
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
	public final void setSubtitleOffset(int offset, boolean save)
	{
		if(delegate != null)
			delegate.setSubtitleOffset(offset, save);
	}

	@Override
	public final void setPosition(long position, boolean save)
	{
		if(delegate != null)
			delegate.setPosition(position, save);
	}

	@Override
	public final void setThumbnail(Bitmap bitmap)
	{
		if(delegate != null)
			delegate.setThumbnail(bitmap);
	}

	@Override
	public final void setSubtitlePath(String path, boolean save)
	{
		if(delegate != null)
			delegate.setSubtitlePath(path, save);
	}

	@Override
	public final boolean isDirectory()
	{
		return delegate != null ? delegate.isDirectory() : false;
	}

	@Override
	public final void setCodecId(int codecId, boolean save)
	{
		if(delegate != null)
			delegate.setCodecId(codecId, save);
	}

	@Override
	public final void setStartTime(long time, boolean save)
	{
		if(delegate != null)
			delegate.setStartTime(time, save);
	}

	@Override
	public final String getFilePath()
	{
		return delegate != null ? delegate.getFilePath() : null;
	}

	@Override
	public final void setSubtitleTrack(int index, boolean save)
	{
		if(delegate != null)
			delegate.setSubtitleTrack(index, save);
	}

	@Override
	public final void setDuration(long duration, boolean save)
	{
		if(delegate != null)
			delegate.setDuration(duration, save);
	}

	@Override
	public final long getPosition()
	{
		return delegate != null ? delegate.getPosition() : 0L;
	}

	@Override
	public final void setSubtitleTrackCount(int count, boolean save)
	{
		if(delegate != null)
			delegate.setSubtitleTrackCount(count, save);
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
	public final String getSizeText()
	{
		return delegate != null ? delegate.getSizeText() : null;
	}

	@Override
	public final boolean isPlayable()
	{
		return delegate != null ? delegate.isPlayable() : false;
	}

	/**
	 * save() and delete() forward with no arguments, while every setter passes its save flag
	 * through unchanged.
	 */
	@Override
	public final void save()
	{
		if(delegate != null)
			delegate.save();
	}

	@Override
	public final long getStartTime()
	{
		return delegate != null ? delegate.getStartTime() : 0L;
	}

	@Override
	public final long getDuration()
	{
		return delegate != null ? delegate.getDuration() : 0L;
	}

	@Override
	public final String getSubtitlePath()
	{
		return delegate != null ? delegate.getSubtitlePath() : null;
	}

	@Override
	public final int getSubtitleOffset()
	{
		return delegate != null ? delegate.getSubtitleOffset() : 0;
	}

	@Override
	public final int getCodecId()
	{
		return delegate != null ? delegate.getCodecId() : 0;
	}

	@Override
	public final boolean hasSubtitleFile()
	{
		return delegate != null ? delegate.hasSubtitleFile() : false;
	}

	@Override
	public final void delete()
	{
		if(delegate != null)
			delegate.delete();
	}

	/**
	 * Reflects the constructor's choice and never changes afterwards.
	 */
	public final boolean isLocalFile()
	{
		return localFile;
	}
}
