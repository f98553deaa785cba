package com.welsalio.domain.model;

/**
 * The value of a camera parameter (MIRROR, AUDIO, MOTION_SENSITIVITY) or its network consumption.
 */
public class Parameter {

  private String value;

  public String getValue() {
    return value;
  }
}
