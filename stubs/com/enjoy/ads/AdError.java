// Stand-in for the in-house ad SDK's error type (com.enjoy.ads, whose server is not rebuilt):
// the fixed errors the SDK reports to a listener, each with its code and message.
package com.enjoy.ads;

public final class AdError {
    public static final AdError ERROR_NO_NETWORK = new AdError(1000, "Network error");
    public static final AdError ERROR_NO_OFFERS = new AdError(1001, "No fill");
    public static final AdError ERROR_SERVER_ERROR = new AdError(2000, "Server error");
    public static final AdError ERROR_APPID_ERROR = new AdError(3001, "App id error");
    public static final AdError ERROR_APP_CLOSE_ERROR = new AdError(3002, "App closed");
    public static final AdError ERROR_PLACEMENTID_ERROR = new AdError(3003, "Placement id error");
    public static final AdError ERROR_PLACEMENTID_CLOSE_ERROR = new AdError(3004, "Placement closed");

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
