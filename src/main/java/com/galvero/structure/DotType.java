/*
 * Maps the two pen actions to their integer codes, 1 for down and 2 for up. It tests a raw int
 * such as AFDot.type; any other value fails both tests.
 */
package com.galvero.structure;

/** Dot 종류 */ 
public enum DotType {
	PEN_ACTION_DOWN(0x01),
	PEN_ACTION_UP(0x02);

    private final int value;
    private DotType(int value) {
        this.value = value;
    }

    public int getValue() {
    	return value;
    }

	public static boolean isPenActionDown(int type) {
		return type == PEN_ACTION_DOWN.getValue();
	}

	public static boolean isPenActionUp(int type) {
		return type == PEN_ACTION_UP.getValue();
	}
}
