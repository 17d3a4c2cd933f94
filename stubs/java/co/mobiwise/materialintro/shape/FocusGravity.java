// Stand-in for MaterialIntroView's focus gravity (co.mobiwise, not served): where on the target the lit circle
// is centred: its left quarter, its centre or its right quarter.
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    LEFT, CENTER, RIGHT
}
