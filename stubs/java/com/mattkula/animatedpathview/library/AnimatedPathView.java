// Stand-in for AnimatedPathView (com.mattkula, not served): a plain View; SampleView, its only subclass, uses only
// its two constructors and the View members, and draws its layers itself.
package com.mattkula.animatedpathview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AnimatedPathView extends View {
    public AnimatedPathView(Context context) {
        super(context);
    }

    public AnimatedPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
