/*
 * Holds a shared-user reply from JSON: a camera id, a creation date, a guest id and a profile id.
 * It has no getters, so outside toString these private fields are reached only by reflection, as
 * Gson and SharedUserResponse$$Parcelable do.
 */
package com.welsalio.domain.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class SharedUserResponse implements Serializable {

  @SerializedName("cameraid")
  private int cameraid;
  @SerializedName("created")
  private Date created;
  @SerializedName("guestid")
  private String guestid;
  @SerializedName("profileid")
  private String profileid;

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("cameraid", cameraid)
        .add("created", created)
        .add("guestid", guestid)
        .add("profileid", profileid)
        .toString();
  }
}
