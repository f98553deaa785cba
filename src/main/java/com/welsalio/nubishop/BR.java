/*
 * Binding variable ids; only _all exists, with value zero.
 */
package com.welsalio.nubishop;

public class BR {
  public static final int _all = 0;
}
