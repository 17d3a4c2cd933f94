package com.galvero.pen;

class CRC16 {
  /**
   * CRC-16/XMODEM of all of data, computed by _Util.mkCrc16.
   */
  static int CRC16_XMODEM(byte[] data) {
    short[] s = new short[data.length];
    for (int i = 0; i < data.length; i++) {
      s[i] = data[i];
    }
    return _Util.mkCrc16(s, data.length) & 0xFFFF;
  }
}
