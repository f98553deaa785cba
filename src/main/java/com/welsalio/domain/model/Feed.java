package com.welsalio.domain.model;

/**
 * The live stream URLs of a camera.
 */
public class Feed {

  private String rtsp;

  private String rtmp;

  public String getRtsp() {
    return rtsp;
  }

  public String getRtmp() {
    return rtmp;
  }
}
