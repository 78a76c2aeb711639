/*
 * Purchase listener for the material effects screen. onUpdate stores a subscription flag and shows
 * a success toast, while onComplete only logs a payment-failure message.
 */
package app.listeners;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.MaterialFxActivity;

import app.billing2.DownloadListener;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.export2.UserPrefs;

public class MaterialPayCallback implements DownloadListener {
    public final MaterialFxActivity activity;

    public MaterialPayCallback(MaterialFxActivity a) {
        this.activity = a;
    }

    @Override
    public void onComplete() {
        // Nothing is stored or shown on this path.
        Logger.logError("MaterialFxActivity", "支付失败");
    }

    @Override
    public void onUpdate(String update, String query, long sumMilliseconds, String maxTime) {
        // 更新订阅状态
        UserPrefs.setGooglePlaySub(activity.activity, Boolean.TRUE);
        ToastHelper.showToastRes(R.string.string_vip_buy_success);
    }
}
