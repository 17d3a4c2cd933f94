/*
 * The callbacks have empty bodies, so a subclass overrides only those it needs. State is a
 * source-retained IntDef: at run time the states are plain ints, and the annotation only lets lint
 * check the annotated parameters.
 */
package com.cyvolin.afpendemointernal.audioplayback;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Receives what a PlayerAdapter reports: the duration, the position in milliseconds while playing, state
 * changes and log lines. The states are the values RecordGroupPlaybackViewModel.playerState takes.
 */
public abstract class PlaybackInfoListener {

    @IntDef({State.INVALID, State.PLAYING, State.PAUSED, State.RESET, State.COMPLETED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int INVALID = -1;
        int PLAYING = 0;
        int PAUSED = 1;
        int RESET = 2;
        int COMPLETED = 3;
    }

    /**
     * Every value besides the four named states, including -1, maps to "INVALID".
     */
    public static String convertStateToString(@State int state) {
        switch (state) {
            case State.PLAYING:
                return "PLAYING";
            case State.PAUSED:
                return "PAUSED";
            case State.RESET:
                return "RESET";
            case State.COMPLETED:
                return "COMPLETED";
            default:
                return "INVALID";
        }
    }

    public void onLogUpdated(String formattedMessage) {
    }

    public void onDurationChanged(int duration) {
    }

    /**
     * Called from the player's polling thread about every 33 ms while playing.
     */
    public void onPositionChanged(int position) {
    }

    public void onStateChanged(@State int state) {
    }

    public void onPlaybackCompleted() {
    }
}
