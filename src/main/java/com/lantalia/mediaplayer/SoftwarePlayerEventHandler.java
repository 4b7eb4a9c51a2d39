/*
 * Handler that runs software player events on the given looper and forwards each message type to
 * the matching listener on the owning SoftwarePlayer. Once the native context is zero, events are
 * dropped with a warning. Completion and errors call stayAwake(false), and an unhandled error also
 * counts as a completion. Video size messages first resize the surface. Messages with what 110624
 * refresh the owner's bitmap, and unknown types are only logged.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class SoftwarePlayerEventHandler extends Handler {
	
	private SoftwarePlayer owner;
	private SoftwarePlayer playerRef;

	public SoftwarePlayerEventHandler(SoftwarePlayer softwareplayer, SoftwarePlayer player, Looper looper) {
		super(looper);
		this.owner = softwareplayer;
		this.playerRef = player;
	}

	public final void handleMessage(Message message) {
		// A zero native context drops the event with a warning, so nothing reaches a player whose
		// native side is gone.
		if (playerRef.mNativeContext == 0) {
			Log.w("MediaPlayer", "mediaplayer went away with unhandled events");
			return;
		}
		
		switch (message.what) {
		case 0: {
			// ignore
		}
		break;

		case 1: {
			Log.v("MediaPlayer", "MEDIA_PREPARED");
			
			if (owner.mOnPreparedListener != null) {
				owner.mOnPreparedListener.onPrepared(playerRef, message.arg1, (byte[]) message.obj);
			}
		}
		break;

		case 2: {
			if (owner.mOnCompletionListener != null) {
				owner.mOnCompletionListener.onCompletion();
			}
			owner.stayAwake(false);
		}
		break;

		case 3: {
			if (owner.mOnBufferingUpdateListener != null) {
				owner.mOnBufferingUpdateListener.onBufferingUpdate(message.arg1);
			}
		}
		break;

		case 4: {
			if (owner.mOnSubtitleUpdateListener != null) {
				owner.mOnSubtitleUpdateListener.onSubtitleCleared();
			}
		}
		break;

		case 5: {
			Log.v("MediaPlayer", "MEDIA_SET_VIDEO_SIZE");
			
			if (owner.mOnVideoSizeChangedListener != null) {
				// The surface is fixed to arg1 by arg2 (for example, 1280 by 720) before the
				// listener is told. Both steps depend on the size listener being set.
				owner.mSurfaceHolder.setFixedSize(message.arg1, message.arg2);
			}
			if (owner.mOnVideoSizeChangedListener != null) {
				owner.mOnVideoSizeChangedListener.onVideoSizeChanged(playerRef);
			}
		}
		break;

		case 100: {
			Log.e("MediaPlayer", "Error (" + message.arg1 + "," + message.arg2 + ")");
			boolean error_was_handled = false;
			if (owner.mOnErrorListener != null) {
				// The error listener's result decides whether completion also fires; false, or no
				// error listener, means it does.
				error_was_handled = owner.mOnErrorListener.onError(message.arg1, message.arg2);
			}
			if ((owner.mOnCompletionListener != null) && !error_was_handled) {
				owner.mOnCompletionListener.onCompletion();
			}
			owner.stayAwake(false);
		}
		break;

		case 200: {
			if (owner.mOnInfoListener != null) {
				owner.mOnInfoListener.onInfo(message.arg1);
			}
		}
		break;

		case 110919: {
            if (message.obj != null) {
                if (owner.mOnSubtitleUpdateListener != null) {
					owner.mOnSubtitleUpdateListener.onSubtitleData((byte[]) message.obj);
				}
            }
        }
		break;

		case 111111: {
			if (owner.mOnVideoAspectRatioChangedListener != null) {
				owner.mOnVideoAspectRatioChangedListener.onVideoAspectRatioChanged(message.arg1, message.arg2);
			}
		}
		break;

		case 110623: {
			if (owner.mOnUseBitmapRendererListener != null) {
				// the bitmap renderer listener is not notified
			}
		}
		break;

		case 110624: {
			if (owner.mOnBitmapUpdateListener != null) {
				// The bitmap listener is only checked; the refresh itself goes through
				// updateBitmap with the owner's own m_bitmap.
				owner.updateBitmap(owner.m_bitmap);
			}
		}
		break;

		default:
			Log.e("MediaPlayer", "Unknown message type " + message.what);
			return;
		}
	}
}
