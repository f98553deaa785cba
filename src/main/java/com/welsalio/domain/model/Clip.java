/*
 * Holds one server-made clip as Gson fills it from JSON. There are getters but no setters or
 * constructor arguments, so only deserialization gives the fields their values.
 */
package com.welsalio.domain.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A clip cut from a camera's recordings, made by the server.
 */
public class Clip {

  /**
   * These are the codes the status field is compared against. An int defaults to 0, so a clip
   * whose JSON has no status reads as STATUS_PROCESSING.
   */
  public static final int STATUS_PROCESSING = 0;
  public static final int STATUS_DONE = 1;
  public static final int STATUS_ERROR = 2;

  private int id;

  @SerializedName("friendlyname")
  private String name;

  @SerializedName("camera_id")
  private String cameraId;

  @SerializedName("start_date")
  private Date startDate;

  @SerializedName("end_date")
  private Date endDate;

  private String url;

  private int status;

  private int owner;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getCameraId() {
    return cameraId;
  }

  public Date getStartDate() {
    return startDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  public String getUrl() {
    return url;
  }

  public int getStatus() {
    return status;
  }

  public int getOwner() {
    return owner;
  }
}
