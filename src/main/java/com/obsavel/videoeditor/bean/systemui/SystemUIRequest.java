/*
 * Sends the device model and Android version to the backend's report action and saves the switch
 * flag from its reply as a boolean preference. The flow matches the query request. A lazily
 * created shared instance fills the same parameter type with fixed app fields and the caller's
 * values, then passes it to the community request builder. The preference changes only when a
 * code-1 callback arrives with a body that parses.
 */
package com.obsavel.videoeditor.bean.systemui;

import android.content.Context;

import com.google.gson.Gson;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.capture.ui.Logger;

import app.util3.DeviceUtil;

public class SystemUIRequest {

    private VSCommunityRequest instance;
    private static final String TAG = "system_ui";

    private static SystemUIRequest systemUIRequest;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static SystemUIRequest getInstace() {
        if (systemUIRequest == null) {
            systemUIRequest = new SystemUIRequest();
        }
        return systemUIRequest;
    }


    public void getSystemUI(final Context context, String model, String version) {
        UpSystemUIDeviceRequestParam upSystemUIDeviceRequestParam = new UpSystemUIDeviceRequestParam();
        // The action path is the only request field that differs from the query call. The reply is
        // parsed with the same response type, so both calls write the same preference.
        upSystemUIDeviceRequestParam.setActionId("/systemUiSwitch/report.htm");
        upSystemUIDeviceRequestParam.setLang(DeviceUtil.getLocaleTag());
        upSystemUIDeviceRequestParam.setVersionName("3.1.8.0");
        upSystemUIDeviceRequestParam.setPkgName("com.milelia.screenrecorder.capture");
        upSystemUIDeviceRequestParam.setMobileModel(model);
        upSystemUIDeviceRequestParam.setAndroidVersion(version);

        new VSCommunityRequest.Builder()
                .putParam(upSystemUIDeviceRequestParam, context, new VSApiInterFace() {
                    @Override
                    public void VideoShowActionApiCallBake(String s, int i, String s1) {

                        // Any code other than 1 leaves the preference untouched and just logs the
                        // raw message.
                        if (i == 1) {
                            Logger.logDebug(TAG,
                                    String.format("actionID=%s,code =%d,msg = %s", s, i, s1));
                            // Parse failures, and the null pointer error from a body that parses
                            // to null, are caught and printed here.
                            try {
                                Gson gson = new Gson();
                                QueryDeviceSystemUIResponse queryDeviceSystemUIResponse = gson.fromJson(s1, QueryDeviceSystemUIResponse.class);
                                int switchFlag = queryDeviceSystemUIResponse.getSwitchFlag();
                                // Flag 0 stores true; any other flag stores false.
                                AppPrefs.setDeviceSupportSystemUi(context, (switchFlag == 0));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Logger.logDebug(TAG, "失败：" + s1);
                        }
                    }
                }).sendRequest();
    }
}
