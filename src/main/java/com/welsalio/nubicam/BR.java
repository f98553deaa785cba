/*
 * Data binding variable id table; this module declares only _all, 0.
 */
package com.welsalio.nubicam;

public class BR {
  public static final int _all = 0;
}
