/*
 * Adapts android.media.MediaPlayer to the PlayerEngine interface. Control and query calls go
 * straight through to the one platform player made in the constructor. Each listener setter stores
 * the caller's listener and registers this adapter with the platform player. The platform's
 * callbacks are then translated into the app's listener types, usually dropping the MediaPlayer
 * argument and some of the numbers. A callback whose listener was never set is ignored.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public final class MediaPlayerAdapter implements android.media.MediaPlayer.OnBufferingUpdateListener,
							android.media.MediaPlayer.OnCompletionListener,
							android.media.MediaPlayer.OnPreparedListener,
							android.media.MediaPlayer.OnSeekCompleteListener,
							android.media.MediaPlayer.OnErrorListener,
							android.media.MediaPlayer.OnInfoListener,
							android.media.MediaPlayer.OnVideoSizeChangedListener,
							PlayerEngine
{
	/**
	 * Created once and reused across reset. After release it must take no further calls.
	 */
	private android.media.MediaPlayer player = null;

	private OnDataReceivedListener   preparedListener = null;
	private CompletionListener2      completionListener = null;
	private OnInfoListener           infoListener = null;
	private OnBufferingUpdateListener bufferingListener = null;
	private EventMarker               seekCompleteListener = null;
	private OnVideoSizeChangedListener videoSizeListener = null;
	private IntPairFilter errorListener = null;
	private PlayerCallback                 useBitmapRendererListener = null;
	private PanelListener            bitmapUpdateListener = null;
	private PlayerListener            subtitleUpdateListener = null;
	
	public MediaPlayerAdapter() {
		player = new android.media.MediaPlayer();
	}

	/**
	 * Positions and durations are the platform player's milliseconds, as int.
	 */
	@Override
	public final int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public final int getDuration() {
		return player.getDuration();
	}

	@Override
	public final int getVideoHeight() {
		return player.getVideoHeight();
	}

	@Override
	public final int getVideoWidth() {
		return player.getVideoWidth();
	}

	@Override
	public final boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public final void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
		if (bufferingListener != null) bufferingListener.onBufferingUpdate(percent);
	}

	@Override
	public final void onCompletion(android.media.MediaPlayer mp) {
		if (completionListener != null) completionListener.onCompletion();
	}

	/**
	 * Returning true marks the error as handled, which stops the platform player from going on to
	 * call onCompletion. With no listener set, it returns false and completion still follows.
	 */
	@Override
	public final boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		boolean result = false;
		if (errorListener != null) {
			result = true;
			errorListener.onError(what, extra);
		}
		return result;
	}

	/**
	 * Only what is passed on; extra is dropped.
	 */
	@Override
	public final boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
		boolean result = false;
		if (infoListener != null) {
			result = true;
			infoListener.onInfo(what);
		}
		return result;
	}

	@Override
	public final void onPrepared(android.media.MediaPlayer mp) {
		// Prepared is reported with code 0 and no data.
		if (preparedListener != null) preparedListener.onPrepared(this, 0, null);
	}

	@Override
	public final void onSeekComplete(android.media.MediaPlayer mp) {
		if (subtitleUpdateListener != null) subtitleUpdateListener.onSubtitleCleared();
	}

	/**
	 * The new width and height are dropped. The listener gets this adapter and can read them
	 * through getVideoWidth and getVideoHeight.
	 */
	@Override
	public final void onVideoSizeChanged(android.media.MediaPlayer mp, int width,
			int height) {
		if (videoSizeListener != null) videoSizeListener.onVideoSizeChanged(this);
	}

	@Override
	public final void pause() {
		player.pause();
	}

	/**
	 * Returns at once, and the end of preparation arrives through onPrepared. The prepared
	 * listener should therefore be set before this call.
	 */
	@Override
	public final void prepareAsync() {
		player.prepareAsync();
	}

	@Override
	public final void release() {
		player.release();
	}

	@Override
	public final void reset() {
		player.reset();
	}

	@Override
	public final void seekTo(int msec) {
		player.seekTo(msec);
	}

	@Override
	public final void setAudioStreamType(int streamtype) {
		player.setAudioStreamType(streamtype);
	}

	@Override
	public final void setAudioTrack(int index) {
	}

	/**
	 * The headers map is ignored; only the context and the URI reach the platform player.
	 */
	@Override
	public final void setDataSource(Context application, Uri uri,
			Map headers) throws IOException {
		player.setDataSource(application, uri);
	}

	@Override
	public final void setDisplay(SurfaceHolder sh) {
		player.setDisplay(sh);
	}

	/**
	 * Calling again replaces the stored listener. Passing null keeps this adapter registered, but
	 * its callback then does nothing.
	 */
	@Override
	public final void setOnBufferingUpdateListener(
			OnBufferingUpdateListener listener) {
		bufferingListener = listener;
		player.setOnBufferingUpdateListener(this);
	}

	@Override
	public final void setOnCompletionListener(
			CompletionListener2 listener) {
		completionListener = listener;
		player.setOnCompletionListener(this);
	}

	/**
	 * This listener also decides onError's return value, so setting it changes whether completion
	 * follows an error.
	 */
	@Override
	public final void setOnErrorListener(IntPairFilter listener) {
		errorListener = listener;
		player.setOnErrorListener(this);
	}

	@Override
	public final void setOnInfoListener(OnInfoListener listener) {
		infoListener = listener;
		player.setOnInfoListener(this);
	}

	/**
	 * The platform reports preparation to this adapter, which passes it on with itself as the
	 * engine.
	 */
	@Override
	public final void setOnPreparedListener(OnDataReceivedListener listener) {
		preparedListener = listener;
		player.setOnPreparedListener(this);
	}

	@Override
	public final void setOnSubtitleUpdateListener(PlayerListener listener)
	{
		// Seek completion clears the subtitles, so the player reports it here.
		subtitleUpdateListener = listener;
		player.setOnSeekCompleteListener(this);
	}

	@Override
	public final void setOnVideoAspectRatioChangedListener(VideoSizeListener listener)
	{
	}

	@Override
	public final void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener) {
		videoSizeListener = listener;
		player.setOnVideoSizeChangedListener(this);
	}

	@Override
	public final void setScreenOnWhilePlaying(boolean screenOn) {
		player.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public final void setSpeed(int value)
	{
	}

	@Override
	public final void setSubtitleIndex(int index)
	{
	}

	@Override
	public final void setUseModifyExtractor()
	{
	}

	@Override
	public final void start() {
		player.start();
	}

	@Override
	public final void stop() {
		player.stop();
	}
}
