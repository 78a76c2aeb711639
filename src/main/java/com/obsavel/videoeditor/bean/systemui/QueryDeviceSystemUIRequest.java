/*
 * Asks the backend whether the current device model and Android version should use the system UI
 * path, and saves the answer as a boolean preference. A lazily created shared instance fills a
 * request parameter object with a fixed action path, the locale tag, a fixed app version and
 * package name, and the caller's model and version. It then hands that object to the community
 * request builder, whose callback gets the result. Only a code-1 reply whose body parses changes
 * the stored preference; any other reply is just logged.
 */
package com.obsavel.videoeditor.bean.systemui;

import android.content.Context;

import com.google.gson.Gson;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.capture.ui.Logger;

import app.util3.DeviceUtil;

public class QueryDeviceSystemUIRequest {
    private VSCommunityRequest instance;
    private static final String TAG = "device_system_ui";

    private static QueryDeviceSystemUIRequest systemUIRequest;

    /**
     * Creates the shared instance on the first call, and later calls return that same object.
     */
    public static QueryDeviceSystemUIRequest getInstace() {
        if (systemUIRequest == null) {
            systemUIRequest = new QueryDeviceSystemUIRequest();
        }
        return systemUIRequest;
    }


    public void getSystemUIDevice(final Context context, String model, String version) {
        UpSystemUIDeviceRequestParam upSystemUIDeviceRequestParam = new UpSystemUIDeviceRequestParam();
        upSystemUIDeviceRequestParam.setActionId("/systemUiSwitch/query.htm");
        upSystemUIDeviceRequestParam.setLang(DeviceUtil.getLocaleTag());
        upSystemUIDeviceRequestParam.setVersionName("3.1.8.0");
        upSystemUIDeviceRequestParam.setPkgName("com.milelia.screenrecorder.capture");
        upSystemUIDeviceRequestParam.setMobileModel(model);
        upSystemUIDeviceRequestParam.setAndroidVersion(version);

        // The preference is written only inside this callback, so it keeps its previous value
        // until a successful reply has been handled.
        new VSCommunityRequest.Builder()
                .putParam(upSystemUIDeviceRequestParam, context, new VSApiInterFace() {
                    @Override
                    public void VideoShowActionApiCallBake(String s, int i, String s1) {

                        // Code 1 is taken as success, and s1 is then parsed as the JSON body; for
                        // any other code s1 is only logged.
                        if (i == 1) {
                            Logger.logDebug(TAG,
                                    String.format("actionID=%s,code =%d,msg = %s", s, i, s1));
                            // A malformed body, or one that parses to null, throws inside this
                            // block and is only printed, so the stored preference stays unchanged.
                            try {
                                Gson gson = new Gson();
                                QueryDeviceSystemUIResponse queryDeviceSystemUIResponse = gson.fromJson(s1, QueryDeviceSystemUIResponse.class);
                                int switchFlag = queryDeviceSystemUIResponse.getSwitchFlag();
                                // A switch flag of 0 means supported: a flag of 0 stores true, and
                                // a flag of 1 or any other value stores false.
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
