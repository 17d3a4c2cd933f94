package com.galvero.pen;

class Const {
  /**
   * The pen's offline mode in which it keeps its dots only in flash: the whole stored range is
   * one offline section.
   */
  public static final int PenOfflineModeOfflineOnly = 1;
}
