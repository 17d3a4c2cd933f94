package com.galvero.structure;

/**
 * Offset of the paper's dots and the paper's original height.
 */
public class AFPaperOffset {
	public int offX;
	public int offY;
	public int origH;
}
