/*
 * Holds one installation tracking record: status text, MAC, installation date, an online value and
 * a progress value. All are set once through the constructor and only read back through getters.
 * Gson maps installation_date and installation_progress from those JSON keys and the other fields
 * by their own names.
 */
package com.welsalio.domain.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Modelo para el seguimiento de los estados de instalación del servicio.
 */
public class CameraInstallationStatus {

    private String status;

    private String mac;

    @SerializedName("installation_date")
    private Date installationDate;

    private int online;

    /**
     * No range is enforced on progress; the constructor stores whatever int it is given.
     */
    @SerializedName("installation_progress")
    private int installationProgress;

    public CameraInstallationStatus(String status, String mac, Date installationDate, int online, int installationProgress) {
        this.status = status;
        this.mac = mac;
        this.installationDate = installationDate;
        this.online = online;
        this.installationProgress = installationProgress;
    }

    public String getStatus() {
        return status;
    }

    public String getMac() {
        return mac;
    }

    public Date getInstallationDate() {
        return installationDate;
    }

    public int getOnline() {
        return online;
    }

    public int getInstallationProgress() {
        return installationProgress;
    }
}
