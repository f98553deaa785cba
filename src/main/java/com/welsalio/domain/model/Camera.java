package com.welsalio.domain.model;

import android.text.TextUtils;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * Modelo de datos que representa un registro de la camara que la persona tiene en sus CamerasWelsalio
 */
@Parcel
@SuppressWarnings({"unused", "RedundantSuppression"})
public final class Camera implements Serializable {

    // DEFAULT_SIZE uses an uppercase X, but getImgsize lowercases its result, so this lowercase
    // separator always matches. SIZE_REGEX accepts either case.
    static final String SIZE_SEPARATOR = "x";
    static final String DEFAULT_SIZE = "640X480";
    static final String SIZE_REGEX = "\\d+[xX]\\d+";

    // JSON keys differ from the field names. Parceling reads and writes by field name, so renaming
    // a field also affects Camera$$Parcelable.
    @SerializedName("cameraid")
    private int id;

    @SerializedName("friendlyname")
    private String name;

    private int status;

    @SerializedName("snapshot")
    private String snapshotUrl;

    @SerializedName("record_status")
    private int recordStatus;

    @SerializedName("imgsize")
    private String imgsize;

    @SerializedName("alert_status")
    private CameraStatus alertStatus;

    @SerializedName("license")
    private License license;

    @SerializedName("shared")
    private String shared;

    @SerializedName("plan_zero")
    private String planZero;

    /**
     * Constructor requerido para el plugin de Parcelable
     */
    public Camera() {
    }

    /**
     * Constructor de Clase
     *
     * @param id          ID Unico en Base de DAtos
     * @param name        Nombre a Mostrar
     * @param status      Estado Conectado/Desconectado
     * @param snapshotUrl URL para obtener SnapShot
     */
    public Camera(int id, String name, int status, String snapshotUrl, int recordStatus, String imgsize) {
        // alertStatus, license, shared and planZero stay null with this constructor.
        this.id = id;
        this.name = name;
        this.status = status;
        this.snapshotUrl = snapshotUrl;
        this.recordStatus = recordStatus;
        this.imgsize = imgsize;
    }

    /**
     * Getter de la propiedad id
     *
     * @return int
     */
    public int getId() {
        return id;
    }

    /**
     * Getter de la propiedad name
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Getter de la propiedad status
     *
     * @return int
     */
    public int getStatus() {
        return status;
    }

    /**
     * Getter de Parte del Status de la camara
     *
     * @return Objeto CameraStatus
     */
    public CameraStatus getAlertStatus() {
        return alertStatus;
    }

    public void setAlertStatus(CameraStatus alertStatus) {
        this.alertStatus = alertStatus;
    }

    /**
     * Getter de la propiedad snapshotUrl
     *
     * @return snapshotUrl
     */
    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    /**
     * Getter de la propiedad para determinar resolución de video por cámara
     * @return full resolution Default 640x480
     */
    public String getImgsize() {
        // Falls back to DEFAULT_SIZE when imgsize is null, empty or not a whole-string match, so
        // "abc" gives "640x480". The result is lowercased, so "1280X720" gives "1280x720" and the
        // "x" separator is always present.
        return (( !TextUtils.isEmpty(imgsize) && imgsize.matches(SIZE_REGEX) ) ? imgsize : DEFAULT_SIZE).toLowerCase();
    }

    /**
     * Getter para conocer el ancho de la resolución de video
     * @return image width
     */
    public Integer getVideoWidth(){
        String fullResolution = getImgsize();
        // Takes the digits before "x", so "1280x720" gives 1280. A digit run too large for int
        // makes parseInt throw NumberFormatException.
        String widthResolution = fullResolution.substring(0, fullResolution.indexOf(SIZE_SEPARATOR));
        return Integer.parseInt(widthResolution);
    }

    /**
     * Getter para conocer el alto de la resolución de video
     * @return image height
     */
    public Integer getVideoHeight(){
        String fullResolution = getImgsize();
        // Takes the digits after "x", so "1280x720" gives 720.
        String heightResolution = fullResolution
                .substring(fullResolution.indexOf(SIZE_SEPARATOR) + 1);
        return Integer.parseInt(heightResolution);
    }

    public License getLicense() {
        return license;
    }

    public void setLicense(License license) {
        this.license = license;
    }

    public String getShared(){return shared;}

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getPlanZero(){return planZero;}

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("name", name)
                .add("status", status)
                .add("snapshotUrl", snapshotUrl)
                .add("recordStatus", recordStatus)
                .add("license", license)
                .add("imgsize", imgsize)
                .add("alert_status", alertStatus)
                .add("plan_zero", planZero)
                .toString();
    }
}
