/*
 * Bit-flag status values; computeState always includes stopped and adds recording when the ECU is
 * ready, giving 1 or 9.
 */
package com.dradeto.smartlite.status;

import com.dradeto.aracerlibrary.ecu.EcuStatus;

public class StatusFlags {
  public static int stopped = 1;
  public static int noStorage = 2;
  public static int error = 4;
  public static int recording = 8;
  public static int state = error;

  public static int computeState() {
    state = stopped;

    if (EcuStatus.ecuReady) {
      state |= recording;
    }

    return state;
  }
}
