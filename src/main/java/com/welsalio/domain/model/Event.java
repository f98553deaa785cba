/*
 * Holds one camera alert as an immutable record. Every field is final and is set once, either by
 * the constructor or by Gson from the JSON keys in @SerializedName. Being Serializable lets an
 * Event be put into an Intent or Bundle.
 */
package com.welsalio.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * An alert of a camera: motion, connection or disconnection, with its image.
 */
public final class Event implements Serializable {

  @SerializedName("creation_date")
  private final Date creationDate;

  @SerializedName("cameraid")
  private final String cameraId;

  private final String type;

  private final String url;

  @SerializedName("current_time")
  private final Date currentTime;

  private final String message;

  @SerializedName("refresh_interval")
  private final int refreshInterval;

  /**
   * Stores the arguments in field order without checking them. A null date or string passes
   * straight through to the getters.
   */
  public Event(Date creationDate, String cameraId, String type, String url, Date currentTime,
      String message, int refreshInterval) {
    this.creationDate = creationDate;
    this.cameraId = cameraId;
    this.type = type;
    this.url = url;
    this.currentTime = currentTime;
    this.message = message;
    this.refreshInterval = refreshInterval;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  public String getCameraId() {
    return cameraId;
  }

  public String getType() {
    return type;
  }

  public String getUrl() {
    return url;
  }

}
