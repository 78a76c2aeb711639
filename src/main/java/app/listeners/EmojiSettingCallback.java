/*
 * Receives the result of a material list request for the emoji settings screen and applies it on
 * the thread of the activity's message handler. Both outcomes close the loading dialog if it is
 * still up. They then show the empty layout when the adapter is missing or has no items. Success
 * also puts the new list into the activity and the adapter, and failure shows the message as a
 * toast.
 */
package app.listeners;

import android.app.Dialog;

import android.view.View;
import app.material2.MaterialAdapter;
import app.material.update.ResultCallback;
import app.capture.ui.ToastHelper;

import com.obsavel.videoeditor.activity.EmojiSettingActivity;

import java.util.List;

public class EmojiSettingCallback implements ResultCallback {
    public final EmojiSettingActivity activity;

    public EmojiSettingCallback(EmojiSettingActivity emojiSettingActivity) {
        this.activity = emojiSettingActivity;
    }

    @Override
    public void onFailed(final String str) {
        // All view work is posted to messageHandler and runs on that handler's thread, not on the
        // thread that called onFailed.
        this.activity.messageHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                EmojiSettingActivity host = EmojiSettingCallback.this.activity;
                // The dialog is only touched while the activity has a context and is not
                // finishing.
                if (host.context != null && !host.isFinishing()) {
                    Dialog loadingDialog = EmojiSettingCallback.this.activity.loadingDialog;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        EmojiSettingCallback.this.activity.loadingDialog.dismiss();
                    }
                }
                MaterialAdapter materialAdapter = EmojiSettingCallback.this.activity.materialAdapter;
                // A null adapter counts as empty, so the empty layout shows.
                if (materialAdapter == null || materialAdapter.getCount() == 0) {
                    EmojiSettingCallback.this.activity.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    EmojiSettingCallback.this.activity.emptyLayout.setVisibility(View.GONE);
                }
                ToastHelper.showToastWithOptions(str, -1, 1);
            }
        });
    }

    @Override
    public void onSuccess(final Object obj) {
        this.activity.messageHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                EmojiSettingActivity host = EmojiSettingCallback.this.activity;
                if (host.context != null && !host.isFinishing()) {
                    Dialog loadingDialog = EmojiSettingCallback.this.activity.loadingDialog;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        EmojiSettingCallback.this.activity.loadingDialog.dismiss();
                    }
                }
                // A null result still replaces the activity's materials but leaves the adapter's
                // list as it was.
                List list = (List) obj;
                EmojiSettingCallback.this.activity.materials = list;
                // The adapter gets the same list instance and is told its data changed.
                if (list != null && EmojiSettingCallback.this.activity.materialAdapter != null) {
                    EmojiSettingCallback.this.activity.materialAdapter.materials = list;
                    EmojiSettingCallback.this.activity.materialAdapter.notifyDataSetChanged();
                }
                MaterialAdapter materialAdapter = EmojiSettingCallback.this.activity.materialAdapter;
                if (materialAdapter == null || materialAdapter.getCount() == 0) {
                    EmojiSettingCallback.this.activity.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    EmojiSettingCallback.this.activity.emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
