/*
 * Holds a camera's alert state as read from JSON (status, profileid, profile). It also carries
 * shared constants for camera states, recording, share roles, audio and mirror flags, frame rates
 * and network consumption levels. It implements Serializable because Camera's parcel code writes
 * it with writeSerializable.
 */
package com.welsalio.domain.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CameraStatus implements Serializable {

    /**
     * STATUS_SCHEDULE and STATUS_DISCONNECTED both equal 0, so a plain int comparison against one
     * also matches the other.
     */
    public static final int STATUS_SCHEDULE = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_CONTINUOUS = 21;
    public static final int STATUS_MOTION = 22;
    public static final String STATUS_SILENCE = "silencio";
    public static final String STATUS_ALERT = "alerta";
    public static final String STATUS_PRIVATE = "privado";
    public static final int STATUS_OFF = 23;
    public static final String STATUS_NAME_AUDIO = "AUDIO";
    public static final String STATUS_NAME_MIRROR = "MIRROR";
    public static final String STATUS_NAME_FPS = "FPS";
    /**
     * The mirror and audio flags, like the FPS values below, are strings ("1"/"0",
     * "10"/"15"/"25"), so they must be compared with equals, not as numbers.
     */
    public static final String MIRROR_ENABLED = "1";
    public static final String MIRROR_DISABLED = "0";
    public static final String AUDIO_ENABLED = "1";
    public static final String AUDIO_DISABLED = "0";
    public static final String STATUS_FPS_LOW = "10";
    public static final String STATUS_FPS_MEDIUM = "15";
    public static final String STATUS_FPS_HIGH = "25";
    public static final String NETWORK_CONSUMPTION_LOW = "LOW";
    public static final String NETWORK_CONSUMPTION_HIGH = "HIGH";
    public static final String NETWORK_CONSUMPTION_MEDIUM = "MEDIUM";
    public static final String SHARE_OWNER ="owner";
    public static final String SHARE_ADVANCED ="advance";
    public static final String SHARE_BASIC ="basic";
    public static final int STATUS_DISCONNECTED = 0;
    public static final int RECORDING_ON = 1;

    @SerializedName("status")
    private String status;

    @SerializedName("profileid")
    private String profileid;

    @SerializedName("profile")
    private String profile;


    /**
     * All three values may be null; nothing here checks them.
     */
    public CameraStatus(String status, String profileid, String profile) {

        this.status = status;
        this.profileid = profileid;
        this.profile = profile;
    }

    public String getProfileId() {
        return profileid;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is the only field with a setter; profileid and profile stay as constructed.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getProfile(){return profile;}

    /**
     * Lists all three fields through Guava's MoreObjects helper, which Camera's toString also uses
     * when it prints alertStatus.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("status", status)
                .add("profileid", profileid)
                .add("profile",profile)
                .toString();
    }

}
