/*
 * Contract for a command object that can be executed, checked for liveness, identified by id and
 * finished.
 */
package com.galvero.pen;

interface ICommand {
  void excute();
  boolean isAlive();
  int getId();

  void finish();
}
