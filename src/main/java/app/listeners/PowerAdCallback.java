/*
 * Receives the power-screen ad API reply, keeps it in preferences and parses the stored copy into
 * the activity. A callback code of 1 stores the raw JSON; any other code stores an empty string,
 * so a failed call erases an earlier reply. The stored value is read back and parsed into
 * adResponse when non-empty. Message 4 is then sent to the activity's handler in every case.
 */
package app.listeners;

import android.text.TextUtils;

import app.capture.ui.Logger;
import app.export2.UserPrefs;
import com.google.gson.Gson;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.videoeditor.activity.PowerContScreenStatusAdActivity;
import com.obsavel.videoeditor.bean.PowerAdResponse;

public class PowerAdCallback implements VSApiInterFace {
    public final PowerContScreenStatusAdActivity activity;

    public PowerAdCallback(PowerContScreenStatusAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void VideoShowActionApiCallBake(String url, int callbackCode, String response) {
        Logger.logInfo("PowerCont", callbackCode + "=====" + response);
        if (callbackCode == 1) {
            Logger.logDebug("PowerCont", response);
            PowerAdResponse responseObj = new Gson().fromJson(response.toString(), PowerAdResponse.class);
            UserPrefs.setMaterialProUnlockRequest(activity.context, response);
        } else {
            UserPrefs.setMaterialProUnlockRequest(activity.context, "");
        }
        String saveResponse = UserPrefs.getMaterialProUnlockRequest(activity.context);
        if (!TextUtils.isEmpty(saveResponse)) {
            // When the read-back is empty, adResponse keeps whatever value it held before.
            activity.adResponse = new Gson().fromJson(saveResponse.toString(), PowerAdResponse.class);
            Logger.logDebug("PowerCont", "mPowerAdResponse.getVideolist.size=" + activity.adResponse.getVideolist().size());
        }
        activity.handler.sendEmptyMessage(4);
    }
}
