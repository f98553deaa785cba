/*
 * Thin wrappers over android.util.Log that give each level its own short tag and write only when
 * isDebug allows it; as shown, isDebug returns false, so none of them logs.
 */
package com.welsalio.nubishop.Utils;

import android.util.Log;

public final class NSL {
  private final static String iTAG = "nsI";
  private final static String wTAG = "nsW";
  private final static String dTAG = "nsD";
  private final static String eTAG = "nsE";

  public static void i(String message) {
    if (isDebug())
      Log.i(iTAG, message);
  }

  public static void w(String message) {
    if (isDebug())
      Log.w(wTAG, message);
  }

  public static void d(String message) {
    if (isDebug())
      Log.d(dTAG, message);
  }

  /**
   * Appends the exception's message after a space; no stack trace is written.
   */
  public static void e(String message, Exception exception) {
    if (isDebug())
      Log.e(eTAG, message + " " + exception.getMessage());
  }

  public static void e(String message, Throwable throwable) {
    if (isDebug())
      Log.e(eTAG, message + " " + throwable.getMessage());
  }

  private static boolean isDebug() {
    return false;
  }
}
