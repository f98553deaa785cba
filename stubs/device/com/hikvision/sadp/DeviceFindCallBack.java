// Stand-in for the camera maker's SDK (com.hikvision.sadp), not the real library: written from this
// app's calls only (CameraWizzardActivating).
package com.hikvision.sadp;

public interface DeviceFindCallBack {
    void fDeviceFindCallBack(SADP_DEVICE_INFO info);
}
