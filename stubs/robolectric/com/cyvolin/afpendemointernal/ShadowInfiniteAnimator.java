// Stand-in for ValueAnimator's repeat count, which Robolectric's ShadowValueAnimator caps at one when it is INFINITE
// (there, an animator that repeats until it is cancelled ends after its second cycle): the count set is kept, so
// such an animator repeats as on a phone until the app cancels it.
// Register it with @Config(shadows = ShadowInfiniteAnimator.class) in the test that runs such an animator.
package com.cyvolin.afpendemointernal;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.ValueAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(ValueAnimator.class)
public class ShadowInfiniteAnimator extends ShadowValueAnimator {
    @RealObject
    private ValueAnimator realObject;

    @Implementation
    @Override
    protected void setRepeatCount(int count) {
        reflector(Animator.class, realObject).setRepeatCount(count);
    }

    @ForType(ValueAnimator.class)
    interface Animator {
        @Direct
        void setRepeatCount(int count);
    }
}
