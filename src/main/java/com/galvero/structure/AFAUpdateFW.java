package com.galvero.structure;

/**
 * Argument of the start-firmware-update action: the size of the update in bytes.
 */
public class AFAUpdateFW {
	public int updatesize;
}
