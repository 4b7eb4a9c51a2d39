/*
 * Plays one video at a time in a SurfaceView, forwarding MediaControl calls to a player engine
 * chosen by playerType. openVideo builds that engine only once videoUri and surfaceHolder are both
 * non-null, registers the listener objects built with this view, starts asynchronous preparation
 * and hands the view to the overlay controller. currentState follows the engine and targetState
 * records what callers asked for, so start, pause and seekTo made before preparation only record
 * their request. onMeasure sizes the view from the video size, screen size and aspectRatioMode,
 * and key, touch and trackball input shows or hides the overlay using the settings' lock state.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Map;

public class VideoView extends SurfaceView implements MediaControl {
	private String tag = "VideoView";
	Context context;
	PlayerEngine mediaPlayer = null;
	private Uri videoUri;
	/**
	 * Extra request headers for setDataSource; setVideoPath always sets them to null.
	 */
	private Map headers;
	/**
	 * Cached length; -1 means not yet known, and getDuration refills it from the engine.
	 */
	private int duration;
	/**
	 * Position held back while the engine cannot seek: seekTo stores it when not in playback state
	 * and clears it after a real seek, and suspend saves the current position here.
	 */
	int seekPosition;
	/**
	 * currentState as it was when suspend ran with background play on; resume reads it, and
	 * initView and release set it to 0.
	 */
	private int savedState;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Chooses the onMeasure branch: 0 to 4 each have their own sizing rule, and any other value
	 * fills the screen.
	 */
	private int aspectRatioMode;
	private DecoderType playerType;
	PlayerSettings settings = null;
	PlayerOverlay controller = null;
	OnDataReceivedListener externalPreparedListener;
	OnDataReceivedListener preparedListener;
	public static boolean pendingCodecRetry = false;
	public static boolean pendingCodecFallback = false;
	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;
	ProgressDialog2 bufferingDialog;
	/**
	 * When both are non-zero, mode 0 with a non-stock engine sizes the view by the ratio
	 * sarHeight/sarWidth.
	 */
	int sarWidth = 0;
	int sarHeight = 0;
	/**
	 * isInPlaybackState treats -1, 0 and 1 as not ready; openVideo sets 1 after prepareAsync,
	 * start sets 3, pause sets 4 and suspend sets 6.
	 */
	int currentState = 0;
	int targetState = 0;
	SurfaceHolder surfaceHolder = null;
	boolean canPause;
	boolean canSeekBack;
	boolean canSeekForward;
	CompletionListener2 externalCompletionListener;
	IntPairFilter externalErrorListener;
	/**
	 * Reset to 0 for each new engine; getBufferPercent reports it only while an engine exists.
	 */
	int bufferPercent;
	
	/**
	 * Built once per view, each holding this view, and registered with every new engine in
	 * openVideo; the next and previous click listeners go to the controller in attachController.
	 */
	private OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener2(this);
	private VideoSizeListener aspectRatioListener = new SizeChangedListener(this);
	private OnDataReceivedListener preparedListener2 = new PreparedListener(this);
	private CompletionListener2 completionListener = new CompletionListener(this);
	private IntPairFilter errorListener = new ErrorListener(this);
	private OnBufferingUpdateListener bufferingListener = new StateChangeListener(this);
	private OnInfoListener infoListener = new BufferingDialogListener(this);
    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
    private PlayerListener subtitleListener;
    private View.OnClickListener previousListener = new ResumeClickListener(this);
    private View.OnClickListener nextListener = new NextPlayClickListener(this);

	/**
	 * Passes false as the second argument, the same call openVideo makes before building a
	 * MediaPlayer.
	 */
	public static boolean updateCache(Context context)
	{
		return MediaPlayer.updateCache(context, false);
	}

	/**
	 * Only this constructor sets settings. start, suspend, updateLockState and the touch and key
	 * handlers read it, so views built from XML need it set before those are used.
	 */
	public VideoView(Context context, PlayerSettings settings) {
		super(context);
		this.context = context;
		this.settings = settings;
		initView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initView();
	}

	// releases the current player; the target state is cleared only when stopping
	void resetPlayer(boolean clearTargetState)
    {
    	// With no engine this does nothing, so neither state changes.
    	if(mediaPlayer != null)
    	{
    		mediaPlayer.reset();
    		mediaPlayer.release();
    		mediaPlayer = null;
        	currentState = 0;
        	
        	// openVideo passes false, so a start or pause requested before reopening survives the
        	// new engine.
        	if (clearTargetState)
        	{
        		targetState = 0;
        	}
    	}
    }

    private void initView() {
        videoWidth = 0;
        videoHeight = 0;
        // Surface events reach SurfaceCallback, which is built with this view.
        getHolder().addCallback(surfaceCallback);
        // setPlayerType switches this to SURFACE_TYPE_NORMAL for the SOFTWARE engine.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = 0;
        targetState  = 0;
        savedState = 0;
    	preparedListener = null;
    	aspectRatioMode = 0;
        
    	// screen h/w
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	// Read once here and read again on every onMeasure.
    	screenWidth = wm.getDefaultDisplay().getWidth();
    	screenHeight = wm.getDefaultDisplay().getHeight();
    	
    	playerType	= DecoderType.DEFAULT;
    	
    	// The view draws nothing itself; frames go to the surface the engine is given in
    	// openVideo.
    	setWillNotDraw(true);
    }

    final void openVideo() {
        // Returns silently until both a URI and a surface holder exist, so setVideoPath before the
        // surface is ready opens nothing.
        if (videoUri == null || surfaceHolder == null) {
            return;
        }
        
        // ask the music service to pause its playback
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);

        // Drops any previous engine but keeps targetState.
        resetPlayer(false);
        
        try {
        	// STOCKMP4 and DEFAULT both refresh the cache and build a MediaPlayer, DEFAULT also
        	// calling setUseModifyExtractor; any other type falls back to a plain MediaPlayer and
        	// is recorded as DEFAULT, which changes how onMeasure treats it.
        	switch(playerType)
        	{
        	case STOCKMP4:
            	MediaPlayer.updateCache(context, false);
        		mediaPlayer = new MediaPlayer();
        		break;
        	case STOCK:
        		mediaPlayer = new MediaPlayerAdapter();
        		break;
        	case SOFTWARE:
        		SoftwarePlayer.setContext(context);
        		mediaPlayer = new SoftwarePlayer();
        		break;
        	case DEFAULT:
        		MediaPlayer.updateCache(context, false);
        		mediaPlayer = new MediaPlayer();
        		mediaPlayer.setUseModifyExtractor();
        		break;
        	default:
        		MediaPlayer.updateCache(context, false);
        		mediaPlayer = new MediaPlayer();
        		playerType = DecoderType.DEFAULT;
        		break;
        		
        	}
            // Listeners are set before setDataSource and prepareAsync, so a failure or completion
            // of preparation reaches this view's listeners.
            mediaPlayer.setOnPreparedListener(preparedListener2);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnVideoAspectRatioChangedListener(aspectRatioListener);
            // Forces getDuration to query the new engine instead of returning the old clip's
            // length.
            duration = -1;
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnSubtitleUpdateListener(subtitleListener);
            bufferPercent = 0;

            mediaPlayer.setDataSource(context, videoUri, headers);
            
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            
            // prepareAsync returns before preparation ends; state 1 keeps isInPlaybackState false
            // until then.
            currentState = 1;
            
            attachController();
        } catch (IOException ex) {
            Log.w(tag, "Unable to open content: " + videoUri, ex);
            errorListener.onError(1, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Log.w(tag, "Unable to open content: " + videoUri, ex);
            errorListener.onError(1, 0);
            return;
        } catch (SecurityException ex)
        {
            errorListener.onError(110706, 0);
        	return;
        } catch (RuntimeException ex)
        {
        	errorListener.onError(1, 0);
        }
        
    }
    
    private void attachController()
    {
        // Called from both openVideo and setController, so whichever of the two runs last
        // completes the wiring.
        if (mediaPlayer == null || controller == null)
        {
            return;
        }
        
        controller.setMediaPlayer(this);
        // The controller anchors to the parent when it is a View, otherwise to this view.
        View anchorView = (getParent() instanceof View) ? (View) getParent() : this;
        controller.setAnchorView(anchorView);
        // Right after openVideo currentState is 1, so the controller starts disabled.
        controller.setEnabled(isInPlaybackState());
        controller.setNextPrevListeners(nextListener, previousListener);
    }
    
    final String getPath()
    {
    	String path = "";
    	try
    	{
    		path = (videoUri.getScheme() == null) ? videoUri.toString() : videoUri.getPath();
    	}
    	catch (Exception e)
    	{
    		
    	}
		return path;
    }

    /**
     * Toggles the controls: hides them when shown; otherwise shows them locked while the settings
     * report the screen lock, unlocked if not. Callers must check controller; settings must be set.
     */
    void updateControllerState()
    {
		controller.setControlState(controller.isShowing()? ControlVisibility.HIDE : (settings.isLocked()? ControlVisibility.LOCK_SHOW : ControlVisibility.UNLOCK_SHOW));
    }

    /**
     * The engines report no stream capabilities, so a prepared stream can always pause and seek.
     */
    final void updateMediaInfo()
    {
    	canPause = canSeekBack = canSeekForward = true;
    }

    private boolean isInPlaybackState() {
        // True only with an engine whose state is none of -1, 0 and 1, so 3, 4 and 6 all count as
        // ready.
        return (mediaPlayer != null &&
                currentState != -1 &&
                currentState != 0 &&
                currentState != 1);
    }

	@Override
    public final void start() {
        if (isInPlaybackState()) {
        	// Reads settings whenever a controller is set, so settings must be non-null then.
        	if (controller != null) controller.setControlState(settings.isLocked()? ControlVisibility.LOCK_SHOW : ControlVisibility.UNLOCK_SHOW);
            mediaPlayer.start();
            if (controller != null) controller.updatePlayPauseIcon();
            currentState = 3;
        }
        // Recorded even when not ready, so the request can be acted on once the engine is
        // prepared.
        targetState = 3;
    }

	@Override
    public final void pause() {
        if (isInPlaybackState()) {
            // Only a playing engine is paused; otherwise currentState is left as it was while
            // targetState still becomes 4.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (controller != null) controller.updatePlayPauseIcon();
                currentState = 4;
            }
        }
        targetState = 4;
    }

	@Override
    public final void setAspectRatioMode(int mode) {
    	// Needs existing layout params, so the view must already be placed in a layout;
    	// setLayoutParams then requests a new layout so onMeasure runs with the new mode.
    	ViewGroup.LayoutParams lp = this.getLayoutParams();
    	lp.width = ViewGroup.LayoutParams.FILL_PARENT;
    	lp.height = ViewGroup.LayoutParams.FILL_PARENT;
    	aspectRatioMode = mode;
    	this.setLayoutParams(lp);
    }

	@Override
    public final int getDuration() {
    	
        if (isInPlaybackState()) {
        	// The first positive engine value is cached; while the engine reports 0 or less, every
        	// call asks it again.
        	if (duration > 0)
        	{
        		return duration;
        	}
        	else
        	{
        		duration = mediaPlayer.getDuration();
        		return duration;
        	}
        }
        else
        {
        	duration = -1;
        	return duration;
        }
    }

	@Override
    public final int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

	@Override
    public final void seekTo(int position) {
        // Before preparation the position is only stored, and seekPosition goes back to 0 after a
        // real seek.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
            seekPosition = 0;
        } else {
        	seekPosition = position;
        }
        // The subtitle listener gets whole seconds, even before preparation: 61500 ms becomes 61.
        if (subtitleListener != null) subtitleListener.onSeek(position/1000);
    }
    
    /**
     * Tells the subtitle listener the current second, as seekTo does, so the shown subtitle is
     * looked up again after its timing or position changed.
     */
    final void redrawSubtitle() {
        if (subtitleListener != null) subtitleListener.onSeek(getCurrentPosition()/1000);
    }

    public final void setSubtitleTrack(int track) {
    	if (mediaPlayer != null) mediaPlayer.setSubtitleIndex(track);
    }
    
    public final void showMessage(String message, float textSize) {
    	if (controller != null) controller.showMessage(message, textSize);
    }
    
    public final void setAudioTrack(int track) {
    	if (mediaPlayer != null) mediaPlayer.setAudioTrack(track);
    }
    
	@Override
    public final void setPlaybackSpeed(int mode) {
    	if (mediaPlayer != null) mediaPlayer.setSpeed(mode);
    }

	@Override
    public final boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

	@Override
    public final int getBufferPercent() {
        // 0 when no engine exists, even if an old percentage is still stored.
        return ((mediaPlayer != null)? bufferPercent : 0);
    }
    
    public final void setSubtitleListener(PlayerListener listener) {
    	subtitleListener = listener;
    }

	@Override
    public final boolean canPause() {
        return canPause;
    }

	@Override
    public final boolean canSeekBackward() {
        return canSeekBack;
    }

	@Override
    public final boolean canSeekForward() {
        return canSeekForward;
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys are excluded so they go straight to the superclass.
		boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_MENU &&
                keyCode != KeyEvent.KEYCODE_CALL &&
                keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && isKeyCodeSupported && controller != null)
        {
            // Headset hook and play/pause toggle playback and consume the key, showing unlocked
            // controls on pause and hiding them on start.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
            {
                if (mediaPlayer.isPlaying())
                {
                    pause();
                    if (controller != null) controller.setControlState(ControlVisibility.UNLOCK_SHOW);
                }
                else
                {
                    start();
                    if (controller != null) controller.setControlState(ControlVisibility.HIDE);
                }
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying())
            {
                pause();
                if (controller != null) controller.setControlState(ControlVisibility.UNLOCK_SHOW);
            }
            else
            {
            	// Any other key toggles the controls and is also passed on.
            	updateControllerState();
            }
        }

        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		try
		{
			// Refreshed on each measure; if the lookup throws, the previous screen size is kept.
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			screenWidth = wm.getDefaultDisplay().getWidth();
			screenHeight = wm.getDefaultDisplay().getHeight();
		}
		catch(Exception e)
		{
		}

        // getDefaultSize gives the spec size under AT_MOST or EXACTLY and the video size only when
        // unspecified.
        width = getDefaultSize(videoWidth, widthMeasureSpec);
        height = getDefaultSize(videoHeight, heightMeasureSpec);
        
        if (videoWidth >0 && videoHeight > 0) {
        	
        	// Fits the video aspect inside width by height by comparing cross-products: a 1280x720
        	// video in 1080x1080 gives 1280*1080 > 720*1080, so height becomes 720*1080/1280 =
        	// 607.
        	if ( videoWidth * height  > videoHeight * width ) {
                    height = videoHeight * width / videoWidth;
                } else if ( videoWidth * height  < videoHeight * width ) {
                    width = videoWidth * height / videoHeight;
                }   
        	}
        

        // Until the engine reports a video size, the fitted default size is used.
        if (this.videoWidth != 0 && videoHeight != 0)
        {
		    if (aspectRatioMode == 0) {
		        // Stock engines keep the fitted size; other engines with a SAR use the full screen
		        // width, and the height from the SAR ratio, when that height fits: SAR 16:9 on
		        // 1920x1080 gives 1920*9/16 = 1080, so 1920x1080.
		        if(playerType == DecoderType.STOCK || playerType == DecoderType.STOCKMP4) {
		        	setMeasuredDimension(width, height);
		        } else if (this.sarWidth != 0 && this.sarHeight != 0)  {
		    		if (screenHeight >= screenWidth * this.sarHeight / this.sarWidth ) {
		    		    setMeasuredDimension(screenWidth, screenWidth * this.sarHeight / this.sarWidth);
		    		} else {
		    			setMeasuredDimension(width, height);
		    		}
		        } else {
		        	setMeasuredDimension(width, height);
		        } 
		    } else if (aspectRatioMode == 1) {
		    	// Mode 1 forces 4:3. At full width on 1920x1080, 1080*4/3 = 1440 fits, giving
		    	// 1440x1080; when the screen is narrower than 4:3, the fitted size stays.
		    	if (width >= screenWidth) {
		    		if(screenWidth >= screenHeight * 4 / 3)  {
		    	    	setMeasuredDimension(screenHeight * 4 / 3, screenHeight);
		            } else {
		            	setMeasuredDimension(width, height);
		            }
		    	} else {
		    		if (screenHeight >= screenWidth * 3 / 4 ) {
			    	    setMeasuredDimension(screenWidth, screenWidth * 3 / 4);
			    		} else {
			    			setMeasuredDimension(width, height);
			    	    }
		    	}
		    } else if (aspectRatioMode == 2) {
		    	// Mode 2 forces 16:9 in the same way, using width*9/16 for the height when the
		    	// screen is too narrow for a height-limited box.
		    	if (width >= screenWidth) {
		    		if(screenWidth >= screenHeight * 16 / 9)  {
		    	    	setMeasuredDimension(screenHeight * 16 / 9, screenHeight);
		            } else {
		            	setMeasuredDimension(width, width * 9 / 16);
		            }
		    	} else {
		    		if (screenHeight >= screenWidth * 9 / 16 ) {
			    	    setMeasuredDimension(screenWidth, screenWidth * 9 / 16);
			    		} else {
			    			setMeasuredDimension(width, height);
			    	    }
		    	}
		    } else if (aspectRatioMode == 3) {
		    	// Mode 3 forces 2.35:1, computing with *235/100 and *100/235 to stay in integer
		    	// math.
		    	if (width >= screenWidth) {
		    		if(screenWidth >= screenHeight * 235 / 100)  {
		    	    	setMeasuredDimension(screenHeight * 235 / 100, screenHeight);
		            } else {
		            	setMeasuredDimension(width, width * 100 / 235);
		            }
		    	} else {
		    		if (screenHeight >= screenWidth * 100 / 235 ) {
			    	    setMeasuredDimension(screenWidth, screenWidth * 100 / 235);
			    		} else {
			    			setMeasuredDimension(width, height);
			    	    }
		    	}
		    } else if (aspectRatioMode == 4) {
		    	// Mode 4 shows the video at its own pixel size unless it is larger than the screen
		    	// in either direction, in which case the fitted size is used.
		    	if(videoWidth > screenWidth || videoHeight > screenHeight) {
		    		setMeasuredDimension(width, height);
		    	} else {
		    		setMeasuredDimension(videoWidth, videoHeight);
		    	}
		    } else {
		    	// Any other mode fills the whole screen, ignoring the video aspect.
		    	setMeasuredDimension(screenWidth, screenHeight);
		    }
        }
        else
        {
        	setMeasuredDimension(width, height);
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger-up action toggles the controls; returning false leaves the event
		// unconsumed.
		if (event.getAction() == MotionEvent.ACTION_UP && isInPlaybackState() && controller != null) {
			updateControllerState();
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (isInPlaybackState() && controller != null) {
			updateControllerState();
		}
		return false;
	}

	public final void release() {
		if (mediaPlayer != null) {
			// Stop, reset and release errors are ignored so the fields below are still cleared;
			// unlike resetPlayer, this also clears savedState.
			try{
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			}
			catch(Exception e)
			{}
			mediaPlayer = null;

			currentState = 0;
			targetState = 0;
			savedState = 0;
		}
	}

	@Override
	public final void showSubtitleSyncPanel() {
		if (controller != null) {
			// Controls are hidden before the sync panel is shown.
			controller.setControlState(ControlVisibility.HIDE);
			controller.showSubtitleSyncPanel();
		}
	}

	public final void suspend() {
		if (mediaPlayer != null) {
			// Keeps the position so playback can later continue from it.
			seekPosition = mediaPlayer.getCurrentPosition();
		}
		// With background play, currentState is saved and both states become 6; isInPlaybackState
		// still counts 6 as ready, so playback calls keep reaching the engine. Without it, only
		// pause runs and savedState is left unchanged.
		if (settings.getBackGroundPlay() == true) {
			savedState = currentState;
			currentState = 6;
			targetState  = 6;
		} else
			pause();
	}

	public final void resume() {
		// Acts only when savedState is 3 or 4; any other value, including the 0 set by initView
		// and release, does nothing.
		if (savedState == 3) 
			start();
		else if (savedState == 4) 
			pause();
	}

	public final void setSeekPosition(int position) {
		this.seekPosition = position;
	}

	public final void setExternalPreparedListener(OnDataReceivedListener externalPreparedListener) {
		this.externalPreparedListener = externalPreparedListener;
	}

	public final void setExternalCompletionListener(CompletionListener2 externalCompletionListener) {
		this.externalCompletionListener = externalCompletionListener;
	}

	public final void setExternalErrorListener(IntPairFilter externalErrorListener) {
		this.externalErrorListener = externalErrorListener;
	}

	public final void setPlayerType(DecoderType type) {
		playerType = type;
		// Only SOFTWARE changes the holder type; the new type takes effect at the next openVideo.
		if(type == DecoderType.SOFTWARE)
		{
    		getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		}
	}
	public final DecoderType getPlayerType() {
		return playerType;
	}

	public final void setVideoPath(String path) {
		// A plain path has no scheme, which getPath relies on to return it whole.
		videoUri = Uri.parse(path);
		headers = null;
        seekPosition = 0;
        // Opens now if the surface already exists; requestLayout then remeasures for the new clip.
        openVideo();
        requestLayout();
        invalidate();
    }

	public final void setController(PlayerOverlay controller) {
		if (this.controller != null)
        {
            // The old controller is hidden before it is replaced.
            this.controller.setControlState(ControlVisibility.HIDE);
        }
        this.controller = controller;
        attachController();
    }

	public final void setSubtitleSyncEnabled(boolean enable) {
		if (controller != null) {
			controller.setSubtitleSyncEnabled(enable);
        }
    }
	
	public final void updateLockState() {
		if (controller != null) {
			controller.setControlState(settings.isLocked()? ControlVisibility.LOCK_SHOW : ControlVisibility.UNLOCK_SHOW);
        }
    }
}
