/*
 * Runnable for the sticker-config screen that hides the next menu item and, with some probability,
 * shows an ad banner in its own window. The probability comes from the user_info preferences as a
 * percent, default 50, and an ad must also have loaded. The banner layout is screen width wide and
 * half that tall, is added at the bottom of the screen, and its dismiss area gets a
 * StickerClickListener2.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigStickerActivity;
import com.obsavel.videoeditor.ads.handle.StickerAdHandle;

import analytics3.DebugLog;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;

public class StickerAdRunnable implements Runnable {
    public final ConfigStickerActivity activity;

    public StickerAdRunnable(ConfigStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showNextMenu = false;
        this.activity.invalidateOptionsMenu();
        // Math.random() * 100 lies in [0, 100), so the stored value acts as a percent: with the
        // default 50, about half the runs go on; with 0 none do; with 100 or more all do once an
        // ad is ready.
        if (Math.random() * 100.0D < (double) this.activity.thisActivity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getFloat("sticker_click_support_adchannelsflowval", 50.0F) && StickerAdHandle.getInstance().isAdSuccess()) {
            Logger.logDebug("AdSticker", "误点击");
            DebugLog.log("CLICKAD_STICKER_SHOW");
            // The banner is only added while the activity is alive and its decor view has a window
            // token, since a window cannot be added without one.
            if (!this.activity.isFinishing() && this.activity.getWindow() != null && this.activity.getWindow().getDecorView() != null && this.activity.getWindow().getDecorView().getWindowToken() != null) {
                this.activity.adView = ((LayoutInflater) this.activity.thisActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_sticker_ad, null);
                this.activity.adView.findViewById(R.id.ll_sticker_ad).setLayoutParams(new LinearLayout.LayoutParams(ConfigStickerActivity.screenWidth, ConfigStickerActivity.screenWidth / 2));
                LinearLayout llCancle = this.activity.adView.findViewById(R.id.ll_dismiss);
                // The window manager is looked up once and kept on the activity for later use.
                if (this.activity.adWindowManager == null) {
                    this.activity.adWindowManager = (WindowManager) this.activity.thisActivity.getSystemService(Context.WINDOW_SERVICE);
                }

                // These are the platform's constants: type 2 is TYPE_APPLICATION, format -3 is
                // TRANSLUCENT, flag 8 is FLAG_NOT_FOCUSABLE so key input stays with the activity,
                // and gravity 80 is BOTTOM. Width -1 is MATCH_PARENT and the height is half the
                // screen width, as in the inflated layout.
                WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
                wmParams.type = 2;
                wmParams.format = -3;
                wmParams.flags = 8;
                wmParams.gravity = 80;
                wmParams.width = -1;
                wmParams.height = ConfigStickerActivity.screenWidth / 2;
                // A view that already has a parent is not added again. A failed add shows a toast
                // and returns before the dismiss listener is set, and needRemoveDragView is then
                // left unchanged.
                if (this.activity.adView.getParent() == null) {
                    try {
                        this.activity.adWindowManager.addView(this.activity.adView, wmParams);
                        this.activity.needRemoveDragView = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.showToastWithOptions("Open Error!", 0, 0);
                        return;
                    }
                }

                llCancle.setOnClickListener(new StickerClickListener2(this.activity));
            }

        }
    }
}
