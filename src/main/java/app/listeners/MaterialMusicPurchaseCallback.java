/*
 * Download callback tied to one product name. onComplete writes a debug log with a fixed message
 * followed by productName. onUpdate shows the VIP purchase success toast and ignores all four of
 * its arguments.
 */
package app.listeners;

import app.billing2.DownloadListener;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.MaterialMusicActivity;

public class MaterialMusicPurchaseCallback implements DownloadListener {

    public final String productName;

    public MaterialMusicPurchaseCallback(MaterialMusicActivity activty, String productName) {
        this.productName =productName;
    }

    @Override
    public void onComplete() {
        Logger.logDebug("MaterialMusicActivity",
                new StringBuilder("========订阅购买失败========").append(productName).toString());
    }

    @Override
    public void onUpdate(String type, String sku, long money, String skuDetailsToken) {
        ToastHelper.showToastRes(R.string.string_vip_buy_success);
    }
}
