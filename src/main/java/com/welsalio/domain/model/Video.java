/*
 * Immutable record of a camera video: every field is final, set once by the constructor and read
 * through getters, with no setters. Gson maps creationDate, cameraId, currentTime and
 * refreshInterval to the snake_case keys shown. url and duration carry no @SerializedName and take
 * their JSON key from the field name under the Gson naming policy in use.
 */
package com.welsalio.domain.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public final class Video implements Serializable {

  @SerializedName("creation_date")
  private final Date creationDate;

  @SerializedName("cameraid")
  private final int cameraId;

  private final String url;

  @SerializedName("current_time")
  private final Date currentTime;

  @SerializedName("refresh_interval")
  private final int refreshInterval;

  private final int duration;

  public Video(Date creationDate, int cameraId, String url, Date currentTime, int refreshInterval,
      int duration) {
    this.creationDate = creationDate;
    this.cameraId = cameraId;
    this.url = url;
    this.currentTime = currentTime;
    this.refreshInterval = refreshInterval;
    this.duration = duration;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  public int getCameraId() {
    return cameraId;
  }

  public String getUrl() {
    return url;
  }

  public Date getCurrentTime() {
    return currentTime;
  }

  public int getRefreshInterval() {
    return refreshInterval;
  }

  public int getDuration() {
    return duration;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("creationDate", creationDate)
        .add("cameraId", cameraId)
        .add("url", url)
        .add("currentTime", currentTime)
        .add("refreshInterval", refreshInterval)
        .add("duration", duration)
        .toString();
  }

}
