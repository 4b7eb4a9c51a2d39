package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

/**
 * Keeps the playback state of one path in the "DICE_SETTINGS" preferences, keyed by the path, as
 * eight fields joined by " | ".
 */
public final class PlaybackRecord implements PlaybackInterface
{
	private String path = null;
	private Context context = null;
	private String info = "";
	private String name = null;
	private long position = 0;
	private long duration = 0;
	private long bookmark = 0;
	private String subtitleName = "";
	private int trackIndex = 0;
	private int subtitleIndex = 0;
	private int audioTrack = 0;
	private int repeatMode = 0;
	
	public PlaybackRecord(String path, Context context)
	{
		this.context = context;
		this.path = path;
		
		// A missing key gives "", so indexOf returns -1 and substring throws; the catch then
		// leaves every field at 0.
		SharedPreferences settings = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		String value = settings.getString(this.path, "");
		this.position = 0;
		this.duration = 0;
		this.bookmark = 0;
		this.subtitleName = "";
		this.trackIndex = 0;
		this.subtitleIndex = 0;
		this.audioTrack = 0;
		this.repeatMode = 0;
		if (value != null) {
			// Fields are read in the order release() writes them, so both must change together.
			// For example "1200 | 60000 | 0 | a.smi | 1 | 2 | 0 | 1" gives position 1200, duration
			// 60000, subtitleName "a.smi" and repeatMode 1.
			try {
				int start = 0;
				int end = value.indexOf(" | ");
				String s = value.substring(start, end);
				start = end + " | ".length();
				this.position = Long.parseLong(s);
				end = value.indexOf(" | ", start);
				s = value.substring(start, end);
				start = end + " | ".length();
				this.duration = Long.parseLong(s);
				end = value.indexOf(" | ", start);
				s = value.substring(start, end);
				start = end + " | ".length();
				this.bookmark = Long.parseLong(s);
				end = value.indexOf(" | ", start);
				s = value.substring(start, end);
				start = end + " | ".length();
				// The subtitle name is stored as it is, so a name containing " | " would shift
				// every field after it.
				this.subtitleName = s;
				end = value.indexOf(" | ", start);
				s = value.substring(start, end);
				start = end + " | ".length();
				this.trackIndex = Integer.parseInt(s);
				end = value.indexOf(" | ", start);
				s = value.substring(start, end);
				start = end + " | ".length();
				this.subtitleIndex = Integer.parseInt(s);
				end = value.indexOf(" | ", start);
				s = value.substring(start, end);
				start = end + " | ".length();
				this.audioTrack = Integer.parseInt(s);
				s = value.substring(start);
				this.repeatMode = Integer.parseInt(s);
			}
			catch(Exception e) {
				// 파싱에 실패하면 나머지 값들은 0으로 남는다
			}
		}
		
		// The name is the text after the last '/': "/sd/a.mp4" gives "a.mp4", a path with no slash
		// gives the whole path, and a trailing slash gives "".
		if (this.path == null) this.name = null;
		else {
			int index = this.path.lastIndexOf("/");
			if (index < 0) this.name = this.path;
			else {
				this.name = this.path.substring(index + 1, this.path.length());
			}
		}
		
		this.info = "0";
	}
	
	@Override
	public final void save()
	{
		SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(path);
		editor.commit();
	}

	/**
	 * Writes every field in one string and commits it synchronously. Any setter called with
	 * release set to true ends up here.
	 */
	@Override
	public final void release()
	{
		SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Keep this order and separator in step with the parser in the constructor.
		String value = Long.toString(position) + " | ";
		value += Long.toString(duration) + " | ";
		value += Long.toString(bookmark) + " | ";
		value += subtitleName + " | ";
		value += Integer.toString(trackIndex) + " | ";
		value += Integer.toString(subtitleIndex) + " | ";
		value += Integer.toString(audioTrack) + " | ";
		value += Integer.toString(repeatMode);
		editor.putString(path, value);
		editor.commit();
	}
	
	@Override
	public final long getDuration()
	{
		return position;
	}

	@Override
	public final long getBufferedPosition()
	{
		return duration;
	}

	@Override
	public final boolean isFavorite() {
		return true;
	}

	@Override
	public final boolean isPaused() {
		return false;
	}

	@Override
	public final void setStartOffset(long offset, boolean release) {
		position = offset;
		if (release) release();
	}

	@Override
	public final void seekToMillis(long offset, boolean release) {
		duration = offset;
		if (release) release();
	}

	@Override
	public final long getPosition()
	{
		return bookmark;
	}
	
	@Override
	public final void setLoopPoint(long offset, boolean release)
	{
		bookmark = offset;
		if (release) release();
	}
	
	@Override
	public final String getSubtitlePath()
	{
		return subtitleName;
	}
	
	@Override
	public final void openSource(String path, boolean release)
	{
		subtitleName = path;
		if (release) release();
	}

	@Override
	public final int getWidth()
	{
		return trackIndex;
	}
	
	@Override
	public final int getHeight()
	{
		return repeatMode;
	}
	
	@Override
	public final void setSubtitleTrack(int index, boolean release)
	{
		subtitleIndex = index;
		if (release) release();
	}

	@Override
	public final void setAudioTrack(int index, boolean release)
	{
		trackIndex = index;
		if (release) release();
	}

	@Override
	public final void setPlaybackSpeed(int speed, boolean release)
	{
		audioTrack = speed;
		if (release) release();
	}

	@Override
	public final void setRepeatMode(int mode, boolean release)
	{
		repeatMode = mode;
		if (release) release();
	}
	
	@Override
	public final String getFileName()
	{
		return name;
	}
	
	@Override
	public final String getFilePath()
	{
		return path;		
	}
	
	@Override
	public final Bitmap getThumbnail()
	{
		return null;
	}

	@Override
	public final void setThumbnail(Bitmap bitmap){}
	
	@Override
	public final String getDisplayTitle()
	{
		return info; 
	}
	
	@Override
	public final String getMimeType()
	{
		return "0";
	}
	
	@Override
	public final boolean isVideo()
	{
		return false;
	}
}
