// Stand-in for the camera maker's SDK (com.hikvision.sadp), not the real library: only the fields this
// app reads. Serial and MAC are zero-padded ASCII.
package com.hikvision.sadp;

public class SADP_DEVICE_INFO {
    public byte[] szSerialNO = new byte[48];
    public byte[] szMAC = new byte[20];
    public int iResult;
    public short wHttpPort;
    public byte byActivated;
}
