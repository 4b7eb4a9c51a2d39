/*
 * Lists the media files and playable folders of one storage folder and starts PlayerActivity for
 * the chosen entry, passing an optional forced decoder, subtitle path and start position as intent
 * extras. It and the player share state through the "DICE_SETTINGS" preferences: before a launch
 * it stores last_played and, when play-next is on, a FILE_LIST of similarly named files joined by
 * "__SEPARATOR__". When the activity starts again, onStart reads flags such as prevPlay, nextPlay,
 * onCompletion and onError to choose between playing a neighbour, resuming the saved list, or just
 * showing the folder. Static flags on VideoView ask for a relaunch with a forced decoder.
 * fileList, currentIndex and currentFolder are the shared state: refreshList must build the list
 * before any index lookup, and the context-menu handlers use the currentIndex set when that menu
 * was built.
 */
package com.lantalia.mediaplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.lantalia.mediaplayer.trial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class FileListActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Static, so one generator outlives activity instances: onCreate creates it only when it is
	 * null and otherwise calls resume(), and playIndex stops it before a player starts.
	 */
	private static ThumbnailGenerator thumbnailCache = null;

	/**
	 * Bound to the two text fields of the report dialog each time the options menu builds it.
	 */
	EditText subjectField;
	EditText contentsField;

	/**
	 * Top of browsing. onBackPressed climbs no higher than this and asks to exit here instead.
	 * onCreate sets it to the external storage directory, then onStart replaces it with the
	 * root_folder preference.
	 */
	private String rootFolder = "/sdcard";
	String currentFolder = "/sdcard";

	private FileListAdapter2 fileListAdapter;

	/**
	 * Holds DelegatingMediaSource entries. It is replaced on every refreshList and indexed by
	 * currentIndex and list positions.
	 */
	ArrayList fileList = null;

	boolean showThumbnails = false;

	String lastPlayed = null;

	/**
	 * Read from the "playnextfile" preference in onStart's default branch. When it is set,
	 * playIndex also writes the FILE_LIST queue.
	 */
	private boolean playNextFile = false;

	/**
	 * When false, refreshList checks names only against the video types.
	 */
	private boolean showAudioFiles = false;

	// 시작 시간
	private SeekBar startSeekBar = null;
	/**
	 * This view and startSeekBar belong to the start-position dialog and are rebuilt each time
	 * context item 1 opens it.
	 */
	TextView startTimeText = null;

	private ProgressDialog progressDialog;
	private boolean started = false;

	boolean rememberLastFolder = false;

	/**
	 * Both are one-shot. startPlayer resets forcedPlayerType to UNKNOWN and forcePosition to -1
	 * after use, so a forced decoder or position affects only the next launch.
	 */
	DecoderType forcedPlayerType = DecoderType.UNKNOWN;
	long forcePosition = -1;

	/**
	 * Position in fileList of the entry that menus and playback act on.
	 */
	int currentIndex = 0;

	/**
	 * Passed to the player by every launch while it is set. onStart clears it before its normal
	 * playback flow, but startPlayer does not.
	 */
	String subtitlePath = null;

	/**
	 * Fallback of 600 seconds. The start-position dialog resets duration to it, then replaces it
	 * with the file's length in seconds when that is known.
	 */
	private long defaultDuration = 600;
	long duration = 600;

	/**
	 * The "do not ask again" box in the exit dialog, pre-checked each time the dialog is built.
	 */
	CheckBox folderCheckBox = null;

	private ListView listView = null;

	// for ads
	ImageView adImage = null;

	AdView adView = null;

	/**
	 * One static comparator, shared by every adapter that refreshList creates.
	 */
	private static final Comparator nameComparator = new MediaItemComparator();

	/**
	 * Asks before finishing unless the "checkforexit" preference is false. Only the no-dialog path
	 * saves last_folder here.
	 */
	private void confirmExit() {
		SharedPreferences settings = getSharedPreferences("DICE_SETTINGS", 0);

		boolean isPopupCheckExit = settings.getBoolean("checkforexit", true);

		if (isPopupCheckExit) {
			String items[] = { "YES", "NO" };

			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(R.string.popup_select_exit);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(
					R.layout.layout_folder_select_checkbox, null);
			folderCheckBox = (CheckBox) layout
					.findViewById(R.id.folderSelectcheckbox);
			folderCheckBox.setText(R.string.popup_do_not_ask_again);
			folderCheckBox.setChecked(true);

			alert.setPositiveButton("OK", new ExitConfirmListener(this));
			alert.setNegativeButton("Cancel",new DismissClickListener2(this));
			alert.setView(layout);
			alert.setCancelable(false);

			alert.show();
		} else {
			// Saving the folder before finish lets the next onStart reopen it, because onStart
			// reads last_folder once and then removes it.
			if (rememberLastFolder) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("last_folder", currentFolder);
				editor.commit();
			}

			finish();
		}

	}

	/**
	 * Index is clamped to 0..size-1, so prevPlay at index 0 replays entry 0. With an empty list it
	 * becomes -1, get throws, and the outer catch swallows it, so nothing starts. An
	 * isDirectory() entry is skipped one place forward; if that entry is also isDirectory() the
	 * call ends silently.
	 */
	final void playIndex(int index) {
		try {
			if (index < 0) {
				index = 0;
			}

			// Builds the list when no refresh has happened yet, so an index lookup has data.
			if (fileList == null) {
				refreshList();
			}

			if (fileList.size() <= index) {
				index = fileList.size() - 1;
			}

			DelegatingMediaSource source = (DelegatingMediaSource) fileList
					.get(index);

			if (source != null && source.isDirectory()) {
				index++;
				source = (DelegatingMediaSource) fileList.get(index);

				if (source.isDirectory()) {
					return;
				}
			}

			currentIndex = index;

			// Stops background thumbnail work before playback takes over.
			if (thumbnailCache != null) {
				thumbnailCache.stop();
			}

			String file_path = source.getFilePath();

			SharedPreferences setting = getSharedPreferences("DICE_SETTINGS", 0);

			SharedPreferences.Editor editor = setting.edit();
			// onStart's play-next branch searches for this path to find the entry that follows it.
			editor.putString("last_played", file_path);
			editor.commit();

			// support play next file
			if (playNextFile) {
				try {

					String currentFilePath = ((DelegatingMediaSource) fileList
							.get(index)).getFilePath();
					// Stripping every digit makes numbered files compare equal: "/v/show01.avi"
					// and "/v/show02.avi" both become "/v/show.avi". Digits in folder names are
					// stripped too.
					String currentFileName = currentFilePath.replaceAll(
							"[0-9]", "");

					Vector filelist = new Vector();
					long startOffset = 0;

					for (int j = 0; j < fileList.size(); j++) {

						DelegatingMediaSource tempSource = (DelegatingMediaSource) fileList
								.get(j);

						if (tempSource != null
								&& tempSource.getFilePath()
										.replaceAll("[0-9]", "")
										.equals(currentFileName)) {

							filelist.add(tempSource.getFilePath());

							if (index == j) {
								// The start offset is taken from the entry being played.
								startOffset = tempSource.getStartTime();
							}
						}
					}

					// A positive offset is copied to every entry in fileList, not only the
					// matching ones.
					if (startOffset > 0) {
						for (int j = 0; j < fileList.size(); j++) {
							((DelegatingMediaSource) fileList.get(j))
									.setStartTime(startOffset, true);
						}
					}

					// Sorted in String natural order, so the queue follows plain character order
					// of the paths.
					Collections.sort(filelist);

					String listValue = "";
					boolean nextFlag = false;

					// Only paths after the current one are kept, each followed by the separator.
					// Sorted [a1, a2, a3] with a2 playing gives "a3__SEPARATOR__", and if a3 is
					// playing the value is "".
					for (int i = 0; i < filelist.size(); i++) {

						if (nextFlag) {
							listValue += filelist.get(i);
							listValue += "__SEPARATOR__";

						}

						if (currentFilePath.equals(filelist.get(i))) {
							nextFlag = true;
						}

					}

					SharedPreferences settings = getSharedPreferences(
							"DICE_SETTINGS", 0);
					SharedPreferences.Editor ed = settings.edit();
					// onStart reads this back when the player reports onCompletion and passes it
					// to resumePlayList.
					ed.putString("FILE_LIST", listValue);
					ed.commit();
				} catch (Exception e) {
				}

			}

			startPlayer(source.getFilePath());

		} catch (Exception ex) {
		}

	}

	/**
	 * Turns seconds into zero-padded HH:MM:SS. 3725 gives "01:02:05", zero or a negative value
	 * gives "00:00:00", and hours above 99 keep every digit, so 360000 gives "100:00:00".
	 */
	static String formatTime(long value) {
		StringBuilder time = null;
		String hour = null;
		String minute = null;
		String second = null;

		if (value > 0) {
			hour = Long.toString((value / 60) / 60);
			minute = Long.toString((value / 60) - (Long.parseLong(hour) * 60));
			second = Long.toString(value % 60);

			if (Long.parseLong(hour) < 10) {
				hour = "0" + hour;
			}

			if (Long.parseLong(minute) < 10) {
				minute = "0" + minute;
			}

			if (Long.parseLong(second) < 10) {
				second = "0" + second;
			}

			time = new StringBuilder().append(hour).append(":").append(minute)
					.append(":").append(second);
		} else {
			time = new StringBuilder().append("00:00:00");
		}

		return time.toString();
	}

	/**
	 * Rebuilds the list from currentFolder. If listFiles returns null for a missing or unreadable
	 * folder, the list is empty. Video files are always listed, audio only when showAudioFiles is
	 * set, and directories only when not hidden and isPlayable(). A new adapter replaces the old
	 * one each time.
	 */
	final void refreshList() {

		// The title bar shows the folder being listed.
		setTitle(currentFolder);

		File parent = new File(currentFolder);

		fileList = new ArrayList();
		File[] files = parent.listFiles();

		int count = files == null ? 0 : files.length;

		for (int i = 0; i < count; i++) {
			DelegatingMediaSource source;
			String name = files[i].getName();

			// Because isMedia starts as showAudioFiles, the audio check runs only when audio
			// listing is on and the name is not a video.
			boolean isMedia = this.showAudioFiles;
			boolean isChecked = false;

			isChecked = PlayerUtils.isVideoFile(this, name);

			if (!isChecked && isMedia) {
				isMedia = PlayerUtils.isAudioFile(this, name);
			}

			if (isChecked || isMedia) {
				source = new DelegatingMediaSource(files[i].getPath(), this);
				fileList.add(source);
			} else if (files[i].isDirectory()) {
				if (!files[i].isHidden()) {
					DelegatingMediaSource temp = new DelegatingMediaSource(
							files[i].getPath(), this);

					if (temp.isPlayable()) {
						fileList.add(temp);
					}
				}

			}
		}
		
		// The row layout depends on PlayerUtils.isHoneycomb(). The static thumbnail generator and
		// the showThumbnails flag go to the adapter.
		if(PlayerUtils.isHoneycomb()) {
			fileListAdapter = new FileListAdapter2(this, this,
					R.layout.listmain_row_honeycomb, fileList, thumbnailCache, showThumbnails);
			
		} else {
			fileListAdapter = new FileListAdapter2(this, this,
					R.layout.listmain_row, fileList, thumbnailCache, showThumbnails);
			
		}

		// Sorting happens in the adapter after fileList is filled.
		fileListAdapter.sort(nameComparator);
		listView.setAdapter(fileListAdapter);
	}

	/**
	 * One listener per activity instance. It receives the subtitle chosen from context item 2's
	 * file dialog.
	 */
	private SubtitleListener subtitleListener = new FileListCallback(this);

	private MatroskaSubtitleExtractor subtitleExtractor = null;
	private Thread worker = null;

	/**
	 * Wraps the path and any pending overrides into the intent. The decoder override is cleared
	 * even when none was set, and forcePosition is cleared only after it is sent.
	 */
	private void startPlayer(String path) {
		Intent intent = new Intent(this, PlayerActivity.class);
		intent.putExtra("FILE_PATH", path);

		if (forcedPlayerType != DecoderType.UNKNOWN) {
			intent.putExtra("SELECTED_FORCECODEC", forcedPlayerType.getValue());
		}

		forcedPlayerType = DecoderType.UNKNOWN;

		if (subtitlePath != null) {
			intent.putExtra("SELECTED_SUBTITLE_PATH", subtitlePath);
		}

		if (forcePosition != -1) {
			intent.putExtra("SELECTED_FORCEPOSITION", forcePosition);
			forcePosition = -1;
		}

		startActivity(intent);
	}

	/**
	 * Shows a list dialog about fileList[currentIndex]: name and size, then duration, resolution
	 * and per-track lines read through MediaMetadataRetriever. Any exception in the body means no
	 * dialog appears.
	 */
	private void showFileInfo() {
		if (fileList != null) {
			try {
				DelegatingMediaSource source = (DelegatingMediaSource) fileList
						.get(currentIndex);
				ArrayList list = new ArrayList();

				FileListItem item = new FileListItem(this, "Name",
						source.getFileName());
				list.add(item);

				item = new FileListItem(this, "Size", source.getSizeText());
				list.add(item);

				// The metadata keys are read into named locals. release() runs in finally, so the
				// retriever is freed even when setDataSource throws.
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				String duration = "";
				String subtitleIndex = "";
				String subtitleTrackCount = "";
				String codecId = "";
				String width = null;
				String height = null;
				Vector metaInfo = null;

				// An IllegalArgumentException from the retriever is ignored silently, and other
				// runtime errors are only printed. In both cases the dialog still shows what is
				// known.
				try {
					retriever.setDataSource(source.getFilePath());

					duration = retriever.extractMetadata(1);
					subtitleIndex = retriever.extractMetadata(2);
					subtitleTrackCount = retriever.extractMetadata(3);
					codecId = retriever.extractMetadata(4);
					width = retriever.extractMetadata(5);
					height = retriever.extractMetadata(6);
					metaInfo = retriever.getTrackInfo();
				} catch (IllegalArgumentException e) {

				} catch (RuntimeException e) {
					e.printStackTrace();
				} finally {
					try {
						retriever.release();
					} catch (RuntimeException ex) {
						// Ignore failures while cleaning up.
					}
				}

				// Any null or non-numeric metadata value throws on parse. The remaining setters
				// and save() are then skipped.
				try {
					source.setDuration(Long.parseLong(duration), false);
					source.setSubtitleTrack(Integer.parseInt(subtitleIndex),
							false);
					source.setSubtitleTrackCount(Integer.parseInt(subtitleTrackCount), false);
					source.setCodecId(Integer.parseInt(codecId), false);
					source.save();

				} catch (Exception e) {

				}

				// The duration is scaled by 0.001 before formatting as seconds, so 125000
				// shows as "00:02:05".
				item = new FileListItem(this, "Duration", formatTime((long) (source
						.getDuration() * 0.001)));
				list.add(item);

				// A resolution row appears only when both dimensions were read.
				if (width != null && height != null) {
					item = new FileListItem(this, "Resolution", new StringBuilder()
							.append(width).append(" X ").append(height)
							.toString());
					list.add(item);
				}

				String videoString = "";
				String audioString = "";
				String subtitleString = "";

				// Each track string's first character selects the video, audio or subtitle text.
				// The format is the text from two characters after the first comma up to the
				// second comma. For audio and subtitle tracks the rest, from the second comma on,
				// is appended unless it ends in "UnKnown". "1, aac, stereo" at index 1 gives
				// "Track#1 aac, stereo".
				if (metaInfo != null && metaInfo.size() > 0) {
					for (int i = 0; i < metaInfo.size(); i++) {
						String trackInfo = (String) metaInfo.get(i);

						if (trackInfo != null) {

							int firstComma = trackInfo.indexOf(",");
							int secondComma = -1;

							if (firstComma != -1) {
								secondComma = trackInfo.indexOf(",",
										firstComma + 1);
							}

							if (trackInfo.startsWith("0")) {
								if (videoString.length() > 0) {
									videoString += "\n";
								}

								String videoFormat = trackInfo.substring(
										firstComma + 2, secondComma);

								videoString += "Track#" + i + " " + videoFormat;
							} else if (trackInfo.startsWith("1")) {
								if (audioString.length() > 0) {
									audioString += "\n";
								}

								String audioFormat = trackInfo.substring(
										firstComma + 2, secondComma);

								String channel = trackInfo
										.substring(secondComma);

								if (channel.endsWith("UnKnown")) {
									channel = "";
								}

								audioString += "Track#" + i + " "
										+ audioFormat + channel;
							} else if (trackInfo.startsWith("3")) {
								if (subtitleString.length() > 0) {
									subtitleString += "\n";
								}

								String subtitleFormat = trackInfo.substring(
										firstComma + 2, secondComma);

								String language = trackInfo
										.substring(secondComma);

								if (language.endsWith("UnKnown")) {
									language = "";
								}

								subtitleString += "Track#" + i + " "
										+ subtitleFormat + language;
							}

						}
					}

					if (videoString.length() > 0) {
						item = new FileListItem(this, "VideoInfo", videoString);
						list.add(item);
					}

					if (audioString.length() > 0) {
						item = new FileListItem(this, "AudioInfo", audioString);
						list.add(item);
					}

					if (subtitleString.length() > 0) {
						item = new FileListItem(this, "subtitleInfo",
								subtitleString);
						list.add(item);
					}
				}

				FileInfoAdapter adapter = new FileInfoAdapter(this, this, list);

				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle(R.string.menu_fileinfo_title);
				alert.setAdapter(adapter, null);
				// The dialog gets null button texts and listeners, so only the list is shown.
				alert.setPositiveButton(null, null);
				alert.setNegativeButton(null, null);

				alert.show();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * The first entry becomes the file to play, and the rest is saved back as the new FILE_LIST.
	 * "b__SEPARATOR__c__SEPARATOR__" splits to [b, c] because split drops the trailing empty part,
	 * so it plays b and stores "c__SEPARATOR__" with last_played set to b.
	 */
	private void resumePlayList(String resumeList) {
		try {

			String[] splitList = resumeList.split("__SEPARATOR__");
			String fileContent = splitList[0];
			String listValues = "";

			for (int i = 1; i < splitList.length; i++) {
				listValues += splitList[i];
				listValues += "__SEPARATOR__";

			}

			SharedPreferences settings = getSharedPreferences("DICE_SETTINGS",
					0);
			SharedPreferences.Editor ed = settings.edit();
			ed.putString("FILE_LIST", listValues);
			ed.putString("last_played", fileContent);
			ed.commit();

			// currentIndex moves to the matching entry. If the path is not in this folder it keeps
			// its old value, but b still plays.
			for (int index = 0; index < fileList.size(); index++) {
				if (((DelegatingMediaSource) fileList.get(index))
						.getFilePath().equals(fileContent)) {
					currentIndex = index;
					break;
				}

			}

			startPlayer(fileContent);

		} catch (Exception ex) {
		}

	}

	/**
	 * Reverses formatTime: "01:02:05" gives 3725. Null, "??:??:??", fewer than three parts or a
	 * non-number leave the default of 600.
	 */
	static long parseTime(String time) {
		long value = 600;

		if (time != null && time.length() >= 0 && !time.equals("??:??:??")) {
			String[] splitTime = time.split(":");

			try {
				long hour = Long.parseLong(splitTime[0]);
				long minute = Long.parseLong(splitTime[1]);
				long second = Long.parseLong(splitTime[2]);

				value = (hour * 60 * 60) + (minute * 60) + second;
			} catch (Exception ex) {

			}
		}

		return value;
	}

	/**
	 * Adds a suffix picked by PlayerUtils build flags, with a further choice on isHoneycomb().
	 */
	private String getAppTitle() {
		String title = getString(R.string.app_name);

		if (PlayerUtils.isTStoreBuild()) {
			if (PlayerUtils.isHoneycomb()) {
				title += "(tstore for honeycomb)";
			} else {
				title += "(tstore)";
			}

		}

		return title;
	}

	/**
	 * Version name and code come from the package manager. If the lookup fails they stay "" and 0,
	 * and the text is still built.
	 */
	private String getAboutText() {
		PackageInfo packageInfo = null;
		String versionName = "";
		int versionCode = 0;

		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
		}

		String backslashN = "\n\n";
		String backslashN2 = "\n";
		StringBuilder message = new StringBuilder();

		message.append(getAppTitle()).append(backslashN);
		message.append("Version : ").append(versionName).append(" (")
				.append(versionCode).append(")").append(backslashN2);
		message.append("(c) Copyright Mediavendor Corp. 2010. All rights reserved.")
				.append(backslashN);
		message.append("Visit http://www.mediavendor.example").append(backslashN);
		message.append("-------").append(backslashN);
		message.append(
				"This software uses libraries from the FFmpeg project under the LGPLv2.1.")
				.append(backslashN);
		message.append("You can download FFmpeg source of our build from").append(backslashN);
		message.append("http://vpn.mediavendor.example:8000/public/DicePlayer/FFMPEG")
				.append(backslashN);
		message.append("-------").append(backslashN);
		message.append("This software uses SoundTouch library under the LGPLv2.1.")
				.append(backslashN);
		message.append("http://www.surina.net/soundtouch/").append(backslashN);
		message.append("-------").append(backslashN);
		message.append("This software uses juniversalchardet library under the MPL1.1")
				.append(backslashN);
		message.append("http://code.google.com/p/juniversalchardet/")
		.append(backslashN);
		message.append("-------").append(backslashN);
		
		return message.toString();
	}

	/**
	 * The previous root is kept as root_folder2, so the "switchto" menu item can toggle back to
	 * it. The browsing position moves to the new root and the list is rebuilt.
	 */
	private void setRootFolder(String path) {
		SharedPreferences settings = getSharedPreferences("DICE_SETTINGS", 0);

		String oldFolder = rootFolder;
		rootFolder = path;
		currentFolder = path;

		SharedPreferences.Editor editor = settings.edit();
		editor.putString("root_folder", rootFolder);
		editor.putString("root_folder2", oldFolder);
		editor.commit();

		refreshList();
	}

	/**
	 * Builds a plain-text block with the app version and android.os.Build fields. It uses the same
	 * version lookup and fallbacks as getAboutText.
	 */
	final String getDeviceInfo() {
		PackageInfo packageInfo = null;
		String versionName = "";
		int versionCode = 0;

		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
		}

		String backslashN2 = "\n";
		StringBuilder message = new StringBuilder();

		message.append("\n\n======================\n").append(backslashN2);
		message.append(getAppTitle()).append(" Version : ").append(versionName)
				.append(" (").append(versionCode).append(")")
				.append(backslashN2);
		message.append("\n-- Device Info --\n");
		message.append("CODENAME   : ").append(Build.VERSION.CODENAME)
				.append(backslashN2);
		message.append("BOARD : ").append(Build.BOARD).append(backslashN2);
		message.append("CPU_ABI : ").append(Build.CPU_ABI).append(backslashN2);
		message.append("DEVICE : ").append(Build.DEVICE).append(backslashN2);
		message.append("MODEL   : ").append(Build.MODEL).append(backslashN2);
		message.append("PRODUCT   : ").append(Build.PRODUCT)
				.append(backslashN2);
		message.append("RADIO   : ").append(Build.RADIO).append(backslashN2);
		message.append("TYPE   : ").append(Build.TYPE).append(backslashN2);

		return message.toString();
	}

	/**
	 * Does not call super, so Back never finishes directly. At the root it goes through
	 * confirmExit, inside the root it moves up one level, and outside the root it does nothing.
	 */
	@Override
	public void onBackPressed()
	{
		if (currentFolder != null) {
			if (currentFolder.equals(rootFolder)) {
				confirmExit();
			} else if (currentFolder.startsWith(rootFolder)) {
				String parent = new File(currentFolder).getParent();

				if (parent != null) {
					currentFolder = parent;
					refreshList();
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		// Item ids 0 to 4 follow the order onCreateContextMenu adds them in, and all of them act
		// on currentIndex.
		if (item.getItemId() == 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(R.string.menu_select_player_title);

			int typeValue = 0;

			// Pre-selects the decoder detected for the file and already stores it as
			// forcedPlayerType. If detection fails, choice 0 is selected and the override is left
			// unchanged.
			try {
				DecoderType type = PlayerUtils.getFileType(this,
						((DelegatingMediaSource) fileList.get(currentIndex))
								.getFileName());
				typeValue = type.getValue();
				forcedPlayerType = type;
			} catch (Exception ex) {

			}

			alert.setSingleChoiceItems(R.array.players, typeValue,
					new FileTypeSelectListener(this));

			alert.setPositiveButton("OK", new DefaultChoiceListener(this));
			alert.setOnCancelListener(new CancelResetListener(this));

			alert.show();

		} else if (item.getItemId() == 1) {
			// show popup and set start time
			DelegatingMediaSource source = (DelegatingMediaSource) fileList.get(currentIndex);
			long position = 0;
			// The field is reset to 600 seconds on each opening, before the file's own length is
			// applied.
			duration = defaultDuration;
			String duration = null;
			try {
				position = source.getDuration();
				duration = Long.toString(position);
			} catch (Exception e) {

			}
			
			// The stored start offset in seconds, which SeekProgressListener and
			// FileListSetValueListener then work from.
			long currentPosition = source.getStartTime();

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.layout_set_starttime, null);
			startSeekBar = (SeekBar) layout.findViewById(R.id.starttime_progress);
			startTimeText = (TextView) layout.findViewById(R.id.starttime_textview);

			startSeekBar.setMax(100);
			startTimeText.setText(formatTime(currentPosition));

			// As used here, the duration is in milliseconds and getStartTime() is the
			// stored start in seconds. A duration of 600000 gives 600 s, and a start of 150 gives
			// progress 25. The local String shadows the duration field; this.duration is the
			// field. Under a second there is no whole second to scale by, so the start shows 0.
			if (duration != null && position >= 1000) {
				this.duration = position / 1000;
				startTimeText.setText(formatTime(currentPosition));

				startSeekBar
						.setProgress((int) ((100 * currentPosition) / this.duration));
			} else {
				startTimeText.setText(formatTime(0));
				startSeekBar.setProgress(0);
			}

			startSeekBar.setOnSeekBarChangeListener(new SeekProgressListener(this));

			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(R.string.menu_start_position_dialog_title);
			alert.setMessage(R.string.menu_start_position_dialog_message);
			alert.setPositiveButton("OK", new FileListSetValueListener(this));
			alert.setNegativeButton("Cancel", new FileListCancelListener(this));
			alert.setView(layout);
			alert.show();
		} else if (item.getItemId() == 2) {
			try {
				// The subtitle browser opens in the folder being listed. Its result comes back
				// through subtitleListener.
				FileExplorerDialog.show(this, currentFolder,
				"Subtitle @ ",
				FileExtensionType.FileExtensionType_Subtitle, subtitleListener);

			} catch (Exception ex) {

			}
		} else if (item.getItemId() == 3) {
			// delete the selected file
			DelegatingMediaSource source = (DelegatingMediaSource) fileList
					.get(currentIndex);
			// Asks for confirmation and names the file. DeleteFileClickListener gets the entry
			// itself, not its index.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(R.string.menu_delete_dialog_title);
			alert.setMessage(source.getFileName());
			alert.setPositiveButton("OK", new DeleteFileClickListener(this, source));
			alert.setNegativeButton("Cancel", new FileListDismissListener(this));

			alert.show();

		} else if (item.getItemId() == 4) {
			// show file info
			showFileInfo();
		}

		// Returns true for any id, including ones not handled above.
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listmain);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		
		TextView emptyView = (TextView)findViewById(android.R.id.empty);
		emptyView.setText("No Media File or Folder");
		listView.setEmptyView(emptyView);
		
		adImage = (ImageView) findViewById(R.id.admob);

		// In a trial build the ad image is shown and the ad view starts hidden. In other builds
		// the image is hidden.
		if(PlayerUtils.isTrialBuild()) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);

			// Create the adView
			adView = new AdView(this, com.google.ads.as.a, "YOUR_AD_UNIT_ID");
			adView.a(new AdVisibilityListener2(this));

			// Add the adView to it
			layout.addView(adView);
			
			adImage.setVisibility(View.VISIBLE);
			adView.setVisibility(View.GONE);

			// Initiate a generic request to load it with an ad
			com.google.ads.ai adRequest = new com.google.ads.ai();
			adView.a(adRequest);
		} else {		
			adImage.setVisibility(View.GONE);
		}

		// Both start at the external storage directory. onStart later overrides the root from
		// preferences.
		rootFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
		currentFolder = Environment.getExternalStorageDirectory().getAbsolutePath();		

		// Creates the shared generator only once per process and resumes it on later creations.
		if(thumbnailCache == null)
		{
			thumbnailCache = new ThumbnailGenerator(this);
			System.out.printf("mThumbnail Create\n");
		} else {
			thumbnailCache.resume();
		}

		progressDialog = null;
		// Long presses on rows reach onCreateContextMenu.
		registerForContextMenu(listView);
	}

	/**
	 * currentIndex is set here so the item handlers act on the pressed row. isDirectory() entries
	 * get no menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info;

		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}
				
		try {
			currentIndex = info.position;
			DelegatingMediaSource source = (DelegatingMediaSource) fileList
			.get(currentIndex);

			if (source.isDirectory()) {
				return;
			}

			menu.setHeaderTitle(source.getFileName());

			Vector itemList = new Vector();

			String selectPlayerMenu = getString(R.string.menu_select_player);
			itemList.add(selectPlayerMenu);

			String startPositionMenu = getString(R.string.menu_start_position);
			itemList.add(startPositionMenu);

			String selectSubtitlePath = getString(R.string.menu_select_subtitle_path);
			itemList.add(selectSubtitlePath);

			String deleteTitle = getString(R.string.menu_delete_title);
			itemList.add(deleteTitle);

			String fileMenuInfo = getString(R.string.menu_fileinfo);
			itemList.add(fileMenuInfo);

			for (int i = 0; i < itemList.size(); i++) {
				// Group and id both equal i, which onContextItemSelected compares. Labels are
				// numbered from 1, as in "1. " plus the text.
				menu.add(i, i, 0, new StringBuilder().append(i + 1).append(". ").append(itemList.get(i)).toString());
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu, menu);
		} catch (Exception ex) {

		}

		// Returns true even when inflating the menu fails, so the menu is still offered.
		return true;
	}

	/**
	 * An isDirectory() entry is opened as a folder by its path. Any other entry has its start
	 * offset reset to 0 and plays from the beginning.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		try {
			currentIndex = position;
			DelegatingMediaSource source = (DelegatingMediaSource) fileList
			.get(position);

			if (source != null && source.isDirectory()) {
				currentFolder = source.getFilePath();
				refreshList();
			} else {
				source.setStartTime(0, true);
				playIndex(position);
			}
		} catch (Exception ex) {
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.reload: {
			refreshList();
		}
			break;
		// Tries the saved root_folder, then root_folder2, then other external storages. If the
		// current root equals root_folder and root_folder2 exists, it switches to root_folder2,
		// which toggles between the two. The storage scan runs only when nothing changed and more
		// than one storage is found.
		case R.id.switchto: {
			SharedPreferences settings = getSharedPreferences("DICE_SETTINGS", 0);
			String root1 = settings.getString("root_folder", "");
			String root2 = settings.getString("root_folder2", "");

			boolean root1Exists = root1.length() > 0 && new File(root1).exists();
			boolean root2Exists = root2.length() > 0 && new File(root2).exists();
			boolean changed = false;

			if (root1Exists) {
				if (!rootFolder.equals(root1)) {
					setRootFolder(root1);
					changed = true;
				} else if (root2Exists) {
					setRootFolder(root2);
					changed = true;
				}
			} else if (root2Exists) {
				if (!rootFolder.equals(root2)) {
					setRootFolder(root2);
					changed = true;
				}
			}

			if (!changed) {
				Vector vec = PlayerUtils.findExternalStorages();

				if (vec.size() > 1) {
					for (int i = 0; i < vec.size(); i++) {
						if (!rootFolder.equals(vec.elementAt(i))) {
							setRootFolder((String) vec.elementAt(i));
							changed = true;
							break;
						}
					}
				}
			}

			if (!changed) {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, "cannot find another storage", 0).show();
			}

		}
			break;
		case R.id.exit: {
			confirmExit();
		}
			break;
		case R.id.settings:
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.ProductInfo: {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.info_menu_title);
			alert.setMessage(getAboutText());
			alert.show();
		}
			break;

		case R.id.mailto: {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(R.string.mailto_menu_title);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The report dialog's fields are kept in subjectField and contentsField for the Send
			// listener.
			View layout = inflater.inflate(R.layout.layout_mailto,
					(ViewGroup) findViewById(R.id.layout_root));

			subjectField = (EditText) layout.findViewById(R.id.subjectEditText);
			contentsField = (EditText) layout.findViewById(R.id.contentsEditText);

			alert.setView(layout);
			alert.setPositiveButton("Send", new SendReportClickListener(this));
			alert.setNegativeButton("Cancel", new DismissClickListener(this));
			alert.show();
		}
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The system already runs onStart before onResume, and that run clears both flags when it
		// acts on them. This second pass runs only while a flag is still set, for example after
		// the list lookup failed.
		if (VideoView.pendingCodecRetry || VideoView.pendingCodecFallback) {
			this.onStart();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		SharedPreferences settings = getSharedPreferences("DICE_SETTINGS", 0);
		// Preferences are read on every start, so changes made in SettingsActivity apply when this
		// activity comes back.
		showThumbnails = settings.getBoolean("thumbnail", true);
		showAudioFiles = settings.getBoolean("showAudioFile", false);
		rootFolder = settings.getString("root_folder", "/sdcard");
		lastPlayed = settings.getString("last_played", "");

		started = true;
		rememberLastFolder = settings.getBoolean("lastfolder", true);

		// Keeps browsing inside the root, so onBackPressed's checks against rootFolder still work.
		if (currentFolder == null) {
			currentFolder = rootFolder;
		}

		// user error가 되지 않게 한다.
		if (!currentFolder.startsWith(rootFolder)) {
			currentFolder = rootFolder;
		}

		// 파일 위치가 없을 경우 "/sdcard"로 변경
		File txtFile = new File(rootFolder);

		// A missing root falls back to "/sdcard" and is saved, so the next start does not repeat
		// the toast.
		if (!txtFile.exists()) {
			Toast.makeText(
					getApplicationContext(),
					rootFolder + "dose not exist. Set to \"/sdcard\""
					, Toast.LENGTH_SHORT)
					.show();

			currentFolder = "/sdcard";
			rootFolder = "/sdcard";

			SharedPreferences.Editor editor = settings.edit();
			editor.putString("root_folder", rootFolder);
			editor.commit();
		}

		// last_folder is used once: it is read and then removed, so only the first start after an
		// exit with remembering on reopens that folder.
		if (rememberLastFolder) {
			currentFolder = settings.getString("last_folder",
					currentFolder);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("last_folder");
			editor.commit();
		}

		// The list must be rebuilt before the index lookups below.
		refreshList();

		// A codec retry relaunches the current entry forced to SOFTWARE, and a fallback forces
		// STOCK. Both flags and onError are cleared first, and return skips the rest of the start
		// flow. If the lookup throws, the flags stay set and the normal flow continues.
		if (VideoView.pendingCodecRetry || VideoView.pendingCodecFallback) {
			try {
				DelegatingMediaSource source = (DelegatingMediaSource) fileList
				.get(currentIndex);

				if (VideoView.pendingCodecRetry) {
					SharedPreferences.Editor editor = settings.edit();
					editor.remove("onError");
					editor.commit();

					VideoView.pendingCodecRetry = false;
					VideoView.pendingCodecFallback = false;
					forcedPlayerType = DecoderType.SOFTWARE;
					startPlayer(source.getFilePath());
				} else if (VideoView.pendingCodecFallback) {
					SharedPreferences.Editor editor = settings.edit();
					editor.remove("onError");
					editor.commit();

					VideoView.pendingCodecRetry = false;
					VideoView.pendingCodecFallback = false;

					forcedPlayerType = DecoderType.STOCK;
					startPlayer(source.getFilePath());
				}

				return;
			} catch (Exception ex) {
				// ignored
			}
		}

		subtitlePath = null;

		// Previous and next requests from the player play neighbours of currentIndex, and
		// playIndex clamps the result. Each flag and the queue are removed first, so the request
		// is handled once.
		if (settings.getBoolean("prevPlay", false)) {
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("onCompletion");
			editor.remove("prevPlay");
			editor.remove("FILE_LIST");

			editor.commit();

			playIndex(currentIndex - 1);

		} else if (settings.getBoolean("nextPlay", false)) {

			SharedPreferences.Editor editor = settings.edit();
			editor.remove("onCompletion");
			editor.remove("nextPlay");
			editor.remove("FILE_LIST");

			editor.commit();

			playIndex(currentIndex + 1);
		} else {

			// With play-next off, any completion flag and queue are dropped, so the onCompletion
			// branch below does not run.
			playNextFile = settings.getBoolean("playnextfile", false);
			if (playNextFile == false) {

				SharedPreferences.Editor editor = settings.edit();
				editor.remove("onCompletion");
				editor.remove("FILE_LIST");

				editor.commit();
			}

			// After a player error, the completion state and queue are discarded as well.
			if (settings.getBoolean("onError", false)) {

				SharedPreferences.Editor editor = settings.edit();
				editor.remove("onCompletion");
				editor.remove("FILE_LIST");
				editor.remove("onError");

				editor.commit();

			}

			// On completion a saved queue wins. Without one and with play-next on, the entry after
			// lastPlayed is played if it exists. lastPlayed was read near the top, before any of
			// this method's writes.
			if (settings.getBoolean("onCompletion", false)) {
				SharedPreferences.Editor editor = settings.edit();
				editor.remove("onCompletion");

				editor.commit();
				String resumeList = settings.getString("FILE_LIST", "");

				if (!resumeList.equals("")) {
					resumePlayList(resumeList);
					return;
				} else if (playNextFile) {
					// next file
					try {
						boolean findIndex = false;
						int index = 0;

						while (index < fileList.size()) {
							if (((DelegatingMediaSource) fileList.get(index)).getFilePath()
									.equals(lastPlayed)) {
								findIndex = true;
								break;
							}

							index++;
						}

						if (findIndex && index + 1 < fileList.size()) {

							index++;

							currentIndex = index;
							String path = ((DelegatingMediaSource) fileList
									.get(currentIndex)).getFilePath();

							SharedPreferences.Editor ed = settings.edit();
							ed.putString("last_played", path);
							ed.commit();

							startPlayer(path);

						}
					} catch (Exception ex) {

					}
				}
			} else {
				// Without a completion, any leftover queue is removed.
				SharedPreferences.Editor editor = settings.edit();

				editor.remove("FILE_LIST");

				editor.commit();
			}

			// Scrolls to the entry last acted on.
			listView.setSelection(currentIndex);

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Cancels all of this app's notifications on every focus change, whether focus is gained
		// or lost.
		NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancelAll();

	}
}
