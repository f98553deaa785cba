/*
 * Carries the settings for adding a camera to a user, with each field under @SerializedName mapped
 * to the JSON key shown. The first constructor takes those nine values as given. The second fills
 * in fixed defaults and the device time zone, and also records the serial values. The serial
 * values, the disabled flag and the reinstall fields carry no annotation and are set only by the
 * second constructor and the setters.
 */
package com.welsalio.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * A new camera to be added to the user
 */
public class NewCamera implements Serializable {

  @SerializedName("adminusername")
  private String admin;
  @SerializedName("friendlyname")
  private String friendlyname;
  @SerializedName("port")
  private String httpPort;
  @SerializedName("mac")
  private String mac;
  @SerializedName("modelid")
  private String modelId;
  @SerializedName("adminpassword")
  private String password;
  @SerializedName("recording_method")
  private String recMethod;
  @SerializedName("recording_port")
  private String recordingPort;
  @SerializedName("timezone")
  private String timezone;

  /**
   * Left null by the first constructor; fullSerial has no setter, so only the second constructor
   * sets it.
   */
  private String serial;
  private String fullSerial;

  /**
   * Starts false in both constructors and changes only through setDisabled.
   */
  private boolean isDisabled;

  /**
   * Stores all nine annotated values as passed, with no defaults or checks; serial, fullSerial and
   * installationId stay null.
   */
  public NewCamera(String admin, String friendlyname, String httpPort, String mac, String modelId, String password, String recMethod, String recordingPort, String timezone) {
    this.admin = admin;
    this.friendlyname = friendlyname;
    this.httpPort = httpPort;
    this.mac = mac;
    this.modelId = modelId;
    this.password = password;
    this.recMethod = recMethod;
    this.recordingPort = recordingPort;
    this.timezone = timezone;
  }

  /**
   * Fixes the admin user to "admin", the method to "RTSP" and the recording port to "554". The
   * timezone is the raw offset of the device default zone, so daylight saving is ignored, and
   * integer division drops the minutes toward zero: UTC+5:30 gives 19800000 / 3600000 = "5", and
   * UTC-3:30 gives "-3".
   */
  public NewCamera(String friendlyName, short httpPort, String mac, String fullSerial, String modelId, String serial, String password) {

    this.admin = "admin";
    this.password = password;
    this.friendlyname = friendlyName;
    // Turns the short into decimal text, so 8080 becomes "8080", to fit the String field.
    this.httpPort = httpPort + "";
    this.mac = mac;
    this.modelId = modelId;
    this.recMethod = "RTSP";
    this.recordingPort = "554";
    // Raw UTC offset in whole hours
    this.timezone = TimeZone.getDefault().getRawOffset() / 3600000 + "";

    this.serial = serial;
    this.fullSerial = fullSerial;

    this.isDisabled = false;
  }

  public boolean isDisabled() {
    return isDisabled;
  }

  public void setDisabled(boolean disabled) {
    isDisabled = disabled;
  }

  public String getAdmin() {
    return admin;
  }

  public void setAdmin(String admin) {
    this.admin = admin;
  }

  public String getFriendlyname() {
    return friendlyname;
  }

  public void setFriendlyname(String friendlyname) {
    this.friendlyname = friendlyname;
  }

  public String getHttpPort() {
    return httpPort;
  }

  public void setHttpPort(String httpPort) {
    this.httpPort = httpPort;
  }

  public String getMac() {
    return mac;
  }

  public void setMac(String mac) {
    this.mac = mac;
  }

  public String getModelId() {
    return modelId;
  }

  public void setModelId(String modelId) {
    this.modelId = modelId;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getRecMethod() {
    return recMethod;
  }

  public void setRecMethod(String recMethod) {
    this.recMethod = recMethod;
  }

  public String getRecordingPort() {
    return recordingPort;
  }

  public void setRecordingPort(String recordingPort) {
    this.recordingPort = recordingPort;
  }

  public String getTimezone() {
    return timezone;
  }

  public void setTimezone(String timezone) {
    this.timezone = timezone;
  }

  public String getSerial() {
    return serial;
  }

  public String getFullSerial() {
    return fullSerial;
  }

  public void setSerial(String serial) {
    this.serial = serial;
  }

  /*
   * Implementación de reinstalación de cámara
   */


  private String installationId;

  /**
   * Neither constructor sets this field or installationId, so a fresh instance has false and null
   * until the setters are called.
   */
  private boolean forReinstall;

  public boolean isForReinstall() {
    return forReinstall;
  }

  public void setForReinstall(boolean forReinstall) {
    this.forReinstall = forReinstall;
  }

  public void setInstallationId(String installationId) {
    this.installationId = installationId;
  }

  public String getInstallationId() {

    return this.installationId;
  }
}
