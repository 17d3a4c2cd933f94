/*
 * Hands received byte packets to AFRawDevice.AFReceivedData together with _Util.MAC_ZERO and the
 * packet length. It also stores the IParsedPacketListener given at construction and defines type
 * codes 1 through 9.
 */
package com.galvero.pen;

class ProtocolParser {
  /**
   * These type codes are protected and not final, so package classes and subclasses can reassign
   * them.
   */
  protected static short typeCodeOne = 0x01;
  protected static short typeCodeTwo = 0x02;
  protected static short typeCodeThree = 0x03;
  protected static short typeCodeFour = 0x04;
  protected static short typeCodeFive = 0x05;
  protected static short typeCodeSix = 0x06;
  protected static short typeCodeSeven = 0x07;
  protected static short typeCodeEight = 0x08;
  protected static short typeCodeNine = 0x09;
  private IParsedPacketListener listener;
  long lastTimestamp = 0;

  public static byte[] buildReqPenInfo() {
    return null;
  }

  public ProtocolParser(IParsedPacketListener onCreatePacketListener) {
    this.listener = onCreatePacketListener;
  }

  /**
   * The packet must be non-null, since its length is read here.
   */
  public void parseByteData(byte[] packet) {
    AFRawDevice.AFReceivedData(_Util.MAC_ZERO, packet.length, packet);
  }


  public interface IParsedPacketListener {
    void onCreatePacket(String str);
  }
}
