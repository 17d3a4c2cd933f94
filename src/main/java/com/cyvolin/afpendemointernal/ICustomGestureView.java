/*
 * Callbacks that receive a SampleView's gesture State while it changes and when it ends.
 */
package com.cyvolin.afpendemointernal;

import com.alexvasilkov.gestures.State;

public interface ICustomGestureView {
    void stateChanged(SampleView view, State state);
    void end(SampleView view, State state);
}
