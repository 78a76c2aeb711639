/*
 * Acts as an RxJava consumer that sends the "videoDbRefresh" and "imageDbRefresh" broadcasts for
 * each event. The event must be an Integer or the cast throws. Neither the event value nor the
 * showing flag changes what is sent.
 */
package app.listeners;

import android.content.Intent;

import com.obsavel.videoeditor.activity.BaseHomeActivity;
import com.obsavel.videoeditor.windowmanager.AppFirstStartPopupWindow;


public final class HomeBroadcastCallback implements AppFirstStartPopupWindow.PopupListener, io.reactivex.functions.Consumer {

    public final BaseHomeActivity activity;

    public HomeBroadcastCallback(BaseHomeActivity activity, int index) {
        this.activity = activity;
    }

    @Override
    public void accept(Object event) {
        Integer popupType = (Integer) event;
        boolean showing = BaseHomeActivity.isShowing;
        activity.sendBroadcast(new Intent("videoDbRefresh"));
        activity.sendBroadcast(new Intent("imageDbRefresh"));
    }

}
