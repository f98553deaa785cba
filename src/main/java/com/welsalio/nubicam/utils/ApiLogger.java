package com.welsalio.nubicam.utils;

import com.welsalio.domain.model.IdObject;

import retrofit2.Callback;

public class ApiLogger {

    public static String getLogsId() {
        return null;
    }

    public static void setLogsId(String id) {
    }

    public static void logEvent(String type, String message, String code) {
    }

    public static void stopTracking() {
    }

    public static void startTracking(String fatherHash, Callback<IdObject> callback) {
    }
}
