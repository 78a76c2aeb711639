/*
 * Builds the upgrade dialog for the settings screen. The title, body and OK label are chosen from
 * the activity's payState. A SettingUpgradeClickListener carrying the same state handles the
 * dialog's response. The cancel button is then recoloured.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.SettingActivity;

import app.util3.DialogUtils;

import analytics3.DebugLog;

/**
 * <pre>
 *      {@link SettingUpgradeClickListener}
 *      点击"升级到完整版","去购买完整版"时触发的Listener
 * </pre>
 */
public class SettingUpgradeClickListener2 implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingUpgradeClickListener2(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The strings start empty, so a payState other than 1 or 2 still produces a dialog, with
        // blank title, content and OK text.
        String dialogOkText = "";
        String dialogTitle = "";
        String dialogContent = "";

        int currentType = activity.payState;

        switch (currentType) {
            case 1:
                DebugLog.log("SETTING_BUY_PRO_VERSION");
                dialogOkText = activity.getString(R.string.setting_purchase);
                // The title resource has one name replaced by another before display.
                dialogTitle = activity.getResources()
                        .getString(R.string.app_pro_version)
                        .replace("V Recorder", " Mobi Recorder");
                dialogContent = activity.getString(R.string.buy_pro_tip_content_new);
                break;
            case 2:
                DebugLog.log("SETTING_UPDATE_TO_NORMAL_VERSION");
                dialogOkText = activity.getString(R.string.setting_updateto_normal_version_ok);
                dialogTitle = activity.getString(R.string.setting_updateto_normal_version_title);
                dialogContent = activity.getString(R.string.setting_updateto_normal_version_content);
                break;
        }

        // The same currentType is passed to the confirm listener, so its action matches the text
        // shown.
        Dialog dialog = DialogUtils.createTipsDialogWithTitle(activity, dialogTitle, dialogContent, true,
                new SettingUpgradeClickListener(activity, currentType));

        //设置确定按钮文字
        Button dialogOkButton = dialog.findViewById(R.id.bt_dialog_ok);
        dialogOkButton.setText(dialogOkText);

        //这里设置取消按钮
        Button dialogCancelButton = dialog.findViewById(R.id.bt_dialog_cancel);
        dialogCancelButton.setTextColor(activity.getResources()
                .getColor(R.color.bt_dialog_cancel_color));
    }

}
