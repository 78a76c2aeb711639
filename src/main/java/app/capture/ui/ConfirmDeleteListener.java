/*
 * Posts the same "confirmDel" TitleData event that ends a capture delete, without touching the
 * database or the file.
 */
package app.capture.ui;

import android.view.View;

import app.model.TitleData;
import org.greenrobot.eventbus.EventBus;

//确认删除监听器
public class ConfirmDeleteListener implements View.OnClickListener {
    public ConfirmDeleteListener(CaptureTipsPopup captureTipsPopup){
    }

    @Override
    public void onClick(View v) {
        TitleData event = new TitleData("confirmDel");
        EventBus.getDefault().post(event);
    }
}
