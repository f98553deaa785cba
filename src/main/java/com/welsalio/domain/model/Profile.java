/*
 * Holds a profile read from JSON: a numeric id, an owner id, a name, creation and modification
 * dates, and a weekly schedule kept as raw text. Only the constructor sets the fields, and the
 * getters expose them, with no setters.
 */
package com.welsalio.domain.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Profile {

  private int id;
  @SerializedName("creation_date")
  private Date creationDate;
  @SerializedName("idcliente")
  private String idCliente;
  @SerializedName("profile_name")
  private String profileName;
  @SerializedName("modification_date")
  private Date modificationDate;
  /**
   * Kept as an unparsed string; nothing here reads or checks its format.
   */
  @SerializedName("weekly_schedule")
  private String weeklySchedule;

  public Profile(int id, Date creationDate, String idCliente, String profileName, Date modificationDate, String weeklySchedule) {
    this.id = id;
    this.creationDate = creationDate;
    this.idCliente = idCliente;
    this.profileName = profileName;
    this.modificationDate = modificationDate;
    this.weeklySchedule = weeklySchedule;
  }

  public String getWeeklySchedule() {
    return weeklySchedule;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  public int getId() {
    return id;
  }

  public String getIdCliente() {
    return idCliente;
  }

  public Date getModificationDate() {
    return modificationDate;
  }

  public String getProfileName() {
    return profileName;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("id", id)
        .add("creationDate", creationDate)
        .add("idCliente", idCliente)
        .add("profileName", profileName)
        .add("modificationDate", modificationDate)
        .add("weeklySchedule", weeklySchedule)
        .toString();
  }
}
