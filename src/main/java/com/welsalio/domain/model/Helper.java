package com.welsalio.domain.model;

public class Helper {

  /**
   * The app's own credential half, a setting of the installation (system property
   * "welsalio.app.hash"); the code holds no value for it.
   */
  public static String getHash() {
    return System.getProperty("welsalio.app.hash");
  }
}
