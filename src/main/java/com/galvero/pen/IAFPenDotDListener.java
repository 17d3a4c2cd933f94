package com.galvero.pen;

/**
 * Listener for raw dots (AFDotD), held by DPenCtrl.setDotDListener; nothing reports to it.
 */
public interface IAFPenDotDListener {
}
