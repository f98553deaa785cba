package com.welsalio.domain.model;

import java.io.Serializable;

/**
 * Modelo simple para listas las camaras y determinar cuales están conectadas
 */
public class CameraReady implements Serializable {

    private int status;

    private boolean connected;

    /**
     * Has no Gson field names, so it is built directly in code from a status and a precomputed
     * connected flag.
     */
    public CameraReady(int status, boolean connected) {
        this.status = status;
        this.connected = connected;
    }

    public int getStatus() {
        return status;
    }

    public boolean isConnected() {
        return connected;
    }
}
