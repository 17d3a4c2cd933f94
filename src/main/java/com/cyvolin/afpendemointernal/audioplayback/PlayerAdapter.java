package com.cyvolin.afpendemointernal.audioplayback;

/**
 * Controls playback of one audio file for RecordGroupPlaybackViewModel.
 */
public interface PlayerAdapter {

    void loadMedia(String path);

    void release();

    boolean isPlaying();

    void play();

    void reset();

    void pause();

    void seekTo(int position);

    int getDuration();
}
