package com.galvero.pen;

class FlavorVar {
  /**
   * Set only in the build that just sets up the pen's Wi-Fi; this build talks to the pen in full.
   */
  static boolean bWifisetOnly = false;
}
