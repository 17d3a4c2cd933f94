/*
 * Checked exception carrying a message; IPenAdt.getConnectDeviceName declares it.
 */
package com.galvero.pen;

class ProtocolNotSupportedException extends Exception {
  public ProtocolNotSupportedException(String message) {
    super(message);
  }
}
