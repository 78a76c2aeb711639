package com.obsavel.videoeditor.bean.systemui;

/**
 * The server's answer to the system-UI query and report calls (read with Gson): switchFlag 0 means
 * the device's system UI is supported.
 */
public class QueryDeviceSystemUIResponse {
    private int switchFlag;

    public int getSwitchFlag() {
        return switchFlag;
    }
}
