/*
 * HTTP helpers for zone and ads endpoints. Each one builds a URL from ConfigServer, calls
 * HttpClient with GET or POST, turns the response stream into text with readStream, and reports
 * the result. A null text from readStream is treated as failure. The callback methods report "Http
 * request fail" on failure; fetchZone returns the text or null instead.
 */
package app.material.update;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.ConfigServer;

import app.capture.ui.Logger;
import app.editor.listeners.LogHelper;

import app.http.HttpClient;

public class ServerApi {
    /**
     * Decodes the stream as UTF-8 line by line and ends every line with "\n", so "a\r\nb" becomes
     * "a\nb\n". Returns null for a null stream or when reading throws.
     */
    public static String readStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            StringBuilder out = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String nextStr = null;
            while ((nextStr = in.readLine()) != null) {
                out.append(nextStr);
                out.append("\n");
            }
            return out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * GET to the zone base URL plus path; any non-null body counts as success.
     */
    public static void requestZone(String path, String content, ResultCallback callback) {
        String pathurl = ConfigServer.getZoneUrl(true) + path;
        Logger.logInfo("cxs", "path=" + pathurl);
        InputStream inputStream = HttpClient.get(pathurl, content);
        String result = readStream(inputStream);
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFailed("Http request fail");
        }
    }

    /**
     * POST to the reportDevice ads endpoint, with the access token appended when it is non-empty.
     */
    public static void reportDevice(String content, ResultCallback callback) {
        String pathurl = ConfigServer.getAdsUrl() + "reportDevice";
        Logger.logInfo("cxs", "path=" + pathurl);
        String token = ConfigServer.token;
        if (token != null && token.length() > 0) {
            pathurl += "&access_token=" + URLEncoder.encode(ConfigServer.token);
        }

        InputStream inputStream = HttpClient.post(pathurl, content);

        String result = readStream(inputStream);
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFailed("Http request fail");
        }
    }

    /**
     * type selects the endpoint: 4 for sound, 7 for music, 5, 6 and 14 for theme, 10 for effects,
     * 8 for subtitles, and 1 for the sticker ads endpoint. Any other type leaves path empty and
     * the request is still attempted.
     */
    public static void reportDownloadSuccess(int type, String materialName, String content, ResultCallback callback) {
        String path = "";
        switch (type) {
            default:
                path = "";
                break;
            case 4://上报音效统计
                path = ConfigServer.getZoneUrl(true) + "/soundClient/downloadSuccess.htm";
                break;
            case 7://上报音乐下载统计
                path = ConfigServer.getZoneUrl(true) + "/musicClient/downloadSuccess.htm";
                JSONObject jsonObjectMusic = new JSONObject();
                try {
                    jsonObjectMusic.put("音乐名称", materialName);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 5:
            case 6:
            case 14://主题点击下载统计
                path = ConfigServer.getZoneUrl(true) + "/themeClient/downloadSuccess.htm";
                JSONObject jsonObjectDownloadTheme = new JSONObject();
                try {
                    jsonObjectDownloadTheme.put("主题", materialName);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 10://上报特效下载统计
                path = ConfigServer.getZoneUrl(true) + "/fxClient/downloadSuccess.htm";
                break;
            case 8:
                path = ConfigServer.getZoneUrl(true) + "/subtitleClient/downloadSuccess.htm";
                break;
            case 1://贴纸点击下载统计
                path = ConfigServer.getAdsUrl() + "downMaterialSuccess&downType=sticker";
                break;
        }
        LogHelper.log("path=", path, "cxs");

        InputStream inputStream=null;
        // Only the sticker report (type 1) is sent as a POST; every other type uses GET.
        if (type == 1) {
            inputStream = HttpClient.post(path, content);
        } else {
            inputStream = HttpClient.get(path, content);
        }
        String result = readStream(inputStream);
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFailed("Http request fail");
        }
    }

    /**
     * Synchronous variant of requestZone that returns the body text, or null on failure, instead
     * of calling back.
     */
    public static String fetchZone(String path, String content) {
        String pathurl = ConfigServer.getZoneUrl(true) + path;
        Logger.logInfo("cxs", "path=" + pathurl);

        InputStream inputStream = HttpClient.get(pathurl, content);
        return readStream(inputStream);
    }

    /**
     * @param type 2 查询 is_lite_unlocker, 其他查询 is_unlocker
     */
    public static void queryUnlockerTime(String content, int type, final ResultCallback callback) {
        // onSuccess receives a Boolean that is true only when the chosen field equals 1, e.g.
        // {"is_unlocker":0} gives false. Type 2 reads is_lite_unlocker; every other type reads
        // is_unlocker. Bad JSON or a missing field is caught and ends in onFailed, and so does an
        // exception thrown inside onSuccess.
        try {
            String postUnlocker = ConfigServer.getAdsUrl() + "queryUnlockerTime&unlockerType=" + type;
            Logger.logInfo("xxw", "reqUnlockerTime url=" + postUnlocker);
            String response = readStream(HttpClient.post(postUnlocker, content));
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                Boolean unlockerFlag;
                if (type == 2) {
                    int is_lite_unlocker = jsonObject.getInt("is_lite_unlocker");
                    unlockerFlag = is_lite_unlocker == 1;
                } else {
                    int is_unlocker = jsonObject.getInt("is_unlocker");
                    unlockerFlag = is_unlocker == 1;
                }
                callback.onSuccess(unlockerFlag);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onFailed("Http request fail");
    }
}
