/*
 * Routes a server reply to the handler chosen by type: 0 sends it to
 * AdPowerControl.onRequestResult, and any other value, such as the 1 used by AdsInitUtil, sends it
 * to AdsInitUtil.onInitResult. The context and the type are both fixed at construction.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.obsavel.VsCommunity.Api.VSApiInterFace;

import app.util3.DialogUtils;

public final class AdResponseRouter implements VSApiInterFace, DialogUtils.CancelCallback, DialogUtils.ConfirmCallback {
    public final int type;
    public final Context context;

    /**
     * Every branch stores the context in the same way, so type only affects routing in the
     * callback.
     */
    public AdResponseRouter(Context context, int type) {
        this.type = type;
        if(type != 1) {
            if(type != 2) {
                this.context = context;
                return;
            }

            this.context = context;
            return;
        }

        this.context = context;
    }

    @Override
    public void VideoShowActionApiCallBake(String actionId, int code, String msg) {
        switch(this.type) {
            case 0:
                AdPowerControl.onRequestResult(this.context, actionId, code, msg);
                return;
            default:
                AdsInitUtil.onInitResult(this.context, actionId, code, msg);
                return;
        }
    }
}
