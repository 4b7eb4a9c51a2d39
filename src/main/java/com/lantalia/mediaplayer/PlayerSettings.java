/*
 * Holds the player's settings together with per-session playback state. The constructor gives
 * every field a hard-coded default, then overrides most of them from the private "DICE_SETTINGS"
 * preferences. It then reads the music stream volume, display size, screen brightness and subtitle
 * padding, in that order. setBrightness and the brightness steps that call it,
 * setSubtitleEncodings, setSubtitleColor, setSubtitleSizes and setSubtitlePadding write through
 * and commit synchronously; every other setter changes memory only. Subtitle padding is stored
 * either globally per orientation or on the current media source, depending on
 * subtitleSavePosition.
 */
package com.lantalia.mediaplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Display;

import java.util.Vector;

public final class PlayerSettings
{
	/**
	 * Package-visible; set in the constructor and used for every preferences, service and display
	 * lookup.
	 */
	PlayerActivity activity;
	private boolean backKeyProtect;
	private boolean continuation;
	private int screenSize;
	private int gestureSeekRanges;
	private String rotation;
	private boolean subtitleBold;
	private int subtitleBorders;
	private boolean subtitleShadow;
	private int subtitleColor;
	private boolean subtitleCustomTable;
	private String subtitleEncodings;
	private String subtitleFonts;
	private int subtitleSyncTimes;
	private boolean subtitleModes;
	private int subtitleSizes;
	private boolean audioTrack;
	private boolean subtitle;
	private boolean embeddedSubtitle;
	private boolean vobSubtitle;
	private int subtitleOrder;
	/**
	 * 0 keeps subtitle padding in preferences per orientation, 1 keeps it on the current media
	 * source, and any other value keeps it in memory only.
	 */
	private int subtitleSavePosition;
	private int subtitleGravity;
	private boolean backGroundPlay;
	private boolean gestureUse;
	private int gestureseekRow;
	private int gestureLeftOptions;
	private int gestureRightOptions;
	private int maxVolume;
	/**
	 * Together with maxVolume, this holds the music stream's levels. It is a float so that the 0.5
	 * steps can accumulate between whole levels.
	 */
	private float volume;
	private int screenWidth;
	private int screenHeight;
	/**
	 * 0 means the stored manual brightness applies; any other value fixes brightness at 128 during
	 * construction.
	 */
	private int brightnessMode;
	/**
	 * Kept between 30 and 255 by the constructor and the step methods; setBrightness itself does
	 * not clamp.
	 */
	private float brightness;
	private AudioManager audioManager;
	private DelegatingMediaSource mediaSource;
	private boolean locked;
	private boolean startedFromSplash;
	private int selectedAudio;
	private int selectedSubtitle;
	private DecoderType decoderPreference;
	/**
	 * -1 until setResumePosition stores a position.
	 */
	private long resumePosition;
	private DecoderType decoderType;
	private int audioTrackCount;
	private int subtitleTrackCount;
	private boolean fullscreen;
	/**
	 * Never negative once setMaxSubtitlePadding has run.
	 */
	private int maxSubtitlePadding;
	private int subtitlePadding;
	/**
	 * Stored and returned as the same reference, not a copy.
	 */
	private Vector trackList;
	private SwipeMode swipeMode;
	private boolean initialized;
	private int speedLevel;
	private int maxSpeedLevel;
	private boolean loading;
	private boolean subtitleSyncLocked;
	private int resizeMode;
	private int seekStepSeconds;
	private boolean seekButtonEnabled;
	private boolean landscape;
	private boolean subtitleSyncEnabled;
	/**
	 * outline and lineSpacing are the only fields set by initializers, and the constructor leaves
	 * both alone.
	 */
	private boolean outline = true;
	private int lineSpacing = 0;

	public PlayerSettings(PlayerActivity activity)
	{
		// Every field gets a default before the preferences are read. Some preference defaults
		// differ: embeddedSubtitle starts false here but is read with a default of true, and
		// subtitleFonts goes from null to "Default".
		this.activity = null;
		backKeyProtect = false;
		continuation = true;
		screenSize = 0;
		gestureSeekRanges = 0;
		rotation = null;
		subtitleBold = false;
		subtitleBorders = 0;
		subtitleShadow = true;
		subtitleColor = 0;
		subtitleCustomTable = true;
		subtitleEncodings = "Default";
		subtitleFonts = null;
		subtitleSyncTimes = 500;
		subtitleModes = false;
		subtitleSizes = 0;
		audioTrack = false;
		subtitle = true;
		embeddedSubtitle = false;
		vobSubtitle = false;
		subtitleOrder = 12;
		subtitleSavePosition = 0;
		subtitleGravity = Gravity.CENTER;
		backGroundPlay = false;
		gestureUse = true;
		gestureseekRow = 1;
		gestureLeftOptions = 1;
		gestureRightOptions = 2;
		maxVolume = 0;
		volume = 0.0F;
		screenWidth = 0;
		screenHeight = 0;
		brightnessMode = 0;
		brightness = 255F;
		mediaSource = null;
		locked = false;
		startedFromSplash = false;
		selectedAudio = 0;
		selectedSubtitle = 0;
		decoderPreference = DecoderType.DEFAULT;
		resumePosition = -1L;
		decoderType = DecoderType.DEFAULT;
		audioTrackCount = 0;
		subtitleTrackCount = 0;
		fullscreen = false;
		maxSubtitlePadding = 0;
		subtitlePadding = 0;
		trackList = null;
		swipeMode = SwipeMode.NONE;
		initialized = false;
		speedLevel = 0;
		maxSpeedLevel = 8;
		loading = false;
		subtitleSyncLocked = false;
		resizeMode = 0;
		seekStepSeconds = 15000;
		seekButtonEnabled = true;
		landscape = false;
		subtitleSyncEnabled = false;
		this.activity = activity;
		// All stored settings come from the private "DICE_SETTINGS" file, which is the same file
		// every persisting setter writes.
		SharedPreferences preferences = this.activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		backKeyProtect = preferences.getBoolean("backkeyprotect", false);
		continuation = preferences.getBoolean("continuation", true);
		// These three values are stored as strings and parsed here; a non-numeric stored string
		// throws NumberFormatException out of the constructor.
		screenSize = Integer.parseInt(preferences.getString("screen_size", "0"));
		gestureSeekRanges = Integer.parseInt(preferences.getString("gestureseek_ranges", "0"));
		rotation = preferences.getString("rotation", "sensorLandscape");
		subtitleBold = preferences.getBoolean("subtitle_bold", false);
		// Passing the field as the default keeps the value set above when the key is absent.
		subtitleBorders = preferences.getInt("subtitle_borders", subtitleBorders);
		subtitleShadow = preferences.getBoolean("subtitle_shadow", subtitleShadow);
		// The default 0xffffffff is opaque white as an Android ARGB color.
		subtitleColor = preferences.getInt("subtitle_color", 0xffffffff);
		subtitleCustomTable = preferences.getBoolean("subtitle_custom_table", true);
		subtitleEncodings = preferences.getString("subtitle_encodings", "Default");
		subtitleFonts = preferences.getString("subtitle_fonts", "Default");
		subtitleSyncTimes = Integer.parseInt(preferences.getString("subtitle_synctimes", "500"));
		subtitleModes = preferences.getBoolean("subtitle_modes", false);
		// subtitle_sizes is a string key, matching setSubtitleSizes, which writes it back as text.
		// The default is 36 when PlayerUtils.isHoneycomb() is true and 22 otherwise.
		if(PlayerUtils.isHoneycomb())
			subtitleSizes = Integer.parseInt(preferences.getString("subtitle_sizes", "36"));
		else
			subtitleSizes = Integer.parseInt(preferences.getString("subtitle_sizes", "22"));
		audioTrack = preferences.getBoolean("audiotrack", false);
		subtitle = preferences.getBoolean("subtitle", true);
		embeddedSubtitle = preferences.getBoolean("embeddedSubtitle", true);
		vobSubtitle = preferences.getBoolean("vobSubtitle", false);
		// These keys are read as ints, unlike the string-parsed keys above, so each key has to be
		// stored with the type read here.
		subtitleOrder = preferences.getInt("subtitle_order", 12);
		subtitleSavePosition = preferences.getInt("subtitle_save_position", subtitleSavePosition);
		subtitleGravity = preferences.getInt("subtitle_gravity", subtitleGravity);
		gestureUse = preferences.getBoolean("gesture_use", true);
		gestureseekRow = preferences.getInt("gestureseek_row", 1);
		gestureLeftOptions = preferences.getInt("gesture_left_options", 1);
		gestureRightOptions = preferences.getInt("gesture_right_options", 2);
		backGroundPlay = preferences.getBoolean("backGround_play", false);
		try
		{
			audioManager = (AudioManager)this.activity.getSystemService(Context.AUDIO_SERVICE);
			// On failure audioManager stays null and both volumes stay 0, so the volume step
			// methods do nothing.
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		catch(Exception exception) { }
		loadDisplaySize();
		try
		{
			// The system brightness and mode are read first, then the stored mode overrides them.
			// A stored manual value of 12 becomes 30, and 300 becomes 255. If either system
			// setting is missing, the exception skips the rest, leaving the defaults (mode 0,
			// brightness 255) or the system mode already read.
			ContentResolver resolver = this.activity.getContentResolver();
			brightnessMode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
			brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
			SharedPreferences sharedPreferences = this.activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
			brightnessMode = sharedPreferences.getInt("dice_brightMode", brightnessMode);
			//Check the mode
			if(brightnessMode == 0)
			{
				brightness = sharedPreferences.getInt("dice_brightValue", (int)brightness);
				//if brightness is < 30 set it to 30
				if(brightness < 30)
					brightness = 30;
				else
				{
					//if brightness > 255 then assign 255 to brightness as 255 is the maximum value of brightness
					if(brightness > 255)
					{
						brightness = 255;
					}
				}
			}
			else
			{
				brightness = 128;
			}
		}
		catch(Settings.SettingNotFoundException settingnotfoundexception)
		{
			settingnotfoundexception.printStackTrace();
		}
		// Runs last because it needs subtitleSavePosition from the preferences. mediaSource is
		// still null here, so save position 1 leaves padding at its default, and the floor raises
		// it to 5.
		loadSubtitlePadding();
	}

	public final int getSubtitleSizes()
	{
		return subtitleSizes;
	}

	public final boolean getAudioTrack()
	{
		return audioTrack;
	}

	public final boolean getSubtitle()
	{
		return subtitle;
	}

	public final boolean getEmbeddedSubtitle()
	{
		return embeddedSubtitle;
	}

	public final int getSubtitleOrder()
	{
		return subtitleOrder;
	}

	public final int getSubtitleGravity()
	{
		return subtitleGravity;
	}

	public final boolean getGestureUse()
	{
		return gestureUse;
	}

	public final int getGestureseekRow()
	{
		return gestureseekRow;
	}

	public final int getGestureLeftOptions()
	{
		return gestureLeftOptions;
	}

	public final int getGestureRightOptions()
	{
		return gestureRightOptions;
	}

	public final boolean getBackGroundPlay()
	{
		return backGroundPlay;
	}

	public final DelegatingMediaSource getMediaSource()
	{
		return mediaSource;
	}

	/**
	 * null until openMedia has been called.
	 */
	public final String getMediaPath()
	{
		return mediaSource != null ? mediaSource.getFilePath() : null;
	}

	public final boolean isLocked()
	{
		return locked;
	}

	public final boolean isStartedFromSplash()
	{
		return startedFromSplash;
	}

	public final int getSelectedAudio()
	{
		return selectedAudio;
	}

	public final int getSelectedSubtitle()
	{
		return selectedSubtitle;
	}

	public final DecoderType getDecoderPreference()
	{
		return decoderPreference;
	}

	public final long getResumePosition()
	{
		return resumePosition;
	}

	public final DecoderType getDecoderType()
	{
		return decoderType;
	}

	public final int getAudioTrackCount()
	{
		return audioTrackCount;
	}

	public final int getSubtitleTrackCount()
	{
		return subtitleTrackCount;
	}

	public final boolean getFullscreen()
	{
		return fullscreen;
	}

	public final int getMaxSubtitlePadding()
	{
		return maxSubtitlePadding;
	}

	public final int getSubtitlePadding()
	{
		return subtitlePadding;
	}

	public final Vector getTrackList()
	{
		return trackList;
	}

	public final float getVolume()
	{
		return volume;
	}

	/**
	 * Only stores and persists the value; the screen's brightness is not applied here.
	 */
	public final void setBrightness(float brightness)
	{
		this.brightness = brightness;
		// The value is stored truncated, e.g. 127.9 is stored as 127, and commit writes it before
		// returning.
		SharedPreferences.Editor prefsEditor = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			prefsEditor.putInt("dice_brightValue", (int)this.brightness);
		prefsEditor.commit();
	}

	public final void setScreenSize(int screenSize)
	{
		this.screenSize = screenSize;
	}

	public final void setResumePosition(long resumePosition)
	{
		this.resumePosition = resumePosition;
	}

	public final void setDecoderPreference(DecoderType decoderPreference)
	{
		this.decoderPreference = decoderPreference;
	}

	public final void setSwipeMode(SwipeMode swipeMode)
	{
		this.swipeMode = swipeMode;
	}

	public final void setRotation(String rotation)
	{
		this.rotation = rotation;
	}

	public final void setTrackList(Vector trackList)
	{
		this.trackList = trackList;
	}

	/**
	 * true becomes 1 and false becomes 0. Unlike the stored "dice_brightMode" read at
	 * construction, the change is not persisted.
	 */
	public final void setBrightnessMode(boolean brightnessMode)
	{
		this.brightnessMode = brightnessMode ? 1 : 0;
	}

	public final SwipeMode getSwipeMode()
	{
		return swipeMode;
	}

	public final int getSpeedLevel()
	{
		return speedLevel;
	}

	public final int getMaxSpeedLevel()
	{
		return maxSpeedLevel;
	}

	public final void clearLoading()
	{
		loading = false;
	}

	public final boolean getLoading()
	{
		return loading;
	}

	public final boolean isSubtitleSyncLocked()
	{
		return subtitleSyncLocked;
	}

	public final int getResizeMode()
	{
		return resizeMode;
	}

	public final int getSeekStepSeconds()
	{
		return seekStepSeconds;
	}

	/**
	 * No method here sets the flag back to true.
	 */
	public final void disableSeekButton()
	{
		seekButtonEnabled = false;
	}

	public final boolean isSeekButtonEnabled()
	{
		return seekButtonEnabled;
	}

	public final boolean isLandscape()
	{
		return landscape;
	}

	public final boolean isSubtitleSyncEnabled()
	{
		return subtitleSyncEnabled;
	}

	public final void markInitialized()
	{
		initialized = true;
	}

	public final boolean getVobSubtitle()
	{
		return vobSubtitle;
	}

	/**
	 * The int maximum is widened to float for comparison with volume.
	 */
	public final float getMaxVolume()
	{
		return maxVolume;
	}

	public final void setGestureSeekRanges(int gestureSeekRanges)
	{
		this.gestureSeekRanges = gestureSeekRanges;
	}

	public final void setDecoderType(DecoderType decoderType)
	{
		this.decoderType = decoderType;
	}

	/**
	 * Stored and committed immediately, like setSubtitleColor and setSubtitleSizes.
	 */
	public final void setSubtitleEncodings(String subtitleEncodings)
	{
		this.subtitleEncodings = subtitleEncodings;
		SharedPreferences.Editor prefsEditor = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			prefsEditor.putString("subtitle_encodings", this.subtitleEncodings);
		prefsEditor.commit();
	}

	public final void setSubtitleBold(boolean subtitleBold)
	{
		this.subtitleBold = subtitleBold;
	}

	/**
	 * Steps by 0.5, but the stream gets (int)volume, so the level changes every second call, e.g.
	 * 3.0 to 3.5 sets 3 and 3.5 to 4.0 sets 4.
	 */
	public final void increaseVolume()
	{
		if(volume < maxVolume)
		{
			volume += 0.5F;
			if(volume > maxVolume)
				volume = maxVolume;
			// The stream gets the truncated level, so 4.5 sets 4; both calls pass flags 0, so no
			// volume panel or sound is requested.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)volume, 0);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 0);
		}
	}

	public final void setSubtitleBorders(int subtitleBorders)
	{
		this.subtitleBorders = subtitleBorders;
	}

	public final void setSubtitleFonts(String subtitleFonts)
	{
		this.subtitleFonts = subtitleFonts;
	}

	public final void setSubtitleShadow(boolean subtitleShadow)
	{
		this.subtitleShadow = subtitleShadow;
	}

	/**
	 * Mirror of increaseVolume: it steps down by 0.5 and stops at 0, so 0.5 goes to 0.0 and sets
	 * level 0.
	 */
	public final void decreaseVolume()
	{
		if(volume > 0.0F)
		{
			volume -= 0.5F;
			if(volume < 0.0F)
				volume = 0.0F;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)volume, 0);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 0);
		}
	}

	public final void setSubtitleColor(int subtitleColor)
	{
		this.subtitleColor = subtitleColor;
		SharedPreferences.Editor prefsEditor = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			prefsEditor.putInt("subtitle_color", this.subtitleColor);
		prefsEditor.commit();
	}

	/**
	 * Replaces any earlier source; with save position 1, call loadSubtitlePadding afterwards to
	 * pick up the new item's offset.
	 */
	public final void openMedia(String uri)
	{
		if(activity != null)
			mediaSource = new DelegatingMediaSource(uri, activity);
	}

	public final void setSubtitle(boolean subtitle)
	{
		this.subtitle = subtitle;
	}

	/**
	 * Save position 0 reads the global key for the orientation: SubtitleOffset_X when PlayerUtils
	 * reports an undefined orientation, and SubtitleOffset_Y otherwise. Position 1 reads the media
	 * source's offset, and any other value keeps the current padding.
	 */
	public final void loadSubtitlePadding()
	{
		if(subtitleSavePosition == 0)
		{
			SharedPreferences sharedPreferences = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
			if(PlayerUtils.isOrientationUndefined(activity))
				subtitlePadding = sharedPreferences.getInt("SubtitleOffset_X", subtitlePadding);
			else
				subtitlePadding = sharedPreferences.getInt("SubtitleOffset_Y", subtitlePadding);
		}
		else
		if(subtitleSavePosition == 1 && mediaSource != null)
			subtitlePadding = mediaSource.getSubtitleOffset();
		// Every load ends at 5 or more, so a stored 2 becomes 5.
		if(subtitlePadding < 5)
			subtitlePadding = 5;
	}

	public final void setSubtitleSyncTimes(int subtitleSyncTimes)
	{
		this.subtitleSyncTimes = subtitleSyncTimes;
	}

	public final void setEmbeddedSubtitle(boolean embeddedSubtitle)
	{
		this.embeddedSubtitle = embeddedSubtitle;
	}

	/**
	 * On any failure, the previous width and height stay as they were, which is 0 and 0 before the
	 * first successful read.
	 */
	public final void loadDisplaySize()
	{
		try
		{
			Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
			screenWidth = defaultDisplay.getWidth();
			screenHeight = defaultDisplay.getHeight();
		}
		catch(Exception ex) { }
	}

	/**
	 * Written as a string so that the constructor's Integer.parseInt can read it back.
	 */
	public final void setSubtitleSizes(int subtitleSizes)
	{
		this.subtitleSizes = subtitleSizes;
		SharedPreferences.Editor prefsEditor = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			prefsEditor.putString("subtitle_sizes", Integer.toString(this.subtitleSizes));
		prefsEditor.commit();
	}

	public final void setGestureUse(boolean gestureUse)
	{
		this.gestureUse = gestureUse;
	}

	public final int getScreenWidth()
	{
		return screenWidth;
	}

	public final void setSubtitleOrder(int subtitleOrder)
	{
		this.subtitleOrder = subtitleOrder;
	}

	/**
	 * Memory only; MediaHeaderView.toggleLock reads and flips it.
	 */
	public final void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public final int getScreenHeight()
	{
		return screenHeight;
	}

	public final void setStartedFromSplash(boolean startedFromSplash)
	{
		this.startedFromSplash = startedFromSplash;
	}

	public final void setSubtitleSavePosition(int subtitleSavePosition)
	{
		this.subtitleSavePosition = subtitleSavePosition;
	}

	public final int getBrightnessMode()
	{
		return brightnessMode;
	}

	public final void setSubtitleGravity(int subtitleGravity)
	{
		this.subtitleGravity = subtitleGravity;
	}

	public final void setFullscreen(boolean fullscreen)
	{
		this.fullscreen = fullscreen;
	}

	public final float getBrightness()
	{
		return brightness;
	}

	public final void setGestureseekRow(int gestureseekRow)
	{
		this.gestureseekRow = gestureseekRow;
	}

	public final void setSubtitleSyncLocked(boolean subtitleSyncLocked)
	{
		this.subtitleSyncLocked = subtitleSyncLocked;
	}

	/**
	 * Steps by 4 and caps at 255, so 253 becomes 255, then persists through setBrightness.
	 */
	public final void increaseBrightness()
	{
		brightness += 4F;
		if(brightness > 255F)
			brightness = 255F;
		setBrightness(brightness);
	}

	public final void setGestureLeftOptions(int gestureLeftOptions)
	{
		this.gestureLeftOptions = gestureLeftOptions;
	}

	public final void setLandscape(boolean landscape)
	{
		this.landscape = landscape;
	}

	/**
	 * Only steps when above 30, so 32 becomes 28 and is raised to 30. At 30 the value stays the
	 * same but is still written out.
	 */
	public final void decreaseBrightness()
	{
		if(brightness > 30F)
		{
			brightness -= 4F;
			if(brightness < 30F)
				brightness = 30F;
		}
		setBrightness(brightness);
	}

	public final void setGestureRightOptions(int gestureRightOptions)
	{
		this.gestureRightOptions = gestureRightOptions;
	}

	public final void setSubtitleSyncEnabled(boolean subtitleSyncEnabled)
	{
		this.subtitleSyncEnabled = subtitleSyncEnabled;
	}

	public final void setSelectedAudio(int selectedAudio)
	{
		this.selectedAudio = selectedAudio;
	}

	public final boolean getBackKeyProtect()
	{
		return backKeyProtect;
	}

	public final void setSelectedSubtitle(int selectedSubtitle)
	{
		this.selectedSubtitle = selectedSubtitle;
	}

	public final boolean getContinuation()
	{
		return continuation;
	}

	public final int getScreenSize()
	{
		return screenSize;
	}

	public final void setAudioTrackCount(int audioTrackCount)
	{
		this.audioTrackCount = audioTrackCount;
	}

	public final int getGestureSeekRanges()
	{
		return gestureSeekRanges;
	}

	public final void setSubtitleTrackCount(int subtitleTrackCount)
	{
		this.subtitleTrackCount = subtitleTrackCount;
	}

	public final String getRotation()
	{
		return rotation;
	}

	/**
	 * A negative maximum becomes 0.
	 */
	public final void setMaxSubtitlePadding(int maxSubtitlePadding)
	{
		this.maxSubtitlePadding = maxSubtitlePadding;
		if(this.maxSubtitlePadding < 0)
			this.maxSubtitlePadding = 0;
	}

	/**
	 * Counterpart of loadSubtitlePadding with the same save-position rules. Other save positions
	 * keep the value in memory only. The floor of 5 is applied only on the next load.
	 */
	public final void setSubtitlePadding(int subtitlePadding)
	{
		this.subtitlePadding = subtitlePadding;
		if(subtitleSavePosition == 0)
		{
			SharedPreferences.Editor prefsEditor = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
			// Uses the same orientation test as loadSubtitlePadding, so a value saved in one
			// orientation is read back only in that orientation.
			if(PlayerUtils.isOrientationUndefined(activity))
					prefsEditor.putInt("SubtitleOffset_X", this.subtitlePadding);
			else
					prefsEditor.putInt("SubtitleOffset_Y", this.subtitlePadding);
			prefsEditor.commit();
		}
		else
		if(1 == subtitleSavePosition)
		{
			// Passes the raw value with save set to true; nothing is stored when no media is open.
			if(mediaSource != null)
				mediaSource.setSubtitleOffset(subtitlePadding, true);
		}
	}

	public final boolean getSubtitleBold()
	{
		return subtitleBold;
	}

	public final int getSubtitleBorders()
	{
		return subtitleBorders;
	}

	public final void setSpeedLevel(int speedLevel)
	{
		this.speedLevel = speedLevel;
	}

	public final void setMaxSpeedLevel(int maxSpeedLevel)
	{
		this.maxSpeedLevel = maxSpeedLevel;
	}

	public final boolean getSubtitleShadow()
	{
		return subtitleShadow;
	}

	public final int getSubtitleColor()
	{
		return subtitleColor;
	}

	public final void setResizeMode(int resizeMode)
	{
		this.resizeMode = resizeMode;
	}

	public final void setSeekStepSeconds(int seekStepSeconds)
	{
		this.seekStepSeconds = seekStepSeconds;
	}

	public final boolean getSubtitleCustomTable()
	{
		return subtitleCustomTable;
	}

	public final String getSubtitleEncodings()
	{
		return subtitleEncodings;
	}

	public final String getSubtitleFonts()
	{
		return subtitleFonts;
	}

	public final int getSubtitleSyncTimes()
	{
		return subtitleSyncTimes;
	}

	public final boolean getSubtitleModes()
	{
		return subtitleModes;
	}

	public final void setOutline(boolean outline)
	{
		this.outline = outline;
	}

	public final boolean isOutline()
	{
		return outline;
	}

	public final void setLineSpacing(int lineSpacing)
	{
		this.lineSpacing = lineSpacing;
	}

	public final int getLineSpacing()
	{
		return lineSpacing;
	}
}
