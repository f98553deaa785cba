// Stand-in for the camera maker's SDK (com.hikvision.sadp), not the real library: written from this
// app's calls only (CameraWizzardActivating). No discovery packets, no multicast: while started it
// reports each simulated camera (VirtualCamera) on the LAN to the callback on the main looper every
// request interval. Error codes are the ones CameraWizzardActivating names.
package com.hikvision.sadp;

import android.os.Handler;
import android.os.Looper;

public class Sadp {
    private static final int PARAM_ERROR = 2005;
    private static final Sadp instance = new Sadp();

    private volatile Handler handler;
    private volatile DeviceFindCallBack callBack;
    private volatile boolean started;
    private volatile int lastError;
    private int intervalSeconds = 10;

    public static Sadp getInstance() {
        return instance;
    }

    /** Stops discovery and forgets the callback and the last error. */
    public boolean SADP_Clearup() {
        SADP_Stop();
        callBack = null;
        lastError = 0;
        return true;
    }

    /** Starts discovery; the first report comes one interval later, never from inside this call. */
    public boolean SADP_Start_V30(DeviceFindCallBack callBack) {
        if (callBack == null) {
            lastError = PARAM_ERROR;
            return false;
        }
        SADP_Stop();
        this.callBack = callBack;
        handler = new Handler(Looper.getMainLooper());
        started = true;
        lastError = 0;
        handler.postDelayed(report, intervalSeconds * 1000L);
        return true;
    }

    public boolean SADP_SetAutoRequestInterval(int seconds) {
        if (seconds <= 0) {
            lastError = PARAM_ERROR;
            return false;
        }
        intervalSeconds = seconds;
        if (started) {
            handler.removeCallbacks(report);
            handler.postDelayed(report, intervalSeconds * 1000L);
        }
        return true;
    }

    public int SADP_GetLastError() {
        return lastError;
    }

    /** @return 1 when a simulated camera on the LAN has this serial and is now activated, else 0 (error 2005). */
    public int SADP_ActivateDevice(String fullSerial, String password) {
        for (VirtualCamera camera : VirtualCamera.all()) {
            if (camera.activate(fullSerial, password)) {
                lastError = 0;
                return 1;
            }
        }
        lastError = PARAM_ERROR;
        return 0;
    }

    public boolean SADP_Stop() {
        started = false;
        if (handler != null)
            handler.removeCallbacks(report);
        return true;
    }

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            DeviceFindCallBack cb = callBack;
            if (!started || cb == null)
                return;
            for (VirtualCamera camera : VirtualCamera.all())
                if (camera.onLan())
                    cb.fDeviceFindCallBack(camera.deviceInfo());
            if (started)
                handler.postDelayed(this, intervalSeconds * 1000L);
        }
    };
}
