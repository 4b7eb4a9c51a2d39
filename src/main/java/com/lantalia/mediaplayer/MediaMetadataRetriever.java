package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.Vector;

/**
 * MediaMetadataRetriever class provides a unified interface for retrieving frame 
 * and meta data from an input media file.
 */
public class MediaMetadataRetriever
{
	private int mNativeContext;
	/**
	 * Keys for extractMetadata(int).
	 */
	public static final int METADATA_KEY_DURATION = 1;
    public static final int METADATA_KEY_NUM_AUDIO_TRACKS = 2;
    public static final int METADATA_KEY_NUM_SUBTITLE_TRACKS = 3;
    public static final int METADATA_KEY_NUM_CODECID = 4;
    public static final int METADATA_KEY_DISPLAY_WIDTH = 5;
    public static final int METADATA_KEY_DISPLAY_HEIGHT = 6;
    private static boolean bLoadLibrary = false;


	static 
	{
		try {		
			// Unlike the other classes here, this one loads through softwareLoadLibrary;
			// native_init also receives the platform SDK level.
			if (bLoadLibrary = DiceLoadLibrary.softwareLoadLibrary()) {
		    	native_init(Build.VERSION.SDK_INT);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			bLoadLibrary = false;
		}
	}

	
	  public static boolean checkLoadLibrary() {
	    	return bLoadLibrary;
	    }
    /**
     * Default constructor.
     */
    public MediaMetadataRetriever() 
    {
        // Needs the native library; when checkLoadLibrary() is false this native call throws
        // UnsatisfiedLinkError.
        native_setup();
    }

    /**
     * Sets the data source (file path) to use.
     *
     * @param path              the path of the file.
     */
    public native void setDataSource(String path);
  

    /**
     * Call this method after setDataSource(). Returns a frame close to the
     * given time position as a bitmap.
     *
     * @param timeUs The time position where the frame will be retrieved.
     *
     * @return A Bitmap containing a representative video frame, which
     *         can be null, if such a frame cannot be retrieved.
     */
    public Bitmap getFrameAtTime(long timeUs)
    {
    	return _getFrameAtTime(timeUs);
    }

    public native Vector getTrackInfo(); 
	public native String extractMetadata(int key);
    private native Bitmap _getFrameAtTime(long timeUs);

    /**
     * Call it when one is done with the object. This method releases the memory
     * allocated internally.
     */
    public native void release();

    
    private static final int   EMBEDDED_PICTURE_TYPE_ANY   = 0XFFFF; 
    
    private native final void native_setup();
    private native final void native_finalize();
    private static native void native_init(int sdkVersion);
    
    /**
     * Make sure you call release() explicitly after you are done using this MediaMetadataRetriever
     * object.
     */
	@Override
    protected void finalize() throws Throwable {
        try {
        	// super.finalize still runs if native_finalize throws.
        	native_finalize();
        } finally {
            super.finalize();
        }
    }
}
