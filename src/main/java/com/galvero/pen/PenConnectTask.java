/*
 * Runnable that asks the controller's adapter to connect to the PenInfo stored under the given
 * key.
 */
package com.galvero.pen;

class PenConnectTask implements Runnable {
  final String address;
  final DPenCtrl ctrl;

  PenConnectTask(DPenCtrl ctrl, String address) {
    this.ctrl = ctrl;
    this.address = address;
  }

  @Override
  public void run() {
    // penInfos is keyed by custom name, so the string passed as address must be a custom name.
    this.ctrl.currentAdt.connect(this.ctrl.penInfos.get(this.address));
  }
}
