/*
 * Creates one MediaPlayer on the first loadMedia and keeps it until release; play, pause, reset
 * and seekTo do nothing without it. play starts position polling on a single-thread scheduled
 * executor, and pause, reset, completion and release stop it. Stopping shuts the executor down and
 * drops it, so each play builds a fresh one. onPositionChanged is therefore called on the
 * executor's thread, not on the caller's.
 */
package com.cyvolin.afpendemointernal.audioplayback;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Plays one audio file with a MediaPlayer and reports its state, and while playing its position every
 * PLAYBACK_POSITION_REFRESH_INTERVAL_MS, to a PlaybackInfoListener.
 */
public class MediaPlayerHolder implements PlayerAdapter {
    /**
     * 33 ms gives about 30 position updates a second (1000 / 33 ≈ 30.3).
     */
    static final int PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 33;

    private MediaPlayer mMediaPlayer;
    private PlaybackInfoListener mPlaybackInfoListener;
    private ScheduledExecutorService mExecutor;

    public void setPlaybackInfoListener(PlaybackInfoListener listener) {
        mPlaybackInfoListener = listener;
    }

    @Override
    public void loadMedia(String path) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // Added once, when the player is created; a finished file stops polling and is
            // reported both as the COMPLETED state and through onPlaybackCompleted.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopUpdatingPosition();
                    report(PlaybackInfoListener.State.COMPLETED);
                    if (mPlaybackInfoListener != null) {
                        mPlaybackInfoListener.onPlaybackCompleted();
                    }
                }
            });
        }
        try {
            // MediaPlayer accepts a data source only when idle, so loading a second file needs
            // reset() first; otherwise the exception is logged and no duration is reported.
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
        } catch (IOException | IllegalStateException e) {
            log("loadMedia " + path + ": " + e);
            return;
        }
        if (mPlaybackInfoListener != null) {
            // Duration in milliseconds, reported only after a successful prepare.
            mPlaybackInfoListener.onDurationChanged(mMediaPlayer.getDuration());
        }
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            // Polling stops before the player is released, so the task does not query a released
            // player.
            stopUpdatingPosition();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void play() {
        // Checking isPlaying keeps a second play from reporting PLAYING twice or scheduling a
        // second polling task.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            report(PlaybackInfoListener.State.PLAYING);
            startUpdatingPosition();
        }
    }

    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            stopUpdatingPosition();
            mMediaPlayer.reset();
            report(PlaybackInfoListener.State.RESET);
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            stopUpdatingPosition();
            report(PlaybackInfoListener.State.PAUSED);
        }
    }

    @Override
    public void seekTo(int position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
    }

    @Override
    public int getDuration() {
        // Without a player the duration is 0.
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    private void startUpdatingPosition() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        // Initial delay 0, so the first position is sent at once.
        mExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Read into a local once, so release() nulling the field between the check and the
                // calls cannot cause a NullPointerException here.
                MediaPlayer player = mMediaPlayer;
                if (player != null && player.isPlaying() && mPlaybackInfoListener != null) {
                    mPlaybackInfoListener.onPositionChanged(player.getCurrentPosition());
                }
            }
        }, 0, PLAYBACK_POSITION_REFRESH_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private void stopUpdatingPosition() {
        if (mExecutor != null) {
            // shutdownNow cancels the periodic task; a shut-down executor cannot be reused, hence
            // the null.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    private void report(@PlaybackInfoListener.State int state) {
        if (mPlaybackInfoListener != null) {
            mPlaybackInfoListener.onStateChanged(state);
        }
    }

    /**
     * Log lines are dropped when no listener is set.
     */
    private void log(String message) {
        if (mPlaybackInfoListener != null) {
            mPlaybackInfoListener.onLogUpdated(message);
        }
    }
}
