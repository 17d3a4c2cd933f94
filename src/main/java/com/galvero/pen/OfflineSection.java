/*
 * Start and end offsets that bound one offline section.
 */
package com.galvero.pen;

class OfflineSection {
  public int startOffset;
  public int endOffset;

  static void checkOffset(int offset) {
  }
}
