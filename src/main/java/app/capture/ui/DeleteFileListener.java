/*
 * Click handler for a capture popup's delete action: while the popup shows, it opens a two-button
 * confirmation dialog wired to that popup, posts a TitleData "clickDel" event on the default
 * EventBus and dismisses the popup.
 */
package app.capture.ui;

import android.view.View;

import com.milelia.screenrecorder.capture.R;

import app.model.TitleData;
import app.util3.DialogUtils;

public class DeleteFileListener implements android.view.View.OnClickListener
{
    public DeleteFileListener(CaptureTipsPopup captureTipsPopup)
    {
        dialog = captureTipsPopup;
    }

    public final CaptureTipsPopup dialog;

    @Override
    public void onClick(View view) {
        // Clicks after the popup has closed do nothing.
        if(dialog.isShowing()) {
            DialogUtils.createTwoButtonTipsDialog(dialog.context, null, dialog.context.getString(R.string.sure_delete_file), "", "",
                    new CaptureDeleteListener(dialog), new ConfirmDeleteListener(dialog), null, true);
            org.greenrobot.eventbus.EventBus.getDefault().post(new TitleData("clickDel"));
            dialog.dismiss();
        }
    }
}
