/*
 * Loads the player's native libraries in an order chosen by SDK level, NEON support and build
 * type, and records the result in static flags. dice_loadlibrary is always loaded before any call
 * to the native isNeon, isTegra or getPlatform methods. LoadLibrary loads a player library for
 * each release, while softwareLoadLibrary loads the dice_software family. checkFFMpeg reports
 * whether an ffmpeg source is available.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class DiceLoadLibrary {

	/**
	 * Holds the result of the most recent LoadLibrary call.
	 */
	static boolean bLoadLibrary = false;
	static boolean bSoftwareLoadLibrary = false;

	static boolean LoadLibrary() {
		int api = android.os.Build.VERSION.SDK_INT;

		System.gc();

		try {
			System.loadLibrary("dice_loadlibrary");
			System.loadLibrary("SoundTouch");
			boolean bTegra2 = PlayerUtils.isTStoreBuild();

			// Without NEON, and unless isTStoreBuild reports true, ffmpeg comes from the fixed
			// library path of the separately installed tegra2 package. Otherwise the bundled
			// ffmpeg_dice is used.
			if (isNeon() == false && bTegra2 != true) {
				System.load("/data/data/com.lantalia.mediaplayer.tegra2/lib/libffmpeg_dice.so");
				if (api == 8) {
					android.util.Log.d("MediaPlayer", "MODEL="+android.os.Build.MODEL);
					// Only on this path does API 8 choose the nvidia variant, when isTegra reports
					// true.
					if (isTegra())
					{
						android.util.Log.v("MediaPlayer", "load libdice_froyo_nvidia.so");
						System.loadLibrary("dice_froyo_nvidia");
					}
					else
					{
						android.util.Log.v("MediaPlayer", "load libdice_froyo.so");
						System.loadLibrary("dice_froyo");
					}
				}
				else if (api == 9 || api == 10) {
					android.util.Log.v("MediaPlayer", "load libdice_gingerbread.so");
					System.loadLibrary("dice_gingerbread");
					android.util.Log.v("MediaPlayer", "Successfully loaded");
				}
				else if ((api == 11) || (api == 12) || (api == 13)) { //HONEYCOMB_MR2
					android.util.Log.v("MediaPlayer", "load libdice_honeycomb.so");
					System.loadLibrary("dice_honeycomb");
					android.util.Log.v("MediaPlayer", "Successfully loaded");
				}
				else if ((api == 14) || (api == 15)) { //ICE_CREAM_SANDWICH_MR1
					android.util.Log.v("MediaPlayer", "load libdice_ics.so");
					System.loadLibrary("dice_ics");
					android.util.Log.v("MediaPlayer", "Successfully loaded");
				}
				else {
					// Other SDK levels load no player library, yet the method still returns true.
					android.util.Log.v("MediaPlayer", "invalid sdk version " + api);
				}
			}
			else {
				System.loadLibrary("ffmpeg_dice");
				if (api == 8) {
					android.util.Log.v("MediaPlayer", "MODEL="+android.os.Build.MODEL);
					android.util.Log.v("MediaPlayer", "load dice_froyo.so");
					System.loadLibrary("dice_froyo");
				}
				else if (api == 9 || api == 10) {
					android.util.Log.v("MediaPlayer", "load libdice_gingerbread.so");
					System.loadLibrary("dice_gingerbread");
					android.util.Log.v("MediaPlayer", "Successfully loaded");
				}
				else if ((api == 11) || (api == 12) || (api == 13)) { //HONEYCOMB_MR2
					android.util.Log.v("MediaPlayer", "load libdice_honeycomb.so");
					System.loadLibrary("dice_honeycomb");
					android.util.Log.v("MediaPlayer", "Successfully loaded");
				}
				else if ((api == 14) || (api == 15)) { //ICE_CREAM_SANDWICH_MR1
					android.util.Log.v("MediaPlayer", "load libdice_ics.so");
					System.loadLibrary("dice_ics");
					android.util.Log.v("MediaPlayer", "Successfully loaded");
				}
				else {
					android.util.Log.v("MediaPlayer", "invalid sdk version " + api);
				}
			}

			bLoadLibrary = true;


		} catch( UnsatisfiedLinkError e ) {
			bLoadLibrary = false;
			e.printStackTrace();

		} catch( SecurityException e ) { 
			bLoadLibrary = false;
			e.printStackTrace();
		}

		return bLoadLibrary;
	}


	/**
	 * Returns true when the device has NEON or when the tegra2 package is installed. ret starts as
	 * true, so an Exception thrown before isNeon returns skips the package scan. A link Error from
	 * loadLibrary is not caught and reaches the caller.
	 */
	public static boolean checkFFMpeg(Context context) {
		boolean ret = true;
		
		try {
			System.loadLibrary("dice_loadlibrary");
			ret = isNeon();
		} catch (Exception e) {}
		if(!ret) {
			PackageManager pm = context.getPackageManager();
			List<ApplicationInfo> ainfo = pm.getInstalledApplications(0);
			Iterator<ApplicationInfo> iterator = ainfo.iterator();
			while (iterator.hasNext()) {
				ApplicationInfo ai = iterator.next();

				if (ai.packageName.equals("com.lantalia.mediaplayer.tegra2")) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	private static final native String getPlatform();
	public static String getPlatformName() {
		// Loading on every call does no harm, because a repeated load of the same library by the
		// same class loader is ignored.
		System.loadLibrary("dice_loadlibrary");
		return getPlatform();
	}

	protected static final native boolean isNeon();
	private static final native boolean isTegra();	

	/**
	 * Unlike LoadLibrary, every SDK level gets a library: dice_software_froyo on API 8,
	 * dice_software_ics on 14-15, and plain dice_software on all others.
	 */
	static boolean softwareLoadLibrary()
	{
		try {
			System.gc();
			boolean bTegra2 = PlayerUtils.isTStoreBuild();

			System.loadLibrary("dice_loadlibrary");
			System.loadLibrary("SoundTouch");

			int api = android.os.Build.VERSION.SDK_INT;
			if (api == 8) {
				if (isNeon() == false && bTegra2 != true) {
					System.load("/data/data/com.lantalia.mediaplayer.tegra2/lib/libffmpeg_dice.so");
				}
				else {
					System.loadLibrary("ffmpeg_dice");
				}
				System.loadLibrary("dice_software_froyo");
			}

			// for ics
			else if ((api == 14) || (api == 15)) {
				if (isNeon() == false && bTegra2 != true) {
					System.load("/data/data/com.lantalia.mediaplayer.tegra2/lib/libffmpeg_dice.so");
				}
				else {
					System.loadLibrary("ffmpeg_dice");
				}
				System.loadLibrary("dice_software_ics");
			}
			else {
				if (isNeon() == false && bTegra2 != true) {
					System.load("/data/data/com.lantalia.mediaplayer.tegra2/lib/libffmpeg_dice.so");
				}
				else {
					System.loadLibrary("ffmpeg_dice");
				}
				System.loadLibrary("dice_software");
			}

			// Reached only if every load above succeeded.
			bSoftwareLoadLibrary = true;

		} catch( UnsatisfiedLinkError e ) {
			bSoftwareLoadLibrary = false;
			e.printStackTrace();

		} catch( SecurityException e ) { 
			bSoftwareLoadLibrary = false;
			e.printStackTrace();
		}

		return bSoftwareLoadLibrary;
	}
}
