package com.galvero.structure;

/**
 * Arguments of the get-dots action: count stored dots from offset.
 */
public class AFAGetDots {
	public int count;
	public int offset;
}
