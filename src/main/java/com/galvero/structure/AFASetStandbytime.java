package com.galvero.structure;

/**
 * Arguments of the set-standby and set-power-down actions: both times, in seconds and minutes.
 */
public class AFASetStandbytime {
	public short secStandby;
	public short minPowerdown;
}
