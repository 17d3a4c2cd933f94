/*
 * Record for one discovered pen. customName joins the setting key and the address, so key K and
 * address 11:22 give K11:22.
 */
package com.galvero.pen;

class PenInfo {
  public String address;
  public String name;
  public String keyForSetting;
  public String customName;
  public int writeType;
  public int rssi;

  PenInfo(String pAddr, String pName, String keyload) {
    this.address = pAddr;
    this.name = pName;
    this.customName = keyload + pAddr;
    this.keyForSetting = keyload;
  }
}
