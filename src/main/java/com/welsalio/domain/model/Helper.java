package com.welsalio.domain.model;

public class Helper {

  public static String getHash() {
    return null;
  }
}
