/*
 * Drives a native software decoder behind the PlayerEngine interface. Most playback calls go
 * straight to native methods. start, pause, stop, release and reset first update the
 * keep-screen-on state, which setDisplay and setScreenOnWhilePlaying also feed. Native events
 * arrive on the static postEventFromNative, which finds the player through a WeakReference and
 * queues the event on mEventHandler's looper. The class initialiser loads the library and runs
 * native_init once, before any instance can exist.
 */
package com.lantalia.mediaplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Java front end to the software decoder. It mirrors MediaPlayer: native events come back through
 * postEventFromNative and are posted to mEventHandler, and an EventLoopThread waits for them until
 * waitEvent0 returns false after release.
 */
public class SoftwarePlayer implements PlayerEngine {
	/**
	 * True only when the library loaded and native_init then returned without an exception; the
	 * catch resets it to false for either failure.
	 */
	private static boolean bLoadLibrary = false;
	private static Context sContext = null;

	static {
		try {
			bLoadLibrary = DiceLoadLibrary.softwareLoadLibrary();
			if (bLoadLibrary) {
				native_init();
			}
		} catch (Exception e) {
			bLoadLibrary = false;
		}
	}

	/**
	 * Null only when neither the creating thread nor the process has a looper; postEventFromNative
	 * then drops every event.
	 */
	private SoftwarePlayerEventHandler mEventHandler;
	private boolean mScreenOnWhilePlaying;
	/**
	 * Set true by start and false by stop, pause, release and reset; the screen stays on only
	 * while both this and mScreenOnWhilePlaying are true.
	 */
	private boolean mStayAwake;

	int mNativeContext;
	SurfaceHolder mSurfaceHolder;
	Bitmap m_bitmap;
	OnDataReceivedListener mOnPreparedListener;
	CompletionListener2 mOnCompletionListener;
	OnBufferingUpdateListener mOnBufferingUpdateListener;
	PlayerListener mOnSubtitleUpdateListener;
	OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	IntPairFilter mOnErrorListener;
	OnInfoListener mOnInfoListener;
	VideoSizeListener mOnVideoAspectRatioChangedListener;
	PlayerCallback mOnUseBitmapRendererListener;
	PanelListener mOnBitmapUpdateListener;

	/**
	 * The context the decoder works in; it is set before each player is created.
	 */
	static void setContext(Context context) {
		sContext = context;
	}

	public SoftwarePlayer() {
		Looper looper;
		// Events go to the creating thread's looper if it has one, else to the main looper.
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new SoftwarePlayerEventHandler(this, this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new SoftwarePlayerEventHandler(this, this, looper);
		} else {
			mEventHandler = null;
		}
		m_bitmap = null;

		// The player is handed over inside a WeakReference, which postEventFromNative unwraps, so
		// native code does not keep a collected player reachable.
		native_setup(new WeakReference<SoftwarePlayer>(this));

		// Started only after native_setup has returned, so the event loop never waits on a player
		// that has not been set up.
		new EventLoopThread(this).start();
	}

	public native void setDataSource(String path);

	public native void setDataSource(String path, Map headers);

	public native void setDataSource(FileDescriptor fd, long offset, long length);

	@Override
	public void setDataSource(Context context, Uri uri, Map headers) throws IOException {
		// The same resolution as MediaPlayer: a bare path or file: URI goes to native as a path,
		// any other scheme through the ContentResolver, then as the URI string.
		final String scheme = uri.getScheme();
		if (scheme == null) {
			setDataSource(uri.toString());
		} else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
			setDataSource(uri.getPath());
		} else {
			AssetFileDescriptor fd = null;
			try {
				fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
				if (fd == null) {
					// A provider that returns no descriptor ends the call with no source set and
					// no fallback.
					return;
				}
				setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
				// The return inside try still runs the finally, so the descriptor is closed after
				// the native call returns.
				return;
			} catch (SecurityException ex) {
			} catch (IOException ex) {
			} finally {
				if (fd != null) {
					fd.close();
				}
			}
			// Reached when opening the descriptor threw SecurityException or IOException, for
			// example an http URI that no content provider serves; the URI string and headers then
			// go to native code.
			setDataSource(uri.toString(), headers);
		}
	}

	@Override
	public native void prepareAsync();

	@Override
	public void start() {
		stayAwake(true);
		_start();
	}

	private native void _start();

	@Override
	public void stop() {
		stayAwake(false);
		_stop();
	}

	private native void _stop();

	@Override
	public void pause() {
		stayAwake(false);
		_pause();
	}

	private native void _pause();

	@Override
	public native boolean isPlaying();

	@Override
	public native int getVideoWidth();

	@Override
	public native int getVideoHeight();

	@Override
	public native int getCurrentPosition();

	@Override
	public native int getDuration();

	@Override
	public native void seekTo(int msec);

	@Override
	public native void setSpeed(int iSpeed);

	@Override
	public native void setAudioStreamType(int streamtype);

	/**
	 * The software decoder has no modified extractor to switch to.
	 */
	@Override
	public void setUseModifyExtractor() {
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		mSurfaceHolder = sh;
		// A null holder passes a null surface to native code, and the keep-screen-on flag is then
		// applied to the new holder.
		_setVideoSurface(sh != null ? sh.getSurface() : null);
		updateSurfaceScreenOn();
	}

	private native void _setVideoSurface(Surface surface);

	boolean updateBitmap(Bitmap bm) {
		return nativeUpdateBitmap(bm);
	}

	private native boolean nativeUpdateBitmap(Bitmap bm);

	@Override
	public void setAudioTrack(int trackIndex) {
		_setAudioTrack(trackIndex);
	}

	private native void _setAudioTrack(int trackIndex);

	@Override
	public void setSubtitleIndex(int trackIndex) {
		_setSubtitleIndex(trackIndex);
	}

	private native void _setSubtitleIndex(int trackIndex);

	final void stayAwake(boolean awake) {
		mStayAwake = awake;
		updateSurfaceScreenOn();
	}

	private void updateSurfaceScreenOn() {
		if (mSurfaceHolder != null) {
			// Example: setScreenOnWhilePlaying(true) followed by start() gives true && true and
			// keeps the screen on; a later pause() clears mStayAwake and turns it off.
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		// The guard skips the surface update when the value has not changed.
		if (mScreenOnWhilePlaying != screenOn) {
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	@Override
	public void release() {
		stayAwake(false);
		// Listeners are cleared before native release, so later events find no listener.
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnVideoSizeChangedListener = null;
		m_bitmap = null;
		_release();
	}

	private native void _release();

	@Override
	public void reset() {
		stayAwake(false);
		_reset();
		// Messages queued before the reset are removed, so events from the old playback are not
		// delivered after it.
		mEventHandler.removeCallbacksAndMessages(null);
	}

	private native void _reset();

	private static native void native_init();

	private native void native_setup(Object player);

	private native void native_finalize();

	/**
	 * Blocks until the next native event and posts it; returns false once the player is released.
	 */
	native boolean waitEvent0();

	private static void postEventFromNative(Object player_ref, int what, int arg1, int arg2, Object obj) {
		// The reference given to native_setup comes back here; a cleared reference means the
		// player was collected, and the event is ignored.
		SoftwarePlayer sp = (SoftwarePlayer) ((WeakReference) player_ref).get();
		if (sp == null) {
			return;
		}
		if (sp.mEventHandler != null) {
			Message m = sp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			// Sending through the handler moves delivery from the native calling thread to the
			// handler's looper thread.
			sp.mEventHandler.sendMessage(m);
		}
	}

	@Override
	protected void finalize() {
		// Lets native code free what it holds for this player when the garbage collector finalizes
		// the object.
		native_finalize();
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	@Override
	public void setOnCompletionListener(CompletionListener2 listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	@Override
	public void setOnSubtitleUpdateListener(PlayerListener listener) {
		mOnSubtitleUpdateListener = listener;
	}

	@Override
	public void setOnErrorListener(IntPairFilter listener) {
		mOnErrorListener = listener;
	}

	@Override
	public void setOnPreparedListener(OnDataReceivedListener listener) {
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	@Override
	public void setOnVideoAspectRatioChangedListener(VideoSizeListener listener) {
		mOnVideoAspectRatioChangedListener = listener;
	}
}
