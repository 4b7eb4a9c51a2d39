/*
 * Holds playback state for a path without touching the file itself. The state is stored under the
 * same key and in the same "DICE_SETTINGS" record format as MediaFileItem, so both classes read
 * and overwrite each other's record for the same path. The constructor parses the record once and
 * derives the name from the path, and later changes made by other objects are not reread. Setters
 * update one field and rewrite the record through save when asked. Questions about the file get
 * fixed answers: always playable, never a directory, no thumbnail, no subtitle file, and a size of
 * "0".
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

public final class PlaybackRecord implements PlaybackInterface
{
	/**
	 * Serves both as the preferences key and as the source of the file name.
	 */
	private String path = null;
	private Context context = null;
	/**
	 * Set to "0" by the constructor and returned as the display title.
	 */
	private String info = "";
	private String name = null;
	private long position = 0;
	private long duration = 0;
	private long bookmark = 0;
	private String subtitleName = "";
	private int trackIndex = 0;
	private int subtitleIndex = 0;
	private int audioTrack = 0;
	/**
	 * All fields are set to zero again in the constructor before parsing. A failed parse therefore
	 * leaves the default for every field not yet read.
	 */
	private int repeatMode = 0;
	
	public PlaybackRecord(String path, Context context)
	{
		this.context = context;
		this.path = path;
		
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
			// Fields are read in the order save() writes them, so both must change together.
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
		
		// The name is the text after the last slash, so "/sdcard/a.mp4" gives "a.mp4", and "a.mp4"
		// stays as it is.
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
	
	/**
	 * Removes the stored record for the path, including one written by a MediaFileItem. The fields
	 * here keep their values.
	 */
	@Override
	public final void delete()
	{
		SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(path);
		editor.commit();
	}

	/**
	 * Writes every field in one string and commits it synchronously. Any setter called with
	 * save set to true ends up here.
	 */
	@Override
	public final void save()
	{
		SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String value = Long.toString(position) + " | ";
		value += Long.toString(duration) + " | ";
		value += Long.toString(bookmark) + " | ";
		value += subtitleName + " | ";
		value += Integer.toString(trackIndex) + " | ";
		value += Integer.toString(subtitleIndex) + " | ";
		value += Integer.toString(audioTrack) + " | ";
		value += Integer.toString(repeatMode);
		// The key is the raw path, so a record for "/sdcard/a.mp4" is shared with any object built
		// on that same string.
		editor.putString(path, value);
		editor.commit();
	}
	
	@Override
	public final long getStartTime()
	{
		return position;
	}

	@Override
	public final long getDuration()
	{
		return duration;
	}

	@Override
	public final boolean isPlayable() {
		return true;
	}

	@Override
	public final boolean isDirectory() {
		return false;
	}

	@Override
	public final void setStartTime(long offset, boolean save) {
		position = offset;
		if (save) save();
	}

	@Override
	public final void setDuration(long offset, boolean save) {
		duration = offset;
		if (save) save();
	}

	/**
	 * Returns bookmark, whereas getStartTime returns position.
	 */
	@Override
	public final long getPosition()
	{
		return bookmark;
	}
	
	@Override
	public final void setPosition(long offset, boolean save)
	{
		bookmark = offset;
		if (save) save();
	}
	
	@Override
	public final String getSubtitlePath()
	{
		return subtitleName;
	}
	
	@Override
	public final void setSubtitlePath(String path, boolean save)
	{
		subtitleName = path;
		if (save) save();
	}

	@Override
	public final int getSubtitleOffset()
	{
		return trackIndex;
	}
	
	@Override
	public final int getCodecId()
	{
		return repeatMode;
	}
	
	/**
	 * setSubtitleTrack writes subtitleIndex, setSubtitleOffset writes trackIndex, and
	 * setSubtitleTrackCount writes audioTrack. subtitleIndex has no getter here.
	 */
	@Override
	public final void setSubtitleTrack(int index, boolean save)
	{
		subtitleIndex = index;
		if (save) save();
	}

	@Override
	public final void setSubtitleOffset(int index, boolean save)
	{
		trackIndex = index;
		if (save) save();
	}

	@Override
	public final void setSubtitleTrackCount(int count, boolean save)
	{
		audioTrack = count;
		if (save) save();
	}

	@Override
	public final void setCodecId(int codecId, boolean save)
	{
		repeatMode = codecId;
		if (save) save();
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
	
	/**
	 * No thumbnail is kept: this returns null, and setThumbnail discards its argument.
	 */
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
	
	/**
	 * Matches the fixed info text, so the display title and the size text agree.
	 */
	@Override
	public final String getSizeText()
	{
		return "0";
	}
	
	@Override
	public final boolean hasSubtitleFile()
	{
		return false;
	}
}
