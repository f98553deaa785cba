package com.welsalio.nubicam.utils;

/**
 * This class is responsible for controlling logs showing.
 * Should be used to differentiate diferent type of logs: d, i, w, e
 * NEVER show logs with keys, CREDETIALS or sensitive data (for intance emails)
 */
public final class LCL {
    private static final String wTAG = "nubiW";
    private static final String iTAG = "nubiI";
    private static final String dTAG = "nubiD";
    private static final String eTAG = "nubiE";

    private static final String fcmTAG = "nubiFCM";

    // error
    public static void e(String data, Exception e) {  }

    /**
     * Like every method here, the body is empty, so calls log nothing. Callers still build the
     * message string before the call.
     */
    public static void e(String data, Throwable e) {
    }

    // warning
    public static void w(String data) {
    }

    // information
    public static void i(String data) {
    }

    // debug
    public static void d(String data) {
    }

    // fcm
    public static void f(String data) {
    }

    public static void fe(String data, Exception e) {
    }
}
