/*
 * Static helpers for the player: time formatting, extension checks, exact Android version checks,
 * storage and build detection, and charset lists. Video extensions come from the
 * file_extension_value array. storeFileExtensionTypes saves a decoder code for each one in
 * DICE_SETTINGS under FileExtension_<ext>. getFileType reads that code back, filling the store on
 * first use, and turns it into a DecoderType. Most helpers swallow exceptions and fall back to
 * false or a default.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.lantalia.mediaplayer.trial.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.Vector;

public final class PlayerUtils {
	/**
	 * Formats milliseconds as zero-padded HH:MM:SS, dropping leftover milliseconds; zero or
	 * negative input gives the placeholder. Example: 3725000 gives hour 1, minute 62 - 60 = 2 and
	 * second 5, so "01:02:05".
	 */
	public static String formatTime(long millisec) {
		long hour = (long)0;
		long minute = (long)0;
		long second = (long)0;
		String timeStr = "";
		
		if (millisec <= 0)
			return "??:??:??";
		
		hour = millisec / 1000 / 60 / 60;
		minute = millisec / 1000 / 60 - (hour * 60);
		second = (millisec / 1000) % 60;

		// Both branches start from an empty string, so hours of 10 or more print unpadded with as
		// many digits as needed, e.g. "100:00:00".
		if (hour < 10)
			timeStr = "0" + hour;
		else
			timeStr += hour;
		
		timeStr += ":";
		
		if (minute < 10)
			timeStr += "0" + minute;
		else
			timeStr += minute;
		
		timeStr += ":";
		
		if (second < 10)
			timeStr += "0" + second;
		else
			timeStr += second;
		
		return timeStr;
	}

    /**
     * Codes: 3GP family 1, WMV 1 on Honeycomb and 2 otherwise, RealMedia and ASF 2, all others 0.
     * The values are committed only after the loop, so any exception means nothing is stored.
     */
    public static void storeFileExtensionTypes(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            String[] s = context.getResources().getStringArray(R.array.file_extension_value);
            for (int i = 0; i < s.length; i++) {
                int value = 0;

                // The checks match suffixes that include the dot, so one is prepended to the bare
                // extension.
                if (is3gp("." + s[i])) {
                    value = 1;
                } else if (isWmv("." + s[i])) {
                    if (isHoneycomb()) {
                        value = 1;
                    } else {
                        value = 2;
                    }
                } else if (isRealMedia("." + s[i])) {
                    value = 2;
                } else if (isAsf("." + s[i])) {
                    value = 2;
                }

                editor.putInt("FileExtension_" + s[i], value);
            }
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * True only on exactly the Froyo API level, not on later ones.
     */
    public static boolean isFroyo() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO);
    }

    /**
     * Case-insensitive suffix match against the video extension array; a null filename or a
     * resource error yields false.
     */
    public static boolean isVideoFile(Context context, String filename) {
        boolean video = false;
        try {
            String f = filename.toLowerCase();
            String[] s = context.getResources().getStringArray(R.array.file_extension_value);
            for (int i = 0; i < s.length; i++) {
                if (f.endsWith("." + s[i])) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return video;
    }

    /**
     * Matches only all-lowercase or all-uppercase spellings, so ".Wmv" is not recognised.
     */
    public static boolean isWmv(String filename) {
        return (filename.endsWith(".wmv") || filename.endsWith(".WMV"));
    }

    /**
     * Exact match against the three Honeycomb levels; later versions return false.
     */
    public static boolean isHoneycomb() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2);
    }

    public static boolean isOrientationUndefined(Context context) {
        try {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same suffix match as isVideoFile, but against the audio extension array.
     */
    public static boolean isAudioFile(Context context, String filename) {
        boolean video = false;
        try {
            String f = filename.toLowerCase();
            String[] s = context.getResources().getStringArray(R.array.file_extension_audio_value);
            for (int i = 0; i < s.length; i++) {
                if (f.endsWith("." + s[i])) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return video;
    }

    /**
     * Like isWmv, only all-lowercase or all-uppercase suffixes match.
     */
    public static boolean isAsf(String string) {
        return (string.endsWith(".asf") || string.endsWith(".ASF"));
    }

	/**
	 * Null or empty input gives UNKNOWN, any exception gives DEFAULT, and a name matching no
	 * extension gives fromValue(0).
	 */
	public static DecoderType getFileType(Context context, String filename) {
        if ((filename == null) || (filename.length() <= 0)) {
            return DecoderType.UNKNOWN;
        }
        try {
            String f = filename.toLowerCase();

            // default
            DecoderType type = DecoderType.fromValue(0);

            // get user preferences
            SharedPreferences sp = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            // load extension lists
            String[] s = context.getResources().getStringArray(R.array.file_extension_value);
            for (int i = 0; i < s.length; i++) {
                // Unlike isVideoFile, no dot is prepended, so the first array entry that is a
                // suffix wins and the array order decides overlaps.
                if (f.endsWith(s[i])) {
                    int value = sp.getInt("FileExtension_" + s[i], -1);

                    // -1 means the extension was never stored, so the whole table is written and
                    // read again, with 0 as the fallback if writing failed.
                    if (value == -1) {
                        PlayerUtils.storeFileExtensionTypes(context);
                        value = sp.getInt("FileExtension_" + s[i], 0);
                    }
                    type = DecoderType.fromValue(value);
                    break;
                }
            }

            return type;
        } catch (Exception e) {
        }
		return DecoderType.DEFAULT;
	}

	/**
	 * Exact match on the two Ice Cream Sandwich levels only.
	 */
	public static boolean isIceCreamSandwich() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
	}

	public static boolean isMp4(String f) {
		return f.toLowerCase().endsWith(".mp4");
	}

	/**
	 * Returns each fixed candidate path that exists as a directory, in list order.
	 */
	public static Vector findExternalStorages() {
		Vector<String> result = new Vector<String>();

		String[] mStorage = {"/sdcard", "/external_sd", "/sdcard-ext", "/sdcard/sd", "/sdcard/external_sd", "/sdcard/_ExternalSD", "/Removable/MicroSD", "/mnt/external", "/mnt/external1", "/mnt/external_sd"};
		for (int i = 0; i < mStorage.length; i++) {
			File storage = new File(mStorage[i]);
			if (storage.exists() && storage.isDirectory()) {
				result.add(mStorage[i]);
			}
		}

		return result;
	}

	/**
	 * Case-insensitive; covers the .3gp, .3g2, .3gpp and .3gp2 suffixes.
	 */
	public static boolean is3gp(String filename) {
		String f = filename.toLowerCase();
		return (f.endsWith(".3gp") || f.endsWith(".3g2") || f.endsWith(".3gpp") || f.endsWith(".3gp2"));
	}

    /**
     * A build flavour is detected by whether its splash activity class loads; any exception counts
     * as absent.
     */
    public static boolean isTStoreBuild() {
        try {
            Class.forName("com.lantalia.mediaplayer.tstore.SplashActivity");
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Case-insensitive; .wtv is grouped here too.
     */
    public static boolean isRealMedia(String filename) {
        String f = filename.toLowerCase();
        return (f.endsWith(".rm") || f.endsWith(".rmvb") || f.endsWith(".wtv"));
    }

	public static boolean isTrialBuild() {
		try {
			Class.forName("com.lantalia.mediaplayer.trial.SplashActivity");
		} catch (Exception e) {
			return false;
		}
		return true;
	}

    /**
     * Case-insensitive; ThumbnailGenerator uses this to request the frame at time 0 rather than
     * -1.
     */
    public static boolean isTransportStream(String filename) {
        String s = filename.toLowerCase();
        return (s.endsWith(".ts") || s.endsWith(".mts") || s.endsWith(".m2ts"));
    }

    /**
     * The four fixed entries come first, then every available charset name in sorted order, so a
     * name present in both appears twice. The array is sized to fit both lists exactly.
     */
    public static String[] getCharsetNames() {
        SortedMap<String, Charset> map = Charset.availableCharsets();
        Iterator<String> t = map.keySet().iterator();
        String[] pre = {"Default", "UTF-8", "euc-kr", "iso8859-1"};
        String[] out = new String[(map.size() + pre.length)];
        for (int i = 0; i < pre.length; i++) {
            out[i] = pre[i];
        }
        int index = pre.length;
        while (t.hasNext()) {
            String next = t.next();
            map.get(next);
            out[index] = next;
            index += 1;
        }
        return out;
    }
}
