package com.welsalio.nubicam.utils;

import com.google.common.base.Strings;
import com.welsalio.domain.model.IdObject;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.WizzardTrackerService;
import com.welsalio.nubicam.WelsalioApplication;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Registro de la instalación en el servidor: abre un seguimiento, le agrega eventos y lo cierra.
 * Se llama desde el hilo principal, el de SADP y el de activación; no toca la interfaz. Los eventos
 * salen de a uno, en el orden en que se registraron.
 */
public class ApiLogger {

    private static final String TYPE = "INSTALLATION";

    private static volatile String logsId;

    private static final ExecutorService queue = Executors.newSingleThreadExecutor();

    public static String getLogsId() {
        return logsId;
    }

    public static void setLogsId(String id) {
        logsId = id;
    }

    /** Sin seguimiento abierto no hace nada. */
    public static void logEvent(String type, String message, String code) {
        String id = logsId;
        if (Strings.isNullOrEmpty(id)) {
            return;
        }
        send(service().addLog(id, type, message, code));
    }

    /** Cierra el seguimiento con la cámara creada, si la hay. */
    public static void stopTracking() {
        String id = logsId;
        if (Strings.isNullOrEmpty(id)) {
            return;
        }
        send(service().endLog(id, TYPE, WelsalioApplication.getSuccessfullyCreatedCamera()));
        logsId = null;
    }

    public static void startTracking(String fatherHash, Callback<IdObject> callback) {
        service().startTracking(TYPE, fatherHash).enqueue(callback);
    }

    private static WizzardTrackerService service() {
        return ServiceFactory.TRACKING.create(WelsalioApplication.getInstance().getAuthorization());
    }

    private static void send(final Call<ResponseBody> call) {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    call.execute();
                } catch (IOException e) {
                    LCL.e("ApiLogger", e);
                }
            }
        });
    }
}
