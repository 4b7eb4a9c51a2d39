package com.lantalia.mediaplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

/**
 * Java front end to a native player. Native events come back through postEventFromNative and are
 * posted to mEventHandler.
 */
public class MediaPlayer implements PlayerEngine {
	private static boolean bLoadLibrary = false;

	static {
		try {
			bLoadLibrary = DiceLoadLibrary.LoadLibrary();
			if (bLoadLibrary) {
				// native_init runs only after a successful library load; any exception leaves
				// bLoadLibrary false.
				native_init();
			}
		} catch (Exception e) {
			bLoadLibrary = false;
		}
	}

	/**
	 * Interface token written at the head of every request Parcel built by newRequest.
	 */
	private static final String IMEDIA_PLAYER = "android.media.IMediaPlayer";
	private MediaPlayerEventHandler mEventHandler;
	private PowerManager.WakeLock mWakeLock = null;
	private boolean mScreenOnWhilePlaying;
	private boolean mStayAwake;

	public static boolean checkLoadLibrary() {
		return bLoadLibrary;
	}

	public static native boolean getCache(Context context);

	public static native boolean updateCache(Context context, boolean isRefresh);

	/**
	 * Default constructor. Consider using one of the create() methods for
	 * synchronously instantiating a MediaPlayer from a Uri or resource.
	 * <p>
	 * When done with the MediaPlayer, you should call {@link #release()}, to
	 * free the resources.
	 */
	public MediaPlayer() {
		Looper looper;
		// Events go to the creating thread's looper if it has one, else to the main looper; with
		// neither, postEventFromNative drops every event.
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new MediaPlayerEventHandler(this, this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new MediaPlayerEventHandler(this, this, looper);
		} else {
			mEventHandler = null;
		}
		m_bitmap = null;

		/*
		 * Native setup requires a weak reference to our object.
		 */
		native_setup(new WeakReference<MediaPlayer>(this));

		// Each instance starts its own MediaEventThread.
		MediaEventThread t = new MediaEventThread(this);
		t.start();
	}

	/**
	 * Convenience method to create a MediaPlayer for a given resource id. On
	 * success, {@link #prepare()} will already have been called and must not be
	 * called again.
	 * <p>
	 * When done with the MediaPlayer, you should call {@link #release()}, to
	 * free the resources.
	 * </p>
	 * 
	 * @param context
	 *            the Context to use
	 * @param resid
	 *            the raw resource id (<var>R.raw.<something></var>) for the
	 *            resource to use as the datasource
	 * @return a MediaPlayer object, or null if creation failed
	 */
	public static MediaPlayer create(Context context, int resid) {
		try {
			AssetFileDescriptor fd = context.getResources()
					.openRawResourceFd(resid);
			if (fd == null) {
				return null;
			}
			MediaPlayer mp = new MediaPlayer();
			// Uses getLength, not getDeclaredLength as the Uri path does.
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
					fd.getLength());
			// Closed before prepare; setDataSource allows closing the descriptor as soon as it
			// returns.
			fd.close();
			mp.prepare();
			return mp;
		} catch (IOException ex) {
			Log.v(TAG, "create failed:", ex);
			// fall through
		} catch (IllegalArgumentException ex) {
			Log.v(TAG, "create failed:", ex);
			// fall through
		} catch (SecurityException ex) {
			Log.v(TAG, "create failed:", ex);
			// fall through
		}

		// Only IOException, IllegalArgumentException and SecurityException become null; other
		// exceptions propagate.
		return null;
	}

	/**
	 * Convenience method to create a MediaPlayer for a given Uri. On success,
	 * {@link #prepare()} will already have been called and must not be called
	 * again.
	 * <p>
	 * When done with the MediaPlayer, you should call {@link #release()}, to
	 * free the resources.
	 * </p>
	 * 
	 * @param context
	 *            the Context to use
	 * @param uri
	 *            the Uri from which to get the datasource
	 * @return a MediaPlayer object, or null if creation failed
	 */
	public static MediaPlayer create(Context context, Uri uri) {
		return create(context, uri, null);
	}

	/**
	 * Convenience method to create a MediaPlayer for a given Uri. On success,
	 * {@link #prepare()} will already have been called and must not be called
	 * again.
	 * <p>
	 * When done with the MediaPlayer, you should call {@link #release()}, to
	 * free the resources.
	 * </p>
	 * 
	 * @param context
	 *            the Context to use
	 * @param uri
	 *            the Uri from which to get the datasource
	 * @param holder
	 *            the SurfaceHolder to use for displaying the video
	 * @return a MediaPlayer object, or null if creation failed
	 */
	public static MediaPlayer create(Context context, Uri uri,
			SurfaceHolder holder) {
		try {
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(context, uri);
			if (holder != null) {
				mp.setDisplay(holder);
			}
			mp.prepare();
			return mp;
		} catch (IOException ex) {
			Log.v(TAG, "create failed:", ex);
			// fall through
		} catch (IllegalArgumentException ex) {
			Log.v(TAG, "create failed:", ex);
			// fall through
		} catch (SecurityException ex) {
			Log.v(TAG, "create failed:", ex);
			// fall through
		}

		return null;
	}

	/**
	 * Sets the data source (file-path or http/rtsp URL) to use.
	 * 
	 * @param path
	 *            the path of the file, or the http/rtsp URL of the stream you
	 *            want to play
	 */
	public native void setDataSource(String path);

	public native void setDataSource(String path, Map headers);

	/**
	 * Sets the data source (file-path or http/rtsp URL) to use.
	 * 
	 * @param context
	 *            the Context to use when resolving the Uri
	 * @param uri
	 *            the Content URI of the data you want to play
	 */
	public void setDataSource(Context context, Uri uri) throws IOException {
		setDataSource(context, uri, null);
	}

	/**
	 * Sets the data source (file-path or http/rtsp URL) to use.
	 * 
	 * @param context
	 *            the Context to use when resolving the Uri
	 * @param uri
	 *            the Content URI of the data you want to play
	 * @param headers
	 *            the headers to be sent together with the request for the data
	 *            when the content cannot be opened on the client side
	 */
	@Override
	public void setDataSource(Context context, Uri uri, Map headers) throws IOException {
		// No scheme: the string goes to native as-is. file: only the path is passed. Any other
		// scheme is opened through the ContentResolver first.
		final String scheme = uri.getScheme();
		if (scheme == null) {
			setDataSource(uri.toString());
		} else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
			setDataSource(uri.getPath());
		} else {
			AssetFileDescriptor fd = null;
			try {
				ContentResolver resolver = context.getContentResolver();
				fd = resolver.openAssetFileDescriptor(uri, "r");
				if (fd == null) {
					// A null descriptor returns without setting any data source.
					return;
				}
				// A negative declared length means the extent is unknown, so the whole descriptor
				// is used.
				if (fd.getDeclaredLength() < 0) {
					setDataSource(fd.getFileDescriptor());
				} else {
					setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
							fd.getDeclaredLength());
				}
				// The finally block still closes fd after this return.
				return;
			} catch (SecurityException ex) {
			} catch (IOException ex) {
			} finally {
				if (fd != null) {
					fd.close();
				}
			}

			// Reached only after a SecurityException or IOException; the Uri string and headers
			// are then handed to native.
			Log.v(TAG, "Couldn't open file on client side, trying server side");

			setDataSource(uri.toString(), headers);
		}
	}

	/**
	 * Sets the data source (FileDescriptor) to use. It is the caller's
	 * responsibility to close the file descriptor. It is safe to do so as soon
	 * as this call returns.
	 * 
	 * @param fd
	 *            the FileDescriptor for the file you want to play
	 */
	public void setDataSource(FileDescriptor fd) {
		// intentionally less than LONG_MAX
		setDataSource(fd, 0, 0x7ffffffffffffffL);
	}

	/**
	 * Sets the data source (FileDescriptor) to use. It is the caller's
	 * responsibility to close the file descriptor. It is safe to do so as soon
	 * as this call returns.
	 * 
	 * @param fd
	 *            the FileDescriptor for the file you want to play
	 * @param offset
	 *            the offset into the file where the data to be played starts,
	 *            in bytes
	 * @param length
	 *            the length in bytes of the data to be played
	 */
	public native void setDataSource(FileDescriptor fd, long offset,
			long length);

	/**
	 * Prepares the player for playback, asynchronously. After setting the data
	 * source and the display surface, you need to either call prepare() or
	 * prepareAsync().
	 */
	@Override
	public native void prepareAsync();

	/**
	 * Prepares the player for playback, synchronously. After setting the data
	 * source and the display surface, you need to either call prepare() or
	 * prepareAsync().
	 */
	public native void prepare();

	public native Bitmap getFrameAt(int msec);

	/**
	 * Starts or resumes playback.
	 */
	@Override
	public void start() {
		// The wake lock and screen-on state are taken before native start; stop and pause drop
		// them first.
		stayAwake(true);
		_start();
	}

	private native void _start();

	/**
	 * Stops playback.
	 */
	@Override
	public void stop() {
		stayAwake(false);
		_stop();
	}

	private native void _stop();

	/**
	 * Pauses playback. Call start() to resume.
	 */
	@Override
	public void pause() {
		stayAwake(false);
		_pause();
	}

	private native void _pause();

	public boolean suspend() {
		// Only a non-negative native result counts as success; pending event messages are then
		// discarded.
		if (native_suspend_resume(true) >= 0) {
			stayAwake(false);
			mEventHandler.removeCallbacksAndMessages(null);
			return true;
		}
		return false;
	}

	public boolean resume() {
		boolean rc = false;
		if (native_suspend_resume(false) >= 0) {
			// stayAwake is first moved to false in "suspend"
			if (isPlaying()) {
				stayAwake(true);
			}
			rc = true;
		}
		return rc;
	}

	private native int native_suspend_resume(boolean isSuspend);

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

	public native void setLooping(boolean looping);

	public native boolean isLooping();

	public native void setVolume(float leftVolume, float rightVolume);

	@Override
	public native void setSpeed(int iSpeed);

	@Override
	public native void setAudioStreamType(int streamtype);

	@Override
	public native void setUseModifyExtractor();

	@Override
	public void setDisplay(SurfaceHolder sh) {
		mSurfaceHolder = sh;
		if (sh != null) {
			mSurface = sh.getSurface();
		} else {
			mSurface = null;
		}
		// Below API 14 the no-argument native variant is used; from 14 the Surface is passed
		// explicitly.
		if (Build.VERSION.SDK_INT < 14) {
			_setVideoSurface();
		} else {
			_setVideoSurface(mSurface);
		}
		// The new holder gets the current keep-screen-on state.
		updateSurfaceScreenOn();
	}

	public void setDisplay(Bitmap bm) {
		// nativeSetBitmap takes no argument, so m_bitmap must be set before the call.
		m_bitmap = bm;
		nativeSetBitmap();
	}

	public boolean updateBitmap(Bitmap bm) {
		return nativeUpdateBitmap(bm);
	}

	private Surface mSurface;
	private SurfaceHolder mSurfaceHolder;
	private Bitmap m_bitmap;
	private int mNativeSurfaceTexture;
	private int mListenerContext;
	int mNativeContext;

	private native void nativeSetBitmap();

	private native boolean nativeUpdateBitmap(Bitmap bm);

	private native void _setVideoSurface();

	private native void _setVideoSurface(Surface surface);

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

	public static native int snoop(short[] outData, int kind);

	/**
	 * Acquires only if not held and releases only if held. Without a wake lock just mStayAwake
	 * changes, and the screen-on flag is recomputed either way.
	 */
	final void stayAwake(boolean awake) {
		if (mWakeLock != null) {
			if (awake && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		mStayAwake = awake;
		updateSurfaceScreenOn();
	}

	private void updateSurfaceScreenOn() {
		if (mSurfaceHolder != null) {
			// The screen stays on only while both the user setting and the playing state ask for
			// it.
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
		}
	}

	public Parcel newRequest() {
		// Each call takes a fresh Parcel from the pool; the caller owns it.
		Parcel parcel = Parcel.obtain();
		parcel.writeInterfaceToken(IMEDIA_PLAYER);
		return parcel;
	}

	/**
	 * Releases resources associated with this MediaPlayer object.
	 */
	@Override
	public void release() {
		stayAwake(false);
		updateSurfaceScreenOn();
		// Listeners are cleared before native release, so later events find no listener.
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnVideoSizeChangedListener = null;
		m_bitmap = null;
		_release();
	}

	private native void _release();

	/**
	 * Resets the MediaPlayer to its uninitialized state. After calling this
	 * method, you will have to initialize it again by setting the data source
	 * and calling prepare().
	 */
	@Override
	public void reset() {
		stayAwake(false);
		_reset();
		// make sure none of the listeners get called anymore
		mEventHandler.removeCallbacksAndMessages(null);
	}

	private native void _reset();

	/**
	 * Control whether we should use the attached SurfaceHolder to keep the
	 * screen on while video playback is occurring.
	 * 
	 * @param screenOn
	 *            Supply true to keep the screen on, false to allow it to turn
	 *            off.
	 */
	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		// Touches the holder only when the value actually changes.
		if (mScreenOnWhilePlaying != screenOn) {
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	/**
	 * Replaces the wake lock with a new one of the given mode, keeping it held
	 * if the previous one was held.
	 */
	public void setWakeMode(Context context, int mode) {
		boolean washeld = false;
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				washeld = true;
				// The old lock is released so its hold is not lost when it is replaced.
				mWakeLock.release();
			}
			mWakeLock = null;
		}
		mWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.ON_AFTER_RELEASE | mode, MediaPlayer.class.getName());
		// Not reference counted, so one release undoes any number of acquires; stayAwake relies on
		// this with its isHeld checks.
		mWakeLock.setReferenceCounted(false);
		if (washeld) {
			mWakeLock.acquire();
		}
	}

	private static native final void native_init();

	private native final void native_setup(Object mediaplayer_this);

	private final native void native_finalize();

	private native final int native_invoke(Parcel request, Parcel reply);

	private native final int native_setMetadataFilter(Parcel filter);

	private native final boolean native_getMetadata(boolean update_only,
			boolean apply_filter, Parcel reply);

	private static void postEventFromNative(Object mediaplayer_ref, int what,
			int arg1, int arg2, Object obj) {
		// mediaplayer_ref is the WeakReference given to native_setup; a collected player drops the
		// event.
		MediaPlayer mp = (MediaPlayer) ((WeakReference) mediaplayer_ref).get();
		if (mp == null) {
			return;
		}

		if (mp.mEventHandler != null) {
			// what, arg1, arg2 and obj pass unchanged into the handler Message.
			Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			mp.mEventHandler.sendMessage(m);
		}
	}

	/**
	 * Make sure you call release() to free up resources.
	 */
	@Override
	protected void finalize() {
		native_finalize();
	}

	final native boolean waitEvent0();

	private static final String TAG = "MediaPlayer";

	private static final int MEDIA_NOP = 0;
	private static final int MEDIA_PREPARED = 1;
	private static final int MEDIA_PLAYBACK_COMPLETE = 2;
	private static final int MEDIA_BUFFERING_UPDATE = 3;
	private static final int MEDIA_SEEK_COMPLETE = 4;
	private static final int MEDIA_SET_VIDEO_SIZE = 5;
	/**
	 * Player-specific event codes sit next to the small standard ones; they go into a Message's
	 * what field.
	 */
	private static final int MEDIA_ASPECT_RATIO = 111111;
	private static final int MEDIA_TIMED_TEXT = 99;

	public static final boolean APPLY_METADATA_FILTER = true;
	public static final boolean BYPASS_METADATA_FILTER = false;

	public static final boolean METADATA_ALL = false;
	public static final boolean METADATA_UPDATE_ONLY = true;

	public static final int MEDIA_INFO_UNKNOWN = 1;
	/**
	 * The video is too complex for the decoder: it can't decode frames fast
	 * enough.
	 * 
	 */
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
	/**
	 * MediaPlayer is temporarily pausing playback internally in order to
	 * buffer more data.
	 * 
	 */
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	/**
	 * MediaPlayer is resuming playback after filling buffers.
	 * 
	 */
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
	public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
	public static final int MEDIA_INFO_METADATA_UPDATE = 802;

	private static final int MEDIA_USEBITMAP_RENDERER = 110623;
	private static final int MEDIA_UPDATEBITMAP_RENDERER = 110624;

	private static final int MEDIA_SUBTITLE_INFO = 110918;
	private static final int MEDIA_SUBTITLE_UPDATE = 110919;

	OnBufferingUpdateListener mOnBufferingUpdateListener;

	/**
	 * Register a callback to be invoked when the status of a network stream's
	 * buffer has changed.
	 * 
	 * @param listener
	 *            the callback that will be run.
	 */
	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	CompletionListener2 mOnCompletionListener;

	/**
	 * Register a callback to be invoked when the end of a media source has been
	 * reached during playback.
	 * 
	 * @param listener
	 *            the callback that will be run
	 */
	@Override
	public void setOnCompletionListener(CompletionListener2 listener) {
		mOnCompletionListener = listener;
	}

	EventMarker mOnSeekCompleteListener;

	VideoSizeListener mOnVideoAspectRatioChangedListener;

	/**
	 * Register a callback to be invoked when seeking operation has been
	 * completed.
	 * 
	 * @param listener
	 *            the callback that will be run
	 */
	public void setOnSeekCompleteListener(EventMarker listener) {
		mOnSeekCompleteListener = listener;
	}

	OnInfoListener mOnInfoListener;

	/**
	 * Register a callback to be invoked when an info/warning is available.
	 * 
	 * @param listener
	 *            the callback that will be run
	 */
	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	private PanelListener mOnBitmapUpdateListener;

	public void setOnBitmapUpdateListener(PanelListener listener) {
		mOnBitmapUpdateListener = listener;
	}

	PlayerListener mOnSubtitleUpdateListener;
	private PlayerCallback mOnUseBitmapRendererListener;

	@Override
	public void setOnSubtitleUpdateListener(PlayerListener listener) {
		mOnSubtitleUpdateListener = listener;
	}

	public void setOnUseBitmapRendererListener(PlayerCallback listener) {
		mOnUseBitmapRendererListener = listener;
	}

	/**
	 * Unspecified media player error.
	 * 
	 */
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_ERROR_SERVER_DIED = 100;
	/**
	 * MEDIA_ERROR equals MEDIA_ERROR_SERVER_DIED (100), and MEDIA_INFO equals
	 * MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK (200), so the value alone does not tell them
	 * apart.
	 */
	private static final int MEDIA_ERROR = 100;
	private static final int MEDIA_INFO = 200;
	public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

	public static final int ERROR_UNSUPPORTED = 110729;
	public static final int MEDIA_ERROR_SECURITY = 110706;
	/**
	 * The only negative error code here.
	 */
	public static final int ERROR_TOOLONGWAIT = -110802;

	IntPairFilter mOnErrorListener;

	/**
	 * Register a callback to be invoked when an error occurs.
	 * 
	 * @param listener
	 *            the callback that will be run
	 */
	@Override
	public void setOnErrorListener(IntPairFilter listener) {
		mOnErrorListener = listener;
	}

	OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	OnDataReceivedListener mOnPreparedListener;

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

	public int invoke(Parcel request, Parcel reply) {
		int retcode = native_invoke(request, reply);
		// Rewinds the reply so the caller reads from its first byte.
		reply.setDataPosition(0);
		return retcode;
	}

	/**
	 * Set a filter for the metadata update notification and update retrieval.
	 * The caller provides 2 set of metadata keys, allowed and blocked.
	 * 
	 * @param allow
	 *            Is the set of metadata the client is interested in receiving
	 *            next time the application receives a new METADATA_UPDATE
	 *            notification.
	 * @param block
	 *            Is the set of metadata the client is not interested in
	 *            receiving next time the application receives a new
	 *            METADATA_UPDATE notification.
	 * @return the result code of the native call
	 */
	public int setMetadataFilter(Set allow, Set block) {
		// Do our serialization manually instead of calling
		// Parcel.writeArray
		// since the sets are made up of the same type we avoid paying
		// for the
		// overhead of writing the type for each element individually.
		Parcel request = newRequest();
		// 4 bytes per int: two counts plus every key, e.g. 3 allowed and 2 blocked keys add
		// 4*(1+3+1+2) = 28 bytes after the token.
		int capacity = request.dataSize()
				+ 4
				* (1 + allow.size()
				+ // + 1 for the size
				1 + block.size());
		if (request.dataCapacity() < capacity) {
			request.setDataCapacity(capacity);
		}
		// Layout: allow count, allow keys, block count, block keys. Every element must be an
		// Integer, or the cast throws ClassCastException.
		request.writeInt(allow.size());
		for (Object o : allow) {
			request.writeInt(((Integer) o).intValue());
		}
		request.writeInt(block.size());
		for (Object o : block) {
			request.writeInt(((Integer) o).intValue());
		}
		return native_setMetadataFilter(request);
	}

}
