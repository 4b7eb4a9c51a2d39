package com.lantalia.mediaplayer;

import java.io.File;
import java.util.Vector;

/**
 * Wraps a native extractor that writes a subtitle track of a Matroska file to a .srt file; the
 * native library must have loaded (see checkLoadLibrary) before an instance is built.
 */
public class MatroskaSubtitleExtractor {
	private String mFileName = null;
	private boolean bCancel = false;
	private int mNativeContext;
	private static boolean bLoadLibrary = false;

	static
	{
		try {		
			bLoadLibrary = DiceLoadLibrary.LoadLibrary();
			if (bLoadLibrary) {
		    	// native_init runs only when the library load reported success; a false result or
		    	// an exception leaves bLoadLibrary false.
		    	native_init();
			}
		}
		catch (Exception e) {
			bLoadLibrary = false;
		}
	}
	
	/**
	* Default constructor.
	*/
	public MatroskaSubtitleExtractor() {
		bCancel = false;
		native_setup();
    }

	public static boolean checkLoadLibrary() {
		return bLoadLibrary;
	}

	/**
	 * Sets the data source (file path) to use.
	 *
	 * @param path              the path of the file.
	 */
	public void setDataSource(String path)
    {
		_setDataSource(path);
		// The path is recorded only after the native call returns, so if it throws, the previous
		// path is kept.
		mFileName = path;
    }

	public String getFilePath() {
		return mFileName;
	}
	/**
     * Release the MatroskaSubtitleExtractor resources.
     * If extraction was cancelled, the partially written .srt file is deleted.
     */
    public void subtitleExtract_finalize()
    {
    	_finalize();
    	if(bCancel)
    	{
    		// Swaps the last three characters for "srt", e.g. "/sdcard/movie.mkv" becomes
    		// "/sdcard/movie.srt"; this assumes a three-letter extension and a path set through
    		// setDataSource.
    		String subpath = mFileName.substring(0, mFileName.length() - 3);
    		subpath += "srt";
    		
    		File file = new File(subpath);
    		if(file.exists())
    		{
    			file.delete();
    		}
    	}
    }
    
    /**
     * Initialize.
     * @param iTrackIndex        		Track Index.
     */
    public long subtitleExtract_init(int iTrackIndex)
    {
    	// -1 is returned if the native call throws.
    	long ptr = -1;
    	try {
    		ptr = _init(iTrackIndex);
    	}
    	catch (Exception e) {
    	}
    	return ptr;
    }
    
    public long subtitleExtract_update()
    {
    	// -1 means cancelled or a native exception; once cancelled, _update is never called again.
    	long progress = -1;
		if(!bCancel)
		{
    		try {
    			progress = _update();
    		}
    		catch (Exception e) {
    		}
		}
		return progress;
    }

    /**
     * Cancle SubtitleExtractor
     */
    public void cancel()
    {
    	bCancel = true;
    }
    
    /**
     * Returns whether the SubtitleExtractor was cancelled.
     */
	public boolean isCancel()
	{
		return bCancel;
	}
	
    /**
     * Make sure the extractor is properly closed when there is no active
     * method call.
     */
    @Override
    protected void finalize() throws Throwable {
		try {
			native_finalize();
		} finally {
			super.finalize();
		}
    }

    /**
     * Gets the audio information from current data source.
     *
     * @return The audio information of the input media file. 
     */
    public Vector getAudioInfo() {
    	return _getAudioInfo();
	}	
	
    /**
     * Gets the language from current data source.
     *
     * @return The list of languages of the subtitle tracks in the input media
     *         file.
     */
	public Vector getLanguage() {
		Vector temp = _getLanguage();
		
		Vector result = new Vector();		
		// Keeps first-seen order and drops any later repeat of a non-null string already in
		// result.
		for(int i = 0;i < temp.size();i++)
		{
			String str = (String)temp.get(i);
			boolean add = false;
			
			//check the redundancy
			for(int j = 0;j < result.size();j++)
			{	
				if(str != null && str.equals(result.get(j)))
				{
					// add becomes true when str is already present, so it is skipped.
					add = true;
				}
			}
			if(!add)
			{
				result.add(str);
			}
		}
		return result;
	}

	private native long	_init(int iTrackIndex);
	private native long	_update();
	private native void	_setDataSource(String path);
    private native void _finalize();
    private native Vector _getAudioInfo();
    private native Vector _getLanguage();
    
    private native void native_setup();
    private static native void native_init();
    private final native void native_finalize();
}
