/*
 * Interface for a media player backend that the controller and listeners drive. Callbacks are
 * registered through its setters, a source is supplied with setDataSource and a surface with
 * setDisplay. Playback is then controlled and queried through start, pause, seekTo and the
 * position getters. The interface itself enforces no call order; that is up to each
 * implementation.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public interface PlayerEngine {
    public void setOnCompletionListener(CompletionListener2 listener);
    public void setOnPreparedListener(OnDataReceivedListener listener);
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
    public void setOnInfoListener(OnInfoListener listener);
    public void setOnErrorListener(IntPairFilter listener);
    public void setSpeed(int speed);
    public void setUseModifyExtractor();
    public void setSubtitleIndex(int track);
    public void setOnSubtitleUpdateListener(PlayerListener listener);
    public void setAudioTrack(int track);
    public void setAudioStreamType(int channel);
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
    public void start();
    public void setDisplay(SurfaceHolder holder);
    public void setDataSource(Context context, Uri uri, Map headers) throws IOException;
    public void setScreenOnWhilePlaying(boolean val);
    public void prepareAsync();
    /**
     * Positions and durations are int values that callers here treat as milliseconds, for example
     * the seek step times 1000 and the seek bar's per-mille scaling.
     */
    public int getCurrentPosition();
    public int getDuration();
    public int getVideoHeight();
    public int getVideoWidth();
    public boolean isPlaying();
    public void pause();
    public void seekTo(int target);
    public void stop();
    public void release();
    public void reset();
    public void setOnVideoAspectRatioChangedListener(VideoSizeListener listener);
}
