package com.lantalia.mediaplayer;

public interface PlayerListener {

    void onSourceChanged(SubtitleFormat format, String timedFileName);

    void onSubtitleData(byte[] data);

    void onSubtitleCleared();

    void onSeek(int seconds);

    void onDisplayChanged();

}
