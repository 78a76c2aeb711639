/*
 * Sends one encrypted POST request on a background thread and passes the server's text reply to a
 * listener. run picks the target URL from the request parameter's type and action, encrypts the
 * parameter's data string with ByteCipher, and posts it as an octet stream. It then reads the
 * reply through getResponse, which can report each chunk's size to a progress UI. The listener
 * receives an empty string when the status is not 200 or when an exception occurs before the
 * callback; isResponseCallBack keeps that failure path from calling the listener a second time.
 */
package com.obsavel.VsCommunity.Api;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsavel.VsCommunity.entity.VsCommunityRequestParam;
import com.obsavel.videoeditor.VideoEditorApplication;
import app.util.Utils;
import app.capture.ui.Logger;
import crypto.ByteCipher;
import app.export2.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.dradelor.videoeditor.database.ConfigServer;

public class VsCommunityHttpRequestThread extends Thread {
    private static final String TAG = "VsCommunityHttpRequestThread";
    public static final int HTTP_OK = 200;
    public static final int TIME_OUT = 15000;
    public static final String METHOD_POST = "POST";
    /**
     * Supplies the type, the action path and the payload, and must be non-null before start
     * because run reads it immediately.
     */
    private VsCommunityRequestParam param = null;
    private VSAsyncRequestEntity.ResponseListener _responseListener;
    /**
     * Only the three-argument constructor sets this; when it is set, getResponse notifies it with
     * each chunk's byte count.
     */
    private VSCommunityUI _VideoShowUpdateUI;
    /**
     * Set to true just before the success callback, so that if the listener itself throws, the
     * catch block does not call it again with an empty string.
     */
    private boolean isResponseCallBack;

    public VsCommunityHttpRequestThread(VsCommunityRequestParam param, VSAsyncRequestEntity.ResponseListener responseListener) {
        this.isResponseCallBack = false;
        this.param = param;
        this._responseListener = responseListener;
    }

    public VsCommunityHttpRequestThread(VsCommunityRequestParam param, VSCommunityUI mUi, VSAsyncRequestEntity.ResponseListener responseListener) {
        this.isResponseCallBack = false;
        this.param = param;
        this._responseListener = responseListener;
        this._VideoShowUpdateUI = mUi;
    }

    /**
     * Reads the stream to its end in chunks of up to 1024 bytes. For example, a 2500-byte body may
     * arrive as 1024, 1024 and 452 bytes, which gives three UI updates and a logged running total
     * of 2500. A null stream yields "" without any UI update.
     */
    private String getResponse(InputStream inStream) throws IOException {
        if (inStream == null) {
            Logger.logError("error", "inStream is null");
            return "";
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int currentfile = 0;
        while (true) {
            int len = inStream.read(buffer);
            if (len == -1) {
                break;
            }
            bout.write(buffer, 0, len);
            if (this._VideoShowUpdateUI != null) {
                this._VideoShowUpdateUI.OnVideoShowUpdateUI(len);
            }
            currentfile += len;
            Logger.logError("VsCommunityHttpRequestThread downLoad size", String.valueOf(currentfile));
        }
        byte[] data = bout.toByteArray();
        return new String(data);
    }

    @Override
    public void run() {
        String serverUrl;
        super.run();
        // Type 0 uses the app server with a version segment, except for the two actions handled
        // specially; type 2 uses the push server; any other value uses the zone URL. In each case
        // the action ID is appended as the path.
        if (this.param.getParam_type() == 0) {
            if (this.param.getActionID().equals("/shuffleClient/getShuffleInfo.htm")) {
                // The shuffle-info request may go to a fixed ad host instead, depending on a user
                // preference. Whichever URL is chosen is saved under is_ad_url_path in the
                // user_info preferences.
                if (UserPrefs.getIsAdUrl(VideoEditorApplication.getInstance())) {
                    serverUrl = "http://ad.example:88/zone/1.0.1" + this.param.getActionID();
                } else {
                    serverUrl = ConfigServer.getAppServer() + "1.0.1" + this.param.getActionID();
                }
                Context context = VideoEditorApplication.getInstance();
                if (context != null) {
                    SharedPreferences mSharedPref = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor edit = mSharedPref.edit();
                    edit.putString("is_ad_url_path", serverUrl);
                    edit.commit();
                }
            } else if (this.param.getActionID().equals("/content/locker/video.htm")) {
                serverUrl = ConfigServer.getVSZoneUrl() + "/content/locker/video.htm";
            } else {
                serverUrl = ConfigServer.getAppServer() + "1.0.1" + this.param.getActionID();
            }
        } else if (this.param.getParam_type() == 2) {
            serverUrl = ConfigServer.getAppServerPush_CN() + this.param.getActionID();
        } else {
            serverUrl = ConfigServer.getVSZoneUrl() + this.param.getActionID();
        }
        try {
            // The key comes from Utils.encodeString. Content-Length carries the byte length of the
            // ciphertext, not of the plain data string.
            String key = Utils.encodeString("REPLACE_WITH_REQUEST_KEY", 3, "UTF-8");
            String str = this.param.getDataToString();
            byte[] enData = ByteCipher.encrypt(key.getBytes("UTF-8"), str.getBytes("UTF-8"));
            URL url = new URL(serverUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // This 15-second limit applies only to opening the connection; no read timeout is set
            // here.
            conn.setConnectTimeout(15000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(METHOD_POST);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(enData.length));
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.connect();
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            outStream.write(enData);
            outStream.flush();
            // The body has to be fully written and closed before getResponseCode is called,
            // because that call completes the exchange and reads the status.
            outStream.close();
            String response = "";
            // Any status other than 200 leaves response as "", so the listener cannot tell a
            // server error apart from an empty reply.
            if (conn.getResponseCode() == HTTP_OK) {
                InputStream inStream = conn.getInputStream();
                Logger.logError("VsCommunityHttpRequestThread filesize size", String.valueOf(inStream.available()));
                response = getResponse(inStream);
                Logger.logError("input url", response);
                Logger.logError(TAG, "连接成功，response[" + response + "]");
            } else {
                String response2 = getResponse(null);
                Logger.logError("input url", response2);
                Logger.logError(TAG, "连接失败，response[" + response2 + "]");
            }
            // Without a listener, the reply is logged and then dropped.
            if (this._responseListener == null) {
                Logger.logWarn(TAG, "VsCommunityHttpRequestThread _responseListener error by not init");
                return;
            }
            this.isResponseCallBack = true;
            this._responseListener.ResponseCallBack(response);
        } catch (Exception e) {
            Logger.logWarn("ShuffleAdTest", "thread Exception");
            if (!this.isResponseCallBack) {
                Logger.logWarn("ShuffleAdTest", "thread Exception ResponseCallBack");
                this._responseListener.ResponseCallBack("");
            }
            this.isResponseCallBack = false;
            e.printStackTrace();
            Logger.logWarn(TAG, "VsCommunityHttpRequestThread Exception");
        }
    }
}
