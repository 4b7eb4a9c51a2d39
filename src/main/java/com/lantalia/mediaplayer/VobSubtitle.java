/*
 * Wraps a native VOB subtitle decoder. A static block loads the library through DiceLoadLibrary
 * and, only when that succeeds, calls native_init with the platform SDK level; checkLoadLibrary
 * reports the result. Each instance calls native_setup in its constructor and native_finalize when
 * finalized, and track, colour, seek and frame calls go straight to native code.
 */
package com.lantalia.mediaplayer;

public class VobSubtitle
{
	private int mNativeContext;
	private static boolean bLoadLibrary;
	
	static {
		bLoadLibrary = false;
		try {
			bLoadLibrary = DiceLoadLibrary.softwareLoadLibrary();
			if (bLoadLibrary) native_init(android.os.Build.VERSION.SDK_INT);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while loading or initialising leaves the flag false.
			bLoadLibrary = false;
		}
	}
	
	private static native void native_init(int ver);
	private native final void native_finalize();
	
	public static boolean checkLoadLibrary() {
		return bLoadLibrary;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			native_finalize();
		}
		finally
		{
			super.finalize();
		}
	}
	private native void native_setup();
	public VobSubtitle()
	{
		native_setup();
	}
	
	public native int setDataSource(String path);
	public native void release();
	public native int getTrackCount();
	public native String getTrackID(int track);
	public native void setTrackIndex(int track);
	public native void setTextColor(int color);
	public native void seek(int time);
	public native VobSubtitleFrame getFrame();
	
	public String getLanguage(int track)
	{
		// A LanguageMapper exception leaves the default "UnKnown".
		String id = getTrackID(track);
		String lani = "UnKnown";
		try
		{
			lani = LanguageMapper.getDisplayName(id);
		}
		catch (Exception e)
		{
			
		}
		return lani;
		
	}
}
