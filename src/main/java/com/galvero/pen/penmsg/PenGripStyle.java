package com.galvero.pen.penmsg;

/**
 * How the pen is held, as reported by the pen's angle report.
 */
public enum PenGripStyle {
	PenGripStyleNA,
	PenGripStyleReverse,
	PenGripStyleNormal
}
