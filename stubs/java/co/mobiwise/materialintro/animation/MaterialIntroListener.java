// Stand-in for MaterialIntroView's listener (co.mobiwise, not served): told when the user dismisses a hint.
package co.mobiwise.materialintro.animation;

public interface MaterialIntroListener {
    void onUserClicked(String materialIntroViewId);
}
