/*
 * Wraps one file together with playback state kept in the "DICE_SETTINGS" preferences under the
 * file's path, as eight fields joined by " | ". The constructor loads that record, checks for a
 * subtitle file beside the media file, and computes the size text, which may mark the item
 * unplayable. Each setter changes one field and, when asked, rewrites the whole record through
 * save. getDisplayTitle reloads the record on every call, so values saved by another object for
 * the same path show up there.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public final class MediaFileItem implements PlaybackInterface
{
	// 파일 정보 변수
	private String path; 
	private String name; 
	private File file;
	private Context context;
	/**
	 * Starts true. getSizeText sets it false for a file of zero length, and only refreshInfo on a
	 * directory sets it true again.
	 */
	private boolean playable;

	// 상태 변수
	private boolean hasSubtitle;
	private int retryCount;
	private int errorCount;
	/**
	 * Cached display text, rebuilt by getDisplayTitle for files.
	 */
	private String info;
	private Bitmap thumbnail;
	
	// 재생 위치
	private long position;
	private long duration;
	private long bookmark;
	
	private String subtitleName;
	/**
	 * These four are written by setSubtitleOffset, setSubtitleTrack, setSubtitleTrackCount and
	 * setCodecId respectively. Only trackIndex and repeatMode have getters.
	 */
	private int trackIndex;
	private int subtitleIndex;
	private int audioTrack;
	private int repeatMode;
	
	public MediaFileItem(File file, Context context) {
		playable = true;
		hasSubtitle = false;
		retryCount = 0;
		errorCount = 0;
		thumbnail = null;
		
		// 미디어 파일 객체/정보 할당
		path = file.getPath();
		name = file.getName();
		this.file = file;
		
		// 설정 저장에 쓰는 컨텍스트 설정
		this.context = context;
		
		// Needs path and context set first, because it reads the preferences key named by path.
		loadSettings();
		
		// 같은 이름의 자막 파일 유무 체크
		int index = path.lastIndexOf('.');
		if (index != -1) {
			String prefix = path.substring(0, index);
			if ((new File(prefix + ".smi")).exists()) hasSubtitle = true;
			else if ((new File(prefix + ".SMI")).exists()) hasSubtitle = true;
			else if ((new File(prefix + ".srt")).exists()) hasSubtitle = true;
			else if ((new File(prefix + ".ass")).exists()) hasSubtitle = true;
		}
		refreshInfo();
	}
	
	/**
	 * Points into a hidden ".dice_thumbnails" folder beside the file and swaps the last three
	 * characters of the name for "png". For example, "/sdcard/a.mp4" gives
	 * "/sdcard/.dice_thumbnails/a.png".
	 */
	private String getThumbnailPath() {
		String fullPath = file.getPath(); 
		int index = fullPath.lastIndexOf('/');
		String path = fullPath.substring(0, index) + "/";
		path = path + ".dice_thumbnails/";
		String thumbPath = path + file.getName(); 
		thumbPath = thumbPath.substring(0, thumbPath.length() - 3) + "png";
		
		return thumbPath;
	}
	
	/**
	 * For a directory, info is left as it was. For a file, getSizeText also runs and may clear
	 * playable.
	 */
	private void refreshInfo() {
		if (file.isDirectory()) playable = true;
		else {
			info = getSizeText();
        }
	}
	
	/**
	 * Every field is reset first, so a missing key or an unparsable record leaves the defaults.
	 * Each step takes the text up to the next " | " and then moves start past that separator.
	 */
	private void loadSettings() {
		SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		String value = settings.getString(this.path, "");

		this.position = 0;
		this.duration = 0;
		this.bookmark = 0;
		this.subtitleName = "";
		this.trackIndex = 0;
		this.subtitleIndex = 0;
		this.audioTrack = 0;
		this.repeatMode = 0;
		if (value == null) return; 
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
			// The eighth field runs to the end of the string, because save writes no trailing
			// separator.
			s = value.substring(start);
			this.repeatMode = Integer.parseInt(s);
		}
		catch(Exception e) {
			// 파싱에 실패하면 나머지 값들은 0으로 남는다
		}
	}
	
	/**
	 * Removes the whole record for this path, while the fields in memory keep their values.
	 */
	@Override
	public final void delete() {
		SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit(); 
		editor.remove(path); 
		editor.commit();
	}
	
	/**
	 * Writes the fields in the order loadSettings reads them, so the two must change together.
	 * commit writes synchronously.
	 */
	@Override
	public final void save() {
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
		return playable;
	}

	@Override
	public final boolean isDirectory()
	{
		return file.isDirectory();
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
	public final void setPosition(long offset, boolean save) {
		bookmark = offset;
		if (save) save();
	}

	@Override
	public final String getSubtitlePath() {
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
		return file.getPath();		
	}
	
	@Override
	public final Bitmap getThumbnail() {
		// Decoded once and then cached. While no thumbnail file exists, or decoding gives null,
		// each call checks the disk again. setThumbnail replaces the cache without touching the
		// file.
		if ((thumbnail == null) && (new File(getThumbnailPath())).exists()) {
			thumbnail = BitmapFactory.decodeFile(getThumbnailPath());
		}
		return thumbnail;
	}
	
	@Override
	public final void setThumbnail(Bitmap bitmap) {
		thumbnail = bitmap;
	}
	
	@Override
	public final String getDisplayTitle()
	{
		// For a directory, info is returned unchanged, because refreshInfo only sets playable in
		// that case.
		if (file.isDirectory()) {
			refreshInfo();
			return info;
		}
		
		// Reloading picks up records that other objects saved for this path. For example, a
		// 5242880-byte file with duration 0 and bookmark 20000 gives "5MB" followed by the
		// formatted 20000 in parentheses.
		loadSettings();
		info = getSizeText();

        if (duration > 0) {
            info += ", " + PlayerUtils.formatTime(duration);
        }
		if (bookmark > 10000) {
			info += " (" + PlayerUtils.formatTime(bookmark) + ")";
		}
		
		// A subtitle file with the same name takes precedence over a non-zero audioTrack, and the
		// two results differ only in colour.
		if (hasSubtitle) info += ", <font color=0xF4A460><B>SUB</B></font>"; // 주황색
		else if (audioTrack > 0) info += ", <font color=0x54A9EB><B>SUB</B></font>"; // 파란색
		
		return info; 
	}
	
	/**
	 * The file size as text. Integer division truncates: 512000 bytes gives
	 * "500KB", 1048575 gives "1023KB", and 5242880 gives "5MB". Under 1024 bytes it gives "0KB".
	 */
	@Override
	public final String getSizeText()
	{
		long size = file.length();
		String info = "";
		
		// Exactly 1048576 bytes falls to the MB branch and gives "1MB". A zero or negative length
		// gives no size text and marks the item unplayable.
		if ((size > 0) && (size < 1024 * 1024)) {
			size = size / 1024;
			info = Long.toString(size) + "KB";
		}
		else if (size <= 0) {
			playable = false;
		}
		else {
			size = size / 1024 / 1024;
			info = Long.toString(size) + "MB";
		}
		return info;		
	}
	
	@Override
	public final boolean hasSubtitleFile() {
		return hasSubtitle;
	}
}
