// Stand-in for MaterialIntroView's focus size (co.mobiwise, not served): how much of the target the lit circle
// covers: its shorter side, its longer side, or all of it.
package co.mobiwise.materialintro.shape;

public enum Focus {
    MINIMUM, NORMAL, ALL
}
