package org.dradelor.videoeditor.database;

/**
 * Base addresses of the app's backend. All of them hang off one server address, read from the
 * system property "videoeditor.server" and by default http://127.0.0.1:18090, where the backend
 * stand-in of stubs/ listens on this machine. The zone service answers path-style actions
 * (".../themeClient/getThemes.htm"), the ads, material and badge services query-style actions
 * ("...?getMemcCode&lang=.."), and files come from "/files/".
 */
public class ConfigServer {
    public static final String SERVER_PROPERTY = "videoeditor.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:18090";

    public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL =
            "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";

    /** Access token the server gave, sent along with device reports when set. */
    public static String token = "";

    /** The server address without a trailing slash. */
    private static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /** Community server; callers add the API version and the action. */
    public static String getAppServer() {
        return getServer() + "/zone/";
    }

    public static String getAppServerPush_CN() {
        return getServer() + "/zone/1.0.1";
    }

    /** Web pages of the community (discover, locker). */
    public static String getVSZoneUrl() {
        return getServer() + "/zone";
    }

    /** Material zone service; https asks for the secure address, which this server shares. */
    public static String getZoneUrl(boolean https) {
        return getServer() + "/zone/1.0.1";
    }

    public static String getZoneFileUrl() {
        return getServer() + "/files/";
    }

    public static String getMaterialUrl(boolean https) {
        return getServer() + "/material/api?";
    }

    public static String getAdsUrl() {
        return getServer() + "/ads/api?";
    }

    public static String getBadgeAppIconUrl() {
        return getServer() + "/badge/api?";
    }

    /** The engine library for devices that lack it: type 1 the ARMv6 build, else the x86 one. */
    public static String getSoDownloadUrl(int type) {
        return getServer() + "/files/so/" + (type == 1 ? "libffmpegv6.so" : "libffmpegx86.so");
    }
}
