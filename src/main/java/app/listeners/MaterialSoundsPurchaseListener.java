/*
 * Handles purchase callbacks for one product id. onComplete writes a debug log line that ends with
 * that id. onUpdate shows the purchase-success toast and does not read any of its arguments.
 */
package app.listeners;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.MaterialSoundsActivity;

import app.billing2.DownloadListener;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;

public class MaterialSoundsPurchaseListener implements DownloadListener {
    /**
     * Only read to tag the log line in onComplete.
     */
    public final String productId;

    public MaterialSoundsPurchaseListener(MaterialSoundsActivity activity, String productId) {
        this.productId = productId;
    }

    @Override
    public void onComplete() {
        Logger.logDebug(
                "MaterialSoundsActivity",
                "========订阅购买失败========" + productId);
    }

    @Override
    public void onUpdate(String str1, String str2, long time, String str3) {
        ToastHelper.showToastRes(R.string.string_vip_buy_success);
    }
}
