/*
 * Opened from a file-scan notification. It logs the click, then opens the editor straight away
 * unless AppPrefs.getFileScanNotificationOpen returns 0; in that case it first shows a
 * non-cancelable dialog. The dialog's OK and cancel buttons go through wrapper listeners around
 * FileScanDialogOkListener and FileScanCancelClickListener, both built with this activity.
 * openEditor passes the notification's momentImages extra to EditorActivity in a new task and
 * finishes this screen, and back hands this activity to the application's exitToHome.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.AppPrefs;

import analytics3.DebugLog;
import app.capture.ui.ResizableDialog;
import app.listeners.FileScanCancelClickListener;
import app.listeners.FileScanDialogOkListener;
import app.util3.ConditionalDismissClickListener;
import app.util3.DelegatingBackKeyListener;
import app.util3.DismissingClickListener;

public class FileScanNotificationOpenActivity extends BaseActivity {


    /**
     * Both hold this activity; activity is the value onBackPressed passes to exitToHome.
     */
    public Activity activity;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        context = this;

        // 推送信息日志
        DebugLog.log("NEWPUSH_LOCAL_MSG_CLICK");
        DebugLog.log("FILE_SCAN_CLICK_NOTIFICATION");
        // Only 0 shows the dialog; any other stored value goes straight to openEditor.
        if (AppPrefs.getFileScanNotificationOpen(context) == 0) {
            DebugLog.log("FILE_SCAN_CLICK_NOTIFICATION_DIALOG");

            String okString = getString(R.string.file_scan_notification_dialog_ok);
            String cancelString = getString(R.string.file_scan_notification_dialog_cancel);
            String titleString = context.getString(
                    R.string.file_scan_notification_dialog_title)
                    .replace("V Recorder", " Mobi Recorder");

            String tipString = context.getString(
                    R.string.file_scan_notification_dialog_content_1)
                    .replace("V Recorder", " Mobi Recorder")
                    + "\n" + getString(R.string.file_scan_notification_dialog_content_2);
            String contentTipString = getString(R.string.file_scan_notification_dialog_content_tip);

            FileScanDialogOkListener dialogOkListener = new FileScanDialogOkListener(this);
            FileScanCancelClickListener cancelClickListener = new FileScanCancelClickListener(this);


            View view_dialog = LayoutInflater.from(this).inflate(
                    R.layout.dialog_tips_gray, null);
            ResizableDialog dialog = new ResizableDialog(this, R.style.fade_dialog_style);
            dialog.setContentView(view_dialog);

            TextView mTvDialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            mTvDialogTitle.setText(titleString);
            mTvDialogTitle.setVisibility(View.VISIBLE);

            TextView mTvDialogTip = (TextView) dialog.findViewById(R.id.dialog_content_tip);
            mTvDialogTip.setText(tipString);

            TextView mTvDialogContentTip = (TextView) dialog.findViewById(R.id.dialog_content_tip_gray);
            mTvDialogContentTip.setText(contentTipString);

            ((Button) dialog.findViewById(R.id.bt_dialog_ok)).setOnClickListener(
                    new ConditionalDismissClickListener(true, dialog, dialogOkListener));

            ((Button) dialog.findViewById(R.id.bt_dialog_cancel))
                    .setOnClickListener(new DismissingClickListener(dialog, cancelClickListener));
            DialogInterface.OnKeyListener onKeyListener = new DelegatingBackKeyListener(null);
            dialog.setOnKeyListener(onKeyListener);

            // Showing is skipped when the activity is finishing or destroyed, since a dialog shown
            // for a finished activity fails with a window token error.
            if (!this.isFinishing() && !VideoEditorApplication.isActivityDestroyed(this)) {
                dialog.show();
            }

            // These steps run after show. Setting cancelable to false means the back key does not
            // cancel the dialog, and the button labels are replaced with the strings read above.
            dialog.setCancelable(false);
            ((Button) dialog.findViewById(R.id.bt_dialog_ok)).setText(okString);
            ((Button) dialog.findViewById(R.id.bt_dialog_cancel)).setText(cancelString);
        } else {//打开编辑页面
            openEditor();
        }
    }

    /*
       打开编辑页面
     */
    public final void openEditor() {
        Intent intent = new Intent(FileScanNotificationOpenActivity.this, EditorActivity.class);
        // The launch is marked with fileScanOpenType 1. momentImages is copied from the
        // notification intent and is null if that extra is absent.
        intent.putExtra("fileScanOpenType", 1);

        Bundle bundle = new Bundle();
        bundle.putSerializable("momentImages", this.getIntent().getSerializableExtra("momentImages"));
        intent.putExtras(bundle);

        // setFlags replaces any earlier flags, so NEW_TASK is the only flag on this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not just finish this screen; it passes the activity to the application's
        // exitToHome.
        VideoEditorApplication.exitToHome(activity);
    }


}
