package com.welsalio.domain.model;

/**
 * A homologated camera model: the serial prefix it is known by and its model id.
 */
public class Device {

  private String serial;

  private String modelid;

  public String getSerial() {
    return serial;
  }

  public String getModelid() {
    return modelid;
  }
}
