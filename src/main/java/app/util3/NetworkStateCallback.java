/*
 * Network callback that keeps a process-wide static connected flag matching the last onAvailable
 * or onLost event and logs each change; the flag reads true before any event arrives.
 */
package app.util3;

import android.net.ConnectivityManager;
import android.net.Network;

import analytics3.DebugLog;

/**
 * 网络状态callback
 */
public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    /**
     * 当前网络连接状态
     */
    public static boolean connected = true;

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        connected = true;
        DebugLog.log("网络已链接");
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        connected = false;
        DebugLog.log("网络已断开");
    }
}
