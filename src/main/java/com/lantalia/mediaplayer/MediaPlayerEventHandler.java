/*
 * Handler that runs player events on the given looper and forwards each message type to the
 * matching listener set on the owning MediaPlayer. Once the player's native context is zero,
 * events are dropped with a warning. Completion and error messages also call stayAwake(false). An
 * error the error listener does not handle is reported as a completion too, and unknown types are
 * only logged.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class MediaPlayerEventHandler extends Handler {
	
	private MediaPlayer owner;
	private MediaPlayer playerRef;

	public MediaPlayerEventHandler(MediaPlayer mediaplayer, MediaPlayer player, Looper looper) {
		super(looper);
		this.owner = mediaplayer;
		this.playerRef = player;
	}

	@Override
	public final void handleMessage(Message message) {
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
				// arg1 and the byte array carried in obj are passed on as they arrive.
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
			if (owner.mOnSeekCompleteListener != null) {
				// the seek-complete listener is not notified
			}
			if (owner.mOnSubtitleUpdateListener != null) {
				owner.mOnSubtitleUpdateListener.onSubtitleCleared();
			}
		}
		break;

		case 5: {
			Log.v("MediaPlayer", "MEDIA_SET_VIDEO_SIZE");
			
			if (owner.mOnVideoSizeChangedListener != null) {
				owner.mOnVideoSizeChangedListener.onVideoSizeChanged(playerRef);
			}
		}
		break;

		case 100: {
			Log.e("MediaPlayer", "Error (" + message.arg1 + "," + message.arg2 + ")");
			boolean error_was_handled = false;
			if (owner.mOnErrorListener != null) {
				// The listener's return value decides whether completion also fires. For example,
				// returning false while a completion listener is set triggers onCompletion.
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

		// Subtitle bytes arrive in obj, and a message whose obj is null is skipped.
		case 110919: {
			if (message.obj != null) {
				if (owner.mOnSubtitleUpdateListener != null) {
					owner.mOnSubtitleUpdateListener.onSubtitleData((byte[]) message.obj);
				}
			}
		}
		break;

		case 110624: {
			// do nothing here
		}
		break;

		case 111111: {
			if (owner.mOnVideoAspectRatioChangedListener != null) {
				owner.mOnVideoAspectRatioChangedListener.onVideoAspectRatioChanged(message.arg1, message.arg2);
			}
		}
		break;

		default:
			Log.e("MediaPlayer", "Unknown message type " + message.what);
			return;
		}
	}
}
