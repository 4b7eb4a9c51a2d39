/*
 * Plays one media item in a full-screen Android activity. onCreate reads the intent extras into a
 * PlayerSettings object, resolves the path and chooses a decoder type, then builds a VideoView, a
 * PlayerOverlay and an OutlineTextView inside the root FrameLayout. It starts a SubtitleController
 * on its own thread and seeks to a resume position. Listener objects built around this activity
 * receive the player's callbacks and call back into its package-private methods: track dialogs,
 * subtitle reloads and position saving. Menus, keys and touches are gated by settings.isLocked(),
 * and vertical or horizontal scrolls are turned into volume, brightness or seek steps. Every exit
 * path saves the playback position before it releases videoView and stops the subtitle timers.
 */
package com.lantalia.mediaplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lantalia.mediaplayer.settings.SettingsDialog;
import com.lantalia.mediaplayer.settings.SettingsCallback;
import com.lantalia.mediaplayer.settings.SettingsSection;
import com.lantalia.mediaplayer.trial.R;

import java.util.Vector;

/**
 * Acts as its own GestureDetector listener. onTouchEvent passes touches to gestureDetector, which
 * calls back onScroll and onSingleTapUp here; onDown, onFling, onLongPress and onShowPress do
 * nothing.
 */
public class PlayerActivity extends Activity implements GestureDetector.OnGestureListener {
    /**
     * Created in onCreate only after the path checks pass, so it stays null when onCreate returns
     * early on a missing path.
     */
    PlayerSettings		settings 			= null;
	PlayerOverlay 		overlay 			= null;
	ProgressDialog2 	progressDialog 		= null;
	private FrameLayout	rootLayout 			= null;
	VideoView			videoView 			= null;
	OutlineTextView		subtitleView 		= null;
	private LinearLayout placeholderLayout 	= null;

	SubtitleController	subtitleController 		= null;
	VobSubtitle			vobSubtitle 		= null;
	boolean 			subtitleDragging 		= false;
    /**
     * While true, onScroll ignores every scroll and reports it as consumed.
     */
    boolean 			scrollDisabled 		= false;
	/**
	 * Set to true whenever this activity itself pauses playback: from a settings dialog, a seek
	 * drag, or onPause without background play.
	 */
	boolean 			pausedByUser 		= false;
	
	private GestureDetector 		gestureDetector;
	/**
	 * Callback objects built around this activity. onCreate registers the prepared, completion,
	 * error and subtitle listeners on videoView, and controlsListener on the overlay.
	 */
	private OnInfoListener 			infoListener 		= new PlayerInfoListener(this);
	private IntPairFilter 			errorListener 		= new PlayerErrorListener(this);
	private PlayerListener 			subtitleUpdateListener 	= new DisplayChangeListener(this);
	PlaybackControls 				controlsListener		= new ControlsVisibilityListener(this);
	PlayerEventListener 			subtitleEventListener 	= new PlayerControlListener(this);
	private OnDataReceivedListener 	trackListListener 		= new TrackListListener(this);
	private CompletionListener2 	completionListener= new PlayerFinishListener(this);
		
	/**
	 * onScroll reposts message 0 on this handler 500 ms after each scroll it acts on.
	 */
	Handler 						handler 			= new PlayerHandler(this);
	
	/**
	 * Time in milliseconds of the first press in a double-press exit. Zero means no press is
	 * pending.
	 */
	private long 					lastBackPressTime 	= 0;
	
	/**
	 * Handed to the file explorer that menu item 2 opens for picking a subtitle file.
	 */
	private SubtitleListener 		fileChooserListener = new PlayerPlaybackListener(this);
	
	boolean 						subtitleReloadNeeded 		= false;
	
	/**
	 * Given to every SettingsDialog opened by showSettingsDialog.
	 */
	private SettingsCallback 		settingsListener 	= new PlayerControlBridge(this);
	
	/**
	 * Chooses the decoder in priority order. A recognised audio file always gets SOFTWARE.
	 * Otherwise a decoder preference other than UNKNOWN wins, with STOCK raised to STOCKMP4 for
	 * MP4. Failing both, the choice saved for the file's extension is used, then adjusted by
	 * container and codec. With a null source and no preference the result is DEFAULT.
	 */
	private DecoderType resolveCodec(DelegatingMediaSource source) {
		DecoderType result = DecoderType.DEFAULT;
		// Stays empty when source is null.
		String		lowPath = "";

		if (source != null) {
			try {
				lowPath = source.getFilePath();
				lowPath = lowPath.toLowerCase();
				// Returns before any preference is read. An exception while detecting the file
				// type is swallowed, and the preference rules below run instead.
				if (PlayerUtils.isAudioFile(settings.activity, lowPath) == true) {
					result = DecoderType.SOFTWARE;
					return result;
				}
			} catch (Exception e) {
			}
		}

		if (settings.getDecoderPreference() != DecoderType.UNKNOWN) {
			result = settings.getDecoderPreference();
			if ((source != null) && (PlayerUtils.isMp4(lowPath) == true)) {
				if (result == DecoderType.STOCK) {
					result = DecoderType.STOCKMP4;
				}
			}
		} else {
			if (source != null) {			
				// Saved choices live in "DICE_SETTINGS" under "FileExtension_" plus the
				// lower-cased extension, with 0 when absent. Example: "/sdcard/Film.MKV" gives
				// lowPath "/sdcard/film.mkv" and looks up "FileExtension_mkv".
				SharedPreferences preferences 	= getSharedPreferences("DICE_SETTINGS", 0);
				int savedCodec = 0;
				int dotIndex;
				
				dotIndex = lowPath.lastIndexOf(".");
				if ((dotIndex != -1) && (dotIndex + 1 <= lowPath.length())) {
					String	extension	= "";
					
					extension	= lowPath.substring(dotIndex + 1, lowPath.length());
					savedCodec = preferences.getInt("FileExtension_" + extension, savedCodec);
					
					result = DecoderType.fromValue(savedCodec);
					
					// Container rules on the saved value: MP4 turns a saved STOCK into STOCKMP4.
					// WMV and ASF use SOFTWARE unless STOCK was saved. 3GP uses STOCK unless
					// SOFTWARE was saved. Any other container reaches the codec check only when
					// the saved value is DEFAULT.
					if (PlayerUtils.isMp4(lowPath) == true) {
						if (savedCodec == DecoderType.STOCK.getValue()) {
							result = DecoderType.STOCKMP4;
						}
					} else if ((PlayerUtils.isWmv(lowPath) == true) || (PlayerUtils.isAsf(lowPath) == true)) {
						if (savedCodec != DecoderType.STOCK.getValue()) {
							result = DecoderType.SOFTWARE;
						}
					} else if (PlayerUtils.is3gp(lowPath) == true) {
						if (savedCodec != DecoderType.SOFTWARE.getValue()) {
							result = DecoderType.STOCK;
						}
					} else if (savedCodec == DecoderType.DEFAULT.getValue()) {
						// The codec id is read from source.getCodecId(). An id the enum does not
						// know returns the saved value unchanged. H264, MPEG4 and NONE keep
						// DEFAULT, and every other codec gets SOFTWARE.
						CodecId codecid = CodecId.fromValue(source.getCodecId()); 
						if (codecid == null) {
							return result;
						}
						switch (codecid) {
						case CODEC_ID_H264:
						case CODEC_ID_MPEG4:
						case CODEC_ID_NONE:
							result = DecoderType.DEFAULT;
							return result;
						default:
							break;
						}
					
						result = DecoderType.SOFTWARE;
					}
				}
			}
		}
		

		return result;
	}
	
	/**
	 * Leaves the source untouched when settings, the media source or videoView is missing. The
	 * videoView check means a position is stored only while the player still exists.
	 */
	private void storePosition(final int position) {
		if ((settings == null) || (settings.getMediaSource() == null)) {
			return;
		}
		
		if (videoView == null) {
			return;
		}
		
		settings.getMediaSource().setPosition(position, true);
		
		return;
	}
	
	/**
	 * Item ids 1 to 10 must match the cases in onOptionsItemSelected. On Honeycomb and later,
	 * while settings.isLocked() is true, only item 1 is shown.
	 */
	private void buildOptionsMenu(Menu menu) {	
		try {
			// The menu is rebuilt from scratch on each call, and both onCreateOptionsMenu and
			// onPrepareOptionsMenu call this, so items never pile up. An exception part way
			// through leaves the menu partly built.
			menu.clear();
			
			boolean honeycomb = PlayerUtils.isHoneycomb();
			if (honeycomb == true) {
				// The title and icon of item 1 show the current lock state. Selecting it toggles
				// the lock through the overlay and invalidates the menu, so the other items appear
				// or disappear.
				if (settings.isLocked() == true) {
					menu.add(0, 1, 1, R.string.menu_select_lock);
					menu.getItem(menu.size() - 1).setIcon(R.drawable.lock);
					menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				} else {
					menu.add(0, 1, 1, R.string.menu_select_unlock);
					menu.getItem(menu.size() - 1).setIcon(R.drawable.unlock);
					menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			}

			// This reduces to: pre-Honeycomb, or settings.isLocked() false.
			if ((PlayerUtils.isHoneycomb() == false) || ((PlayerUtils.isHoneycomb() == true) && (settings.isLocked() == false))) {
				menu.add(0,	2, 2, R.string.menu_select_subtitle);
				if (honeycomb == true) {
					menu.getItem(menu.size() - 1).setIcon(R.drawable.ic_menu_archive);
					menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
				
				// The subtitle-language item needs more than one subtitle track, a track list, a
				// source that is not video, and no external subtitle path.
				if ((settings != null) && 
						(settings.getSubtitleTrackCount() > 1)) {	
					if (settings.getTrackList() != null) {
						DelegatingMediaSource source = settings.getMediaSource();
						if (((source == null) || (source.hasSubtitleFile() == false)) &&
							((source == null) || (source.getSubtitlePath() == null) || (source.getSubtitlePath().length() <= 0))) {
							// Group ids differ (0, 3 and 4), but onOptionsItemSelected dispatches
							// on the item id alone.
							menu.add(3, 3, 3, R.string.subtitle_language_title);
							if (honeycomb == true) {
								menu.getItem(menu.size() - 1).setIcon(R.drawable.subtitle_select_72x72);
								menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
							}
						}
					}
				}

				if (settings.getAudioTrackCount() > 1) {	
					if (settings.getTrackList() != null) {
						// Added as a submenu with no entries. Selecting it runs case 4 in
						// onOptionsItemSelected, which opens the audio-track dialog.
						menu.addSubMenu(4, 4, 4, R.string.select_audiotrack_title);
						if (honeycomb == true) {
							menu.getItem(menu.size() - 1).setIcon(R.drawable.audio_track_select);
							menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
						}
					}
				}
			}
			
			// Same condition as the block above, written with the cached honeycomb flag.
			if ((PlayerUtils.isHoneycomb() == false) || ((honeycomb == true) && (settings.isLocked() == false))) {
				menu.add(0,	5, 5, R.string.subtitle_setting_display);
				if (PlayerUtils.isHoneycomb() == true) {
					menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
				
				menu.add(0,	6, 6, R.string.subtitle_setting_subtitle);
				if (PlayerUtils.isHoneycomb() == true) {
					menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}

				menu.add(0,	7, 7, R.string.subtitle_setting_subtitletext);
				if (PlayerUtils.isHoneycomb() == true) {
					menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}

				menu.add(0,	8, 8, R.string.subtitle_setting_gesture);
				if (PlayerUtils.isHoneycomb() == true) {
					menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}

				menu.add(0,	9, 9, R.string.subtitle_setting_seek);
				if (PlayerUtils.isHoneycomb() == true) {
					menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
				
				// The explicit exit item exists only on Honeycomb and later. On older devices the
				// back key is the way out.
				if (PlayerUtils.isHoneycomb() == true) {
					menu.add(0, 10, 10, R.string.exit_menu_title);
					menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
			}

		} catch (Exception e) {
		}
		
		return;
	}
	
	/* Lowers the largest subtitle padding so that the given (multi-line) subtitle text fits. */
	void updateMaxSubtitlePadding(String text) {
		// Any exception, such as a null subtitleView, leaves the stored maximum padding as it was.
		try {
			if (text != null) {
				String[] lines = text.split("\n");
				String[] htmlLines = text.split("<br>");
				// The two splits each add one piece per separator. Example: "a\nb<br>c" gives 2 +
				// 2 - 1 = 3 lines, so with a 30 px line height and a 720 px screen the maximum
				// becomes 630.
				int textHeight = (lines.length + htmlLines.length - 1) * subtitleView.getLineHeight();
				settings.setMaxSubtitlePadding(settings.getScreenHeight() - textHeight);
			}
			
			// This applies even when text is null, so on Honeycomb each such call lowers the
			// maximum by another 20.
			if (PlayerUtils.isHoneycomb() == true) {
				settings.setMaxSubtitlePadding(settings.getMaxSubtitlePadding() - 20);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Pauses a playing video and marks it as paused by the user before the dialog opens. Changes
	 * made in the dialog are reported through settingsListener.
	 */
	private void showSettingsDialog(SettingsSection section) {
		if ((videoView != null) && (videoView.isPlaying() == true)) {
			videoView.pause();
			pausedByUser = true;
		}
		
		SettingsDialog	settingsDialog = null;
		settingsDialog = new SettingsDialog(this, section);
		settingsDialog.setListener(settingsListener);
		settingsDialog.show();
	}
	
	void setOrientation(String orientationType) {
		try {
			// When PlayerUtils.isFroyo() holds, the orientation is always plain landscape and the
			// argument is ignored.
			if (PlayerUtils.isFroyo()) {
			    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
			} else {
				// Both branches below map the same way: "landscape", "reverseLandscape" and
				// "sensorLandscape" pick the matching constant, and any other string picks
				// FULL_SENSOR. A null string throws inside the try and leaves the orientation
				// unchanged.
				boolean isGingerbread = (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1);
				if (isGingerbread == true) {
					if (orientationType.equals("landscape")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				    } else if (orientationType.equals("reverseLandscape")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				    } else if (orientationType.equals("sensorLandscape")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				    } else {
				    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				    }
				} else {
					if (orientationType.equals("landscape")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				    } else if (orientationType.equals("reverseLandscape")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				    } else if (orientationType.equals("sensorLandscape")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				    } else {
				    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				    }
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * selectedIndex counts only entries whose type is "Subtitle", not positions in the whole list.
	 * Example: for [Video, Audio, Subtitle SSA, Subtitle TEXT], selectedIndex 1 picks the TEXT
	 * entry at position 3. An out-of-range index, or a format other than SSA/TEXT/VOBSUB, changes
	 * nothing.
	 */
	void selectSubtitleTrack(Vector tracks, int selectedIndex) {		
		if ((subtitleUpdateListener == null) || (tracks == null)) {
			return;
		}

		int			trackIdx = 0;
		
		// The loop stops at the selected subtitle entry even when its format matches none of the
		// three, so later entries are never tried.
		for (int i = 0; i < tracks.size(); i++) {
			if (((TrackInfo) tracks.get(i)).type.equals("Subtitle") == true) {	
				if (trackIdx == selectedIndex) {
					if (((TrackInfo) tracks.get(i)).format.equals("SSA") == true) {
						subtitleUpdateListener.onSourceChanged(SubtitleFormat.ASS, ((TrackInfo) tracks.get(i)).id);
					} else if (((TrackInfo) tracks.get(i)).format.equals("TEXT") == true) {
						subtitleUpdateListener.onSourceChanged(SubtitleFormat.SRT, ((TrackInfo) tracks.get(i)).id);
					} else if (((TrackInfo) tracks.get(i)).format.equals("VOBSUB") == true) {
						subtitleUpdateListener.onSourceChanged(SubtitleFormat.IMAGE, ((TrackInfo) tracks.get(i)).id);					
					}
					
					break;
				}
				
				// Advances only on subtitle entries, so it counts the same way as the dialogs'
				// label arrays.
				trackIdx += 1;
			}
		}
	}
		
	/**
	 * Resumes at once when the source has its own subtitle file or subtitles are turned off. These
	 * branches call start() whatever autoPlay is. The language picker appears only when no
	 * external subtitle path is set; otherwise playback resumes.
	 */
	void showSubtitleDialog(Vector tracks, boolean autoPlay) {
		try {
			DelegatingMediaSource source = settings.getMediaSource();
			
			if (((source != null) && (source.hasSubtitleFile() == true)) || (settings.getSubtitle() == false)) {
				if (videoView != null) {
					videoView.start();
				}
				return;
			}
			
			// When source is null and subtitles are on, this line throws. The catch below then
			// resumes only if autoPlay is true.
			if ((source.getSubtitlePath() == null) || (source.getSubtitlePath().length() <= 0)) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				
				dialogBuilder.setTitle(R.string.popup_select_subtitle_language);
				
				String[] langStrings = null;

				// The array has one slot per "Subtitle" entry. Each label is the display name of
				// the lower-cased language plus the lower-cased format. Example: language "ENG"
				// and format "SSA" give LanguageMapper.getDisplayName("eng") + "(ssa)".
				int	validCount = countTracks(tracks, "Subtitle");
				langStrings = new String[validCount];

				int	trackIdx = 0;
				
				for (int i = 0; i < tracks.size(); i++) {
					if (((TrackInfo) tracks.get(i)).type.equals("Subtitle") == true) {					
						String lang = ((TrackInfo) tracks.get(i)).language.toLowerCase();
						langStrings[trackIdx] = LanguageMapper.getDisplayName(lang) + "(" + ((TrackInfo) tracks.get(i)).format.toLowerCase() + ")";
						trackIdx++;	
					}
				}
				
				ArrayAdapter <String> trackAdapter = null;
				// The row layout follows the PlayerUtils version checks, tested in this order. The
				// same choice appears in all three track dialogs.
				if (PlayerUtils.isHoneycomb()) {
				    trackAdapter = new ArrayAdapter<String>(this, R.layout.layout_encoding_select_honeycomb, langStrings);
				} else if (PlayerUtils.isIceCreamSandwich()) {
				    trackAdapter = new ArrayAdapter<String>(this, R.layout.layout_encoding_select_ics, langStrings);
				} else {
				    trackAdapter = new ArrayAdapter<String>(this, R.layout.layout_encoding_select, langStrings);
				}
		    
				DialogInterface.OnCancelListener cancelListener = new SelectionCancelListener(this, tracks, autoPlay);
				DialogInterface.OnClickListener clickListener = new TrackSelectListener2(this, tracks, autoPlay);
				
				dialogBuilder.setOnCancelListener(cancelListener);
				// The initially checked row is settings.getSelectedSubtitle(). It counts subtitle
				// entries only, just as selectSubtitleTrack does, so it lines up with langStrings.
				dialogBuilder.setSingleChoiceItems(trackAdapter, settings.getSelectedSubtitle(), clickListener);
				dialogBuilder.show();	
			} else {
				if (videoView != null) {
					videoView.start();
				}
			}
		} catch (Exception e) {
			// If building the dialog fails, playback resumes only when the caller paused it. Menu
			// case 3 passes autoPlay true only after pausing a playing video.
			if ((videoView != null) && (autoPlay == true)) {
				videoView.start();
			}
		}
	}
	
	/**
	 * Lists the audio entries as "id ( language )". Example: id 2 with language "eng" gives "2 (
	 * eng )". The checked row comes from settings.getSelectedAudio(). askSubtitle and autoPlay are
	 * only passed on to the cancel and select listeners.
	 */
	final void showAudioTrackDialog(Vector tracks, boolean autoPlay, boolean askSubtitle) {
		try {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			
			dialogBuilder.setTitle(R.string.select_audiotrack_title);
			
			String[] langStrings = null;

			// countTracks skips null entries, but the label loop below casts every entry.
			int	validCount = countTracks(tracks, "Audio");
			langStrings = new String[validCount];

			int	trackIdx = 0;
			
			for (int i = 0; i < tracks.size(); i++) {
				if (((TrackInfo) tracks.get(i)).type.equals("Audio") == true) {					
					langStrings[trackIdx] = ((TrackInfo) tracks.get(i)).id + " ( " + ((TrackInfo) tracks.get(i)).language + " )";
					trackIdx++;	
				}
			}
			
			ArrayAdapter <String> trackAdapter = null;
			if (PlayerUtils.isHoneycomb()) {
			    trackAdapter = new ArrayAdapter<String>(this, R.layout.layout_encoding_select_honeycomb, langStrings);
			} else if (PlayerUtils.isIceCreamSandwich()) {
			    trackAdapter = new ArrayAdapter<String>(this, R.layout.layout_encoding_select_ics, langStrings);
			} else {
			    trackAdapter = new ArrayAdapter<String>(this, R.layout.layout_encoding_select, langStrings);
			}
	    
			DialogInterface.OnCancelListener cancelListener = new TrackCancelListener(this, tracks, askSubtitle, autoPlay);
			DialogInterface.OnClickListener clickListener = new TrackSelectListener(this, tracks, askSubtitle, autoPlay);
			
			dialogBuilder.setOnCancelListener(cancelListener);
			dialogBuilder.setSingleChoiceItems(trackAdapter, settings.getSelectedAudio(), clickListener);
			dialogBuilder.show();	
		} catch (Exception e) {
			if ((videoView != null) && (autoPlay == true)) {
				videoView.start();
			}
		}		
	}
		
    /**
     * FLAG_KEEP_SCREEN_ON is added whatever the argument is. The argument only sets the button
     * backlight: true restores the system default, false turns it off. onResume passes false and
     * onPause passes true.
     */
    private void setKeepScreenOn(boolean on) {
    	Window		winInst = getWindow();
		WindowManager.LayoutParams winParam = winInst.getAttributes();
		
		winParam.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		if (on == true) {
			winParam.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			winParam.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
		}
		winInst.setAttributes(winParam);
	}
	
    /**
     * Accepts only 30 to 255 on the settings scale. Values outside that range change nothing, and
     * true is returned either way. Example: 142.5 sets screenBrightness to about 0.56 and shows
     * "Brightness (50%)", since (142.5 - 30) * 100 / 225 = 50.
     */
    boolean setBrightness(float currentBrightness) {
    	float brightness = currentBrightness;
    	if ((brightness >= 30.0f) && (brightness <= 255.0f)) {
    		WindowManager.LayoutParams lp = getWindow().getAttributes();
    		lp.screenBrightness = brightness / 255.0f;
    		getWindow().setAttributes(lp);
    		
    		if (videoView != null) {
        		int brightnessPercent = (int) ((brightness - 30) * 100 / 225);
        		
        		brightnessPercent = (brightnessPercent >= 0 ? brightnessPercent : 0);
        		String bar = String.format("Brightness (%d%%)", brightnessPercent);
        		
        		// The message text size is 40 on Honeycomb and later and 20 before. setVolume and
        		// the seek gesture use the same sizes.
        		if (PlayerUtils.isHoneycomb() == true) {
		        	videoView.showMessage(bar, 40.0f);
        		} else {
		        	videoView.showMessage(bar, 20.0f);
        		}
        	}
    	}

    	return true;
    }
    
    /**
     * Counts entries whose type equals the given string and skips null entries. The result sizes
     * the label arrays in the track dialogs.
     */
    static int countTracks(final Vector trackList, final String type) {
    	int validCount = 0;
    	
		for (int i = 0; i < trackList.size(); i++) {
			TrackInfo track = (TrackInfo) trackList.get(i); 
			if (track == null) {
				continue;
			} else if (track.type.equals(type) == true) {
				validCount++;
			}			
		}

		return validCount;
    }
    
	private String resolveUriPath(final String uri) {
		String path = uri;
		
        try {
        	if (uri.toLowerCase().startsWith("file://")) {       		
        		path = Uri.parse(uri).getPath();
    		} else if (uri.toLowerCase().startsWith("content://")) {
                // A null cursor makes the next line throw, so the original URI is returned. A null
                // "_data" value returns null, and onCreate then shows "can't open file".
                Cursor cursor = getContentResolver().query(Uri.parse(uri), new String[] { "_data" }, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                cursor.close();
    		} else if ((uri.toLowerCase().startsWith("http://") == true) ||
    					(uri.toLowerCase().startsWith("https://") == true)) {
    			try {
    				Uri uriInst = Uri.parse(uri);
	    			// A missing itag parameter makes equals throw. The inner catch swallows it and
	    			// the preference stays unchanged.
	    			if ((uriInst.getHost().toLowerCase().endsWith(".youtube.com") == true) &&
	    				(uriInst.getQueryParameter("itag").equals("18") == true)) {
	    					settings.setDecoderPreference(DecoderType.STOCK);
	    			}
    			} catch (Exception e) {
    			}
    		} else if (uri.toLowerCase().startsWith("rtsp://") == true) {
    			// Every rtsp URI forces the STOCK decoder preference. onCreate calls this before
    			// resolveCodec, so the preference takes effect.
    			settings.setDecoderPreference(DecoderType.STOCK);
    		}
        } catch (Exception e) {
            
        }
        
        return path;
	}

	/**
	 * "Default", "Sans", "Serif" and "Monospace" map to the built-in typefaces. Any other value is
	 * treated as a font file path. If loading the file fails, the view falls back to DEFAULT and
	 * the setting is rewritten to "Default", so later calls skip the file. A null setting is also
	 * stored as "Default".
	 */
	final void applySubtitleTypeface() {
		Typeface	fontResource = Typeface.DEFAULT;
		
		if (subtitleView == null) {
			return;
		}
		
		String fontPath = settings.getSubtitleFonts();
		if (fontPath != null) {
			if (fontPath.equals("Default")) {
				fontResource = Typeface.DEFAULT;
			} else if (fontPath.equals("Sans")) {
				fontResource = Typeface.SANS_SERIF;
			} else if (fontPath.equals("Serif")) {
				fontResource = Typeface.SERIF;
			} else if (fontPath.equals("Monospace")) {
				fontResource = Typeface.MONOSPACE;
			} else {
				try {
					fontResource = Typeface.createFromFile(fontPath);
					subtitleView.setTypeface(fontResource);
				} catch (Exception e){
					try {
						subtitleView.setTypeface(Typeface.DEFAULT);
					} catch (Exception ignoreMore) {
					}

					settings.setSubtitleFonts("Default");
				}
				
				// The file branch has already applied or replaced the typeface, so it skips the
				// shared setTypeface below.
				return;
			}
		} else {
			settings.setSubtitleFonts("Default");
		}
		
		try {
			subtitleView.setTypeface(fontResource);
		} catch (Exception e1) {
		}
	}
	
    /**
     * Only shows the level as a percentage. The volume change itself is made by the settings call
     * just before this in onScroll. Example: 7 of a maximum of 15 gives (int) 46.67, shown as
     * "Volume (46%)".
     */
    private boolean setVolume(float currentVolume) {
    	float volume = currentVolume;
    	if ((volume >= 0) && (volume <= settings.getMaxVolume())) {
    		if (videoView != null) {
        		int volumePercent = (int) (100 * (volume / settings.getMaxVolume()));
        		
        		String bar = String.format("Volume (%d%%)", volumePercent);
        		if (PlayerUtils.isHoneycomb() == true) {
		        	videoView.showMessage(bar, 40.0f);
        		} else {
		        	videoView.showMessage(bar, 20.0f);
        		}
    		}
    	}

    	return true;
    }
    
	final void loadVobSubtitle() {
		try {
			// Only local files are searched. For any other source the VOBSUB data is cleared.
			if (settings.getMediaSource().isLocalFile() == false) {
				vobSubtitle = null;
				
				return;
			}

			String path = settings.getMediaPath();
			// The data source is the media path without its extension. Example:
			// "/sdcard/movie.mkv" becomes "/sdcard/movie". A path with no dot leaves vobSubtitle
			// as it was.
			int 	extIndex = path.lastIndexOf('.');
			if (extIndex >= 0) {
				vobSubtitle = new VobSubtitle();
				vobSubtitle.setDataSource(path.substring(0, extIndex));
				// The object is kept only if it reports at least one track, and it is given the
				// current subtitle colour.
				if (vobSubtitle.getTrackCount() > 0) {
					vobSubtitle.setTextColor(settings.getSubtitleColor());
				} else {
					vobSubtitle = null;
				}
			}		
		} catch (Exception e) {
			vobSubtitle = null;

			return;
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so its OK button and ExitClickListener are the only way out.
	 * onCreate may call this before settings exists.
	 */
	private void showErrorDialog(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Error");
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new ExitClickListener(this));
		builder.create();
		builder.show();
	}
	
	/**
	 * With no VOBSUB data the controller is told null. With one track it is attached directly.
	 * With more than one track a picker opens and the choice is left to its listeners.
	 * subtitleController must already exist, and onCreate creates it before calling this.
	 */
	final void showVobSubtitleDialog() {
		try {
			if (vobSubtitle == null) {
				subtitleController.setVobSubtitle(vobSubtitle);
				
				return;
			}
			
			int	validCount = vobSubtitle.getTrackCount();
			
			if (validCount > 1) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				
				dialogBuilder.setTitle(R.string.popup_select_subtitle_language);
				
				String[] langStrings = null;

				langStrings = new String[validCount];

				int	trackIdx = 0;
				
				for (int i = 0; i < validCount; i++) {
					String lang = vobSubtitle.getLanguage(i);
					// Example: a track whose language is "en" is listed as "en(vobsub)".
					langStrings[trackIdx] = lang + "(vobsub)";
					trackIdx++;	
				}
				
				ArrayAdapter <String> trackAdapter = null;
				if (PlayerUtils.isHoneycomb()) {
				    trackAdapter = new ArrayAdapter<String>(this, R.layout.layout_encoding_select_honeycomb, langStrings);
				} else if (PlayerUtils.isIceCreamSandwich()) {
				    trackAdapter = new ArrayAdapter<String>(this, R.layout.layout_encoding_select_ics, langStrings);
				} else {
				    trackAdapter = new ArrayAdapter<String>(this, R.layout.layout_encoding_select, langStrings);
				}
		    
				DialogInterface.OnCancelListener cancelListener = new CancelListener(this);
				DialogInterface.OnClickListener clickListener = new TrackSelectListener3(this);
				
				dialogBuilder.setOnCancelListener(cancelListener);
				dialogBuilder.setSingleChoiceItems(trackAdapter, settings.getSelectedSubtitle(), clickListener);
				dialogBuilder.show();	
			} else {
				subtitleController.setVobSubtitle(vobSubtitle);
			}
		} catch (Exception e) {
		}
	}
	
    /**
     * Passes the current position to storePosition, which keeps it in the media source. This must
     * run before videoView is released and nulled, or it does nothing.
     */
    void savePlaybackPosition() {
		if (videoView != null) {
			storePosition(videoView.getCurrentPosition());
		}
    }
    
	/* Relaunches playback through the splash screen, passing a forced codec if one was requested. */
	void restartFromSplash() {
		if (settings.isStartedFromSplash() == true) {
			if ((settings != null) && (settings.getMediaPath() != null)) {
				Intent intent = new Intent();
				// NEW_TASK is set so the splash activity starts as its own task. This method does
				// not finish the current activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String packageName = getPackageName();
				String className = packageName + ".SplashActivity";
				intent.setComponent(new ComponentName(packageName, className));
				intent.setData(Uri.parse(settings.getMediaPath()));
				// A pending retry takes priority over a pending fallback and sends codec 2 rather
				// than 1. Each static flag is cleared once used, so later launches are not forced.
				if (VideoView.pendingCodecRetry) {
					intent.putExtra("SELECTED_FORCECODEC", 2);
					VideoView.pendingCodecRetry = false;
				} else if (VideoView.pendingCodecFallback) {
					intent.putExtra("SELECTED_FORCECODEC", 1);
					VideoView.pendingCodecFallback = false;
				}
				startActivity(intent);
			} else {
				// Without a media path nothing is relaunched, but both pending flags are still
				// cleared.
				VideoView.pendingCodecRetry = false;
				VideoView.pendingCodecFallback = false;
			}
		}
	}
	
	/* Replaces the running subtitle controller with a fresh one and reselects the current subtitle track. */
	void reloadSubtitleController() {
		// The old controller's timers are stopped before it is dropped, so two controllers never
		// drive subtitleView at once.
		if (subtitleController != null) {
			subtitleController.stopTimers();
			subtitleController = null;
		}
		
		if (subtitleView != null) {
			// Clears the last shown line so it does not stay on screen until the new controller
			// writes.
			subtitleView.setText("");
		}
		
		subtitleController = new SubtitleController(settings.activity, videoView, subtitleView, settings);
		subtitleController.setEventListener(subtitleEventListener);
		// The new controller runs on its own thread. The VOBSUB data and the selected embedded
		// track are then handed to it again, because a fresh controller starts without them.
		new Thread(subtitleController).start();
		subtitleController.setVobSubtitle(vobSubtitle);
		selectSubtitleTrack(settings.getTrackList(), settings.getSelectedSubtitle());
	}
    
	public final PlayerSettings getSettings() {
		return settings;
	}
	
	@Override
	public void onBackPressed() {
		// Exits only on a second press within 3000 ms of the first. Example: presses at 10000 and
		// 12500 ms differ by 2500, so the app exits. A press at 14000 ms after one at 10000 ms
		// only starts a new pair.
		long currentTime = System.currentTimeMillis();
		
		if (((currentTime - lastBackPressTime) > 3000)) {
			lastBackPressTime = currentTime;
		} else {
			/* terminate app */
			lastBackPressTime = 0;	
			
			// The position must be saved before videoView is released and set to null.
			savePlaybackPosition();
	    	if (videoView != null) {
	    		videoView.release();
	    		videoView = null;
	    		finish();
	    	}
    	
	    	if (subtitleController != null) {
	    		subtitleController.stopTimers();
	    		subtitleController = null;
	    	}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this instead of recreating the activity only for the changes that the
		// activity is declared to handle. The overlay gets the new landscape flag, and the
		// subtitle listener is told the display changed.
		super.onConfigurationChanged(newConfig);
		
		boolean landscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE); 
		if (overlay != null) {
			overlay.setLandscape(landscape);
		}
		
		if (subtitleUpdateListener != null) {
			subtitleUpdateListener.onDisplayChanged();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String filePath = "";
		
		// Window features must be requested before setContentView, so this branch comes first.
		// Honeycomb and later get an overlaid action bar; older versions go untitled and full
		// screen.
		if (PlayerUtils.isHoneycomb() == true) {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY); 
			setTheme(R.style.AppTheme_Dark);
		} else {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.videoview);
		
		rootLayout = (FrameLayout) findViewById(R.id.videoview_layout);
		
		Intent intent = getIntent();
		
		// The path comes from the FILE_PATH extra, or else from the intent's data URI. With
		// neither, an error dialog opens and the method returns with settings still null.
		filePath = intent.getStringExtra("FILE_PATH");
		
		if (filePath == null) {
				filePath = getIntent().getDataString();
				if (filePath == null) {
					String errorMsg = "Unknown error";
					
					showErrorDialog(errorMsg);
					
					return;
				}
				
				if (filePath.startsWith("http://") && filePath.endsWith(".m3u8"))
					filePath = filePath.replace("http://", "httplive://");
		}
		
		settings = new PlayerSettings(this);
		settings.setStartedFromSplash(intent.getBooleanExtra("START_FROM_SPLASH", false));
		settings.setSelectedAudio(intent.getIntExtra("SELECTED_AUDIOTRACK", 0));
		settings.setSelectedSubtitle(intent.getIntExtra("SELECTED_MKVSUBTITLE", 0));
		// An absent extra gives -1 for the decoder preference and -1 for the resume position. The
		// resume position is in seconds, since it is multiplied by 1000 before seeking.
		settings.setDecoderPreference(DecoderType.fromValue(intent.getIntExtra("SELECTED_FORCECODEC",
		-1)));
		settings.setResumePosition(intent.getLongExtra("SELECTED_FORCEPOSITION", -1));
		
		String subtitlePath = intent.getStringExtra("SELECTED_SUBTITLE_PATH");
		
		// URI resolution happens only on launches from the splash screen; other launches pass the
		// path through as given. It can set a decoder preference, so it must run before
		// resolveCodec.
		if (settings.isStartedFromSplash() == true) {
			String resolvedPath = resolveUriPath(filePath);
			
			if (resolvedPath == null) {
				String errorMsg = "";
				errorMsg = "can't open file : " + filePath;
				
				showErrorDialog(errorMsg);
				
				return;
			}
			
			filePath = resolvedPath;
		}
		
		settings.openMedia(filePath);
		
		// A non-empty subtitle path hides the subtitle-language menu item and skips the language
		// dialog.
		if((subtitlePath != null) && (subtitlePath.length() > 0)) {
			settings.getMediaSource().setSubtitlePath(subtitlePath, true);
		}

		// Only brightness mode 0 applies the saved brightness; other modes leave the window's
		// brightness alone.
		if (settings.getBrightnessMode() == 0) { 
			setBrightness(settings.getBrightness());
		}
		setOrientation(settings.getRotation());		
		gestureDetector = new GestureDetector(this);
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// With the screen off the activity finishes without building a player. subtitleController
		// is still null here, so the check below it does nothing.
		if (powerManager.isScreenOn()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			progressDialog = ProgressDialog2.show(this, "");
		} else {
			finish();
			
			if (subtitleController != null) {
				subtitleController.stopTimers();
				subtitleController = null;
			}
			
			return;
		}

		DelegatingMediaSource source = settings.getMediaSource();
		DecoderType decoderType = resolveCodec(source);
		try {
			String cpu = "";
			cpu = DiceLoadLibrary.getPlatformName();
			// On a platform named "omap4" at API 10 or lower, DEFAULT becomes SOFTWARE and
			// STOCKMP4 becomes STOCK. If reading the platform name fails, the resolved type is
			// kept.
			if((cpu.equalsIgnoreCase("omap4") == true) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)) {
				if (decoderType == DecoderType.DEFAULT) {
					decoderType = DecoderType.SOFTWARE;
				} else if (decoderType == DecoderType.STOCKMP4) {
					decoderType = DecoderType.STOCK;
				}
			}
		} catch (Exception e) {
		}
		settings.setDecoderType(decoderType);
		videoView = new VideoView(this, settings);
		videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		overlay = new PlayerOverlay(this);
		overlay.setVisibilityListener(controlsListener);
		// The overlay becomes the video's controller here. It is attached to rootLayout only after
		// the subtitle view has been added.
		videoView.setController(overlay);
		rootLayout.addView(videoView);
		
		Display displayInfo = getWindowManager().getDefaultDisplay(); 
		int subtitleWidth = displayInfo.getWidth();
		int subtitleHeight = displayInfo.getHeight();;
		
		subtitleView = new OutlineTextView(this);
		subtitleView.setLayerMode(settings.getSubtitleBorders());
		subtitleView.setTextSizeSp((float) settings.getSubtitleSizes());
		subtitleView.setTextColor(settings.getSubtitleColor());
		subtitleView.setBold(settings.getSubtitleBold());
		subtitleView.setShadowEnabled(settings.getSubtitleShadow());
		applySubtitleTypeface();
		
		// This test is case-sensitive. For ".mp3" paths the subtitle view fills the whole display,
		// centred, with no padding, no touch listener and no placeholder.
		if (settings.getMediaPath().endsWith(".mp3") == true) {
			try {
				subtitleView.setGravity(Gravity.CENTER);
				FrameLayout.LayoutParams subtitleLayoutParams = new FrameLayout.LayoutParams(subtitleWidth, subtitleHeight, Gravity.CENTER);
				rootLayout.addView(subtitleView, subtitleLayoutParams);
			} catch (Exception e) {
			}
		} else {
			try {
				subtitleView.setGravity(Gravity.CENTER);
				subtitleView.resetMinLines();
			} catch (Exception e) {				
			}
			
			settings.loadSubtitlePadding();
			
			try {
				// The starting maximum padding leaves room for exactly one subtitle line.
				settings.setMaxSubtitlePadding(settings.getScreenHeight() - subtitleView.getLineHeight());
				// The bottom padding from the saved setting lifts the subtitle text above the
				// bottom edge.
				subtitleView.setPadding(0, 0, 0, settings.getSubtitlePadding());
				subtitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT));	
				subtitleView.setOnTouchListener(new ControlsTouchListener(this));
			} catch (Exception e) {
			}
			
			try {
				// Vertically the subtitle is always pinned to the bottom; the horizontal alignment
				// comes from the setting.
				int alignOpt = Gravity.BOTTOM | settings.getSubtitleGravity();
				FrameLayout.LayoutParams subtitleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
		    	    			ViewGroup.LayoutParams.WRAP_CONTENT, alignOpt);
				// Added after videoView, so the FrameLayout draws the subtitle view on top of the
				// video.
				rootLayout.addView(subtitleView, subtitleLayoutParams);
			} catch (Exception e) {
			}
			
			placeholderLayout = new LinearLayout(this);
			rootLayout.addView(placeholderLayout);
		}
		
    	if (subtitleController != null) {
    		subtitleController.stopTimers();
    		subtitleController = null;
    	}
    	
		// Created before the VOBSUB data is loaded, because showVobSubtitleDialog hands the data
		// straight to this controller. Its thread starts only after that.
		subtitleController = new SubtitleController(this, videoView, subtitleView, settings);
		subtitleController.setEventListener(subtitleEventListener);
		
		if (settings.getVobSubtitle() == true) {
			loadVobSubtitle();
			showVobSubtitleDialog();
		}
		
		Thread thread = new Thread(subtitleController);
		thread.start();
		
		overlay.attachTo(rootLayout);
		// The player's listeners are attached before setVideoPath is called.
		videoView.setExternalPreparedListener(trackListListener);
		videoView.setExternalCompletionListener(completionListener);
        videoView.setExternalErrorListener(errorListener);
        videoView.setSubtitleListener(subtitleUpdateListener);
        videoView.setAspectRatioMode(settings.getScreenSize());
        settings.setDecoderType(decoderType);
        videoView.setPlayerType(decoderType);
        try {
        	videoView.setVideoPath(settings.getMediaPath());
		
	        long lastPosition = settings.getResumePosition();
	        if (lastPosition >= 0) {
				// The resume position is backed off by 3 seconds. Example: 125 becomes 122, and
				// the seek goes to 122000 ms. Values from 0 to 2 are used as they are.
				lastPosition = (lastPosition >= 3 ? lastPosition - 3 : lastPosition);
				videoView.setSeekPosition((int) lastPosition * 1000);
			} else if (settings.getContinuation() == true) {
				int savedPosition = 0;
				if (source != null) {
					savedPosition = (int) source.getPosition();
				}
				// The saved position is in milliseconds and is backed off by 3000. Example: 65000
				// resumes at 62000. Transport streams never resume automatically.
				savedPosition = (savedPosition >= 3000 ? savedPosition - 3000 : savedPosition);
				
				if (PlayerUtils.isTransportStream(settings.getMediaPath()) == false) {
					videoView.setSeekPosition(savedPosition);
				}
			}
		} catch (IllegalStateException castError) {
		} catch (IllegalArgumentException valError) {
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		try {		
			buildOptionsMenu(menu);
			
		} catch (Exception e) {
		}

		// Returns true even when building fails, so the menu is still shown.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The position is saved first, because savePlaybackPosition needs the live videoView
		// released just below.
		savePlaybackPosition();
		
    	if (videoView != null) {
    		videoView.release();
    		videoView = null;
    	}
    	
    	if (subtitleController != null) {
    		subtitleController.stopTimers();
    		subtitleController = null;
    	}

    	if (overlay != null) {
    		overlay.release();
    	}
    	
    	finish();
	}
	
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	
	/**
	 * While settings.isLocked() is true, every key except volume is swallowed, and on TStore
	 * builds volume keys are swallowed too.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean drop = false;
		
		// The locked branch decides alone. The isLocked checks in the unlocked branch below
		// therefore never drop a key.
		if (settings.isLocked() == true) {
			if (((keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_VOLUME_UP))
						|| (PlayerUtils.isTStoreBuild() == true)) {
				drop = true;
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (settings.isLocked() == true) {
					drop = true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (settings.isLocked() == true) {
					// With back-key protection off, one press saves the position, releases the
					// player and finishes, while drop stays false. With protection on, the same
					// 3000 ms double press as onBackPressed applies.
					drop = true;
				} else if (settings.getBackKeyProtect() == false) {	
					/* terminate app */
					lastBackPressTime = 0;	
					
					savePlaybackPosition();
			    	if (videoView != null) {
			    		videoView.release();
			    		videoView = null;
			    	}
			    	
			    	if (subtitleController != null) {
			    		subtitleController.stopTimers();
			    		subtitleController = null;
			    	}
			    	
			    	finish();
				} else {
					long currentTime = System.currentTimeMillis();
					
					if (((currentTime - lastBackPressTime) > 3000)) {
						lastBackPressTime = currentTime;
					} else {
						/* terminate app */
						lastBackPressTime = 0;	
						
						savePlaybackPosition();
				    	if (videoView != null) {
				    		videoView.release();
				    		videoView = null;
				    	}
				    	
				    	if (subtitleController != null) {
				    		subtitleController.stopTimers();
				    		subtitleController = null;
				    	}
				    	
				    	finish();
				    	
				    	drop = true;
					}			
				}
			} else if (keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
				if (settings.isLocked() == true) {
					drop = true;
				}
			}
		}
		
		return drop;
	}
	
	public void onLongPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		// Becomes true only once case 2 has paused the video, so a later failure in that case
		// still reports the item as handled.
		boolean resultOnError = false;
		
		try {
			switch (item.getItemId()) {
				case 2:
					{
						if (videoView != null) {
							videoView.pause();
						}
						
						resultOnError = true;
						
						SharedPreferences preferences = getSharedPreferences("DICE_SETTINGS", 0);
						// The file explorer opens at the saved "root_folder", or "/sdcard" if none
						// is saved. The picked file is reported through fileChooserListener.
						String rootPath = preferences.getString("root_folder", "/sdcard");
						String popTitle = "Subtitle @ ";
						
						FileExplorerDialog.show(this, rootPath, popTitle, FileExtensionType.FileExtensionType_Subtitle, fileChooserListener);
					}
					break;
				case 3:
					if (videoView != null) {
						// autoPlay is true only when this menu paused a playing video, so the
						// dialog resumes playback only in that case.
						if (videoView.isPlaying()){
							videoView.pause();			
							showSubtitleDialog(settings.getTrackList(), true);
						} else {
							showSubtitleDialog(settings.getTrackList(), false);	
						}
					}
					break;
				case 4:
					if (videoView != null) {
						if (videoView.isPlaying() == true) {
							videoView.pause();
							showAudioTrackDialog(settings.getTrackList(), true, false);
						} else {
							showAudioTrackDialog(settings.getTrackList(), false, false);
						}
					}
					break;
				case 1:
					if (overlay != null) {
						overlay.toggleLock();
					}
					if (PlayerUtils.isHoneycomb()) {
						invalidateOptionsMenu();
					}
					result = false;
					break;
				case 10:
					{
						// Finishes without releasing videoView here. onDestroy saves the position
						// and releases it.
						finish();
						
						if (subtitleController != null) {
							subtitleController.stopTimers();
							subtitleController = null;
						}
					}
					result = false;
					break;
				case 5:
					showSettingsDialog(SettingsSection.DISPLAY);
					break;
				case 6:
					showSettingsDialog(SettingsSection.SUBTITLE);
					break;
				case 7:
					showSettingsDialog(SettingsSection.SUBTITLE_TEXT);
					break;
				case 8:
					showSettingsDialog(SettingsSection.GESTURE);
					break;
				case 9:
					showSettingsDialog(SettingsSection.SEEK);
					break;
				default:
					result = false;
					break;
			}
		} catch (Exception e) {
			result = resultOnError;
		}

		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	    if (videoView != null) {
    		// Suspends the player on every pause. Unless background play is on, the pause is also
    		// recorded as the user's.
    		videoView.suspend();
    		
    		if (settings.getBackGroundPlay() == false) {
    			pausedByUser = true;
    		}
    	}
	    
	    // Passing true restores the default button backlight while the activity is away.
	    setKeepScreenOn(true);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		buildOptionsMenu(menu);
		
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Turns the button backlight off during playback; the keep-screen-on flag stays set.
		setKeepScreenOn(false);
	}
	
    /**
     * Sorts each scroll by the ratio |distanceY| / |distanceX|. At 4 or more it is vertical: the
     * screen half under the first touch picks option 0 (ignore), 1 (volume) or 2 (brightness). At
     * 0.25 or less it is a seek, allowed only when getGestureseekRow() is 1. Example: dx 2, dy 10
     * gives ratio 5, a vertical swipe. dx 0 gives Infinity, also vertical, and 0/0 is NaN, which
     * fails both tests and stays NONE.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {    	
    	SwipeMode newMode;
    	
		if (scrollDisabled == true) {
			return true;
		}
	
		if (settings.getGestureUse() == false) {
			return true;
		}

		try {
			newMode = SwipeMode.NONE;
			if (Math.abs(distanceY) / Math.abs(distanceX) >= 4) {
				if (e1.getX() >= settings.getScreenWidth() / 2) {
					switch (settings.getGestureRightOptions()) {
						case 0:
							return true;
							
						case 1:
							newMode = SwipeMode.VOLUME;
							break;
							
						case  2:
							newMode = SwipeMode.BRIGHT;
							break;
					}
				} else {
					switch (settings.getGestureLeftOptions()) {
						case 0:
							return true;
							
						case 1:
							newMode = SwipeMode.VOLUME;
							break;
							
						case  2:
							newMode = SwipeMode.BRIGHT;
							break;
					}
				}
			} else if (Math.abs(distanceY) / Math.abs(distanceX) <= 0.25) {
				if (settings.getGestureseekRow() != 1) {
					return true;
				}
				
				newMode = SwipeMode.SEEK;
			}
			
			// The swipe mode is latched in settings. A new scroll takes over only when nothing is
			// latched, or when it swaps between volume and brightness, so a seek drag stays a seek
			// drag until the latch is cleared elsewhere.
			SwipeMode currentMode = settings.getSwipeMode();
			if ((currentMode == SwipeMode.NONE)
					|| ((currentMode == SwipeMode.BRIGHT) && (newMode == SwipeMode.VOLUME))
					|| ((currentMode == SwipeMode.VOLUME) && (newMode == SwipeMode.BRIGHT))) {
				currentMode = newMode;
				settings.setSwipeMode(newMode);
			}

			// A scroll acts only when it matches the latched mode. A NONE scroll against a NONE
			// latch goes to default and returns false without posting the handler message.
			if (currentMode == newMode) {
				switch (currentMode) {
					case VOLUME:
						{
							if (Math.abs(distanceY) / Math.abs(distanceX) >= 4) {
								// GestureDetector reports distance as previous minus current
								// position, so a positive distanceY means the finger moved up,
								// which raises the level.
								if (distanceY > 0) {
									settings.increaseVolume();
									setVolume(settings.getVolume());
								}
								if (distanceY < 0) {
									settings.decreaseVolume();
									setVolume(settings.getVolume());
								}
							}
						}
						break;
						
					case BRIGHT:
						{
							if (Math.abs(distanceY) / Math.abs(distanceX) >= 4) {
						    	if (distanceY > 0) {
							    	settings.increaseBrightness();
							    	setBrightness(settings.getBrightness());					    	
						    	}
						    	if (distanceY < 0) {
							    	settings.decreaseBrightness();
							    	setBrightness(settings.getBrightness());
						    	}
							}
						}
						break;
						
					case SEEK:
						{
							if ((settings.getScreenWidth() != 0) && (videoView != null) && (overlay != null)) {		
								int currentPosition = videoView.getCurrentPosition();	
								int queryDuration = videoView.getDuration();			
								if ((currentPosition != 0) && ((settings == null) || (settings.getMediaPath() == null) 
										|| (PlayerUtils.isTransportStream(settings.getMediaPath()) == false))) {
				    				int skipLimit = 0;
				    				
									if (videoView.isPlaying() == true) {
										videoView.pause();
										pausedByUser = true;
									}

									// Seek range setting: 0 gives half the current position, -1
									// gives the whole current position, and any other value is
									// used directly. The result is capped at the current position.
									// Example: at 600000 ms with setting 0, the limit is 300000. A
									// drag with distanceX -24 on a 1200 px screen then gives
									// seekBy(6000).
									if (settings.getGestureSeekRanges() == 0) {
										skipLimit = (int) (currentPosition * 0.5);
									} else if (settings.getGestureSeekRanges() == -1) {
										skipLimit = currentPosition;
									} else {
										skipLimit = settings.getGestureSeekRanges();
									}
									
									if (skipLimit > currentPosition) {
										skipLimit = currentPosition;
									}
									
									int seekPosition = currentPosition + 0;
									
									// Nothing is seeked within the last 10000 ms of the duration.
									// The label shows the position before this step's seek.
									if ((seekPosition + 10000 <= queryDuration)) {
										float disp = -1 * distanceX * skipLimit;
										disp = disp / settings.getScreenWidth();
										overlay.seekBy(disp);	
										
										String bar = "";
										if (seekPosition <= 0) {
											bar = String.format("%s", "00:00:00");
										} else {
											bar = String.format("%s", PlayerUtils.formatTime(seekPosition));
										}
										if (PlayerUtils.isHoneycomb() == true) {
								        	videoView.showMessage(bar, 40.0f);
										} else {
								        	videoView.showMessage(bar, 20.0f);
										}
									}
				    			}								
							}
						}
						break;
						
					default:
						return false;
				}
				
				// Removing and then resending keeps exactly one message 0 pending, due 500 ms
				// after the last scroll that was acted on.
				Message message = handler.obtainMessage(0);
				handler.removeMessages(0);
		    	handler.sendMessageDelayed(message, 500);
	    	}
		} catch (Exception e) {
		}

	    // Always returns false, whether or not the scroll was acted on.
	    return false;
	}
	
	public void onShowPress(MotionEvent e) {
		
	}
	
	public boolean onSingleTapUp(MotionEvent e) {
		// Only an up event is passed to videoView's own touch handling. The tap is never reported
		// as consumed.
		if (e.getAction() == MotionEvent.ACTION_UP) {	
			if (videoView != null) {	
				videoView.onTouchEvent(e);
			}
		}
		return false;
	}
	
	/**
	 * While settings.isLocked() is true, touches only show the lock controls and never reach the
	 * gesture detector.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean	captured = false;
		
		if (settings.isLocked() == true) {
			if (overlay != null) {
				overlay.setControlState(ControlVisibility.LOCK_SHOW);
			}
			return true;
		}
		
		// While unlocked, the gesture detector's result is returned as this activity's own.
		captured = gestureDetector.onTouchEvent(event);
	
		return captured;
	}
}
