/*
 * Image-loading callbacks for the sticker detail screen. When loading starts, a wheel progress
 * dialog is opened and stored on the activity. Completion, failure and cancellation each close it
 * through dismissDialog. The 6 passed to the parent is the same for every instance.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import event.StatusEvent;
import app.capture.ui.WheelProgressDialog;

import com.obsavel.videoeditor.activity.MaterialStickerDetailActivity;

public class MaterialStickerLoadListener extends StatusEvent {
    public final MaterialStickerDetailActivity activity;

    public MaterialStickerLoadListener(MaterialStickerDetailActivity materialStickerDetailActivity) {
        super(6);
        this.activity = materialStickerDetailActivity;
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
        MaterialStickerDetailActivity.dismissDialog(this.activity);
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        MaterialStickerDetailActivity.dismissDialog(this.activity);
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason loadFailReason) {
        MaterialStickerDetailActivity.dismissDialog(this.activity);
    }

    @Override
    public void onLoadingStarted(String str, View view) {
        MaterialStickerDetailActivity materialStickerDetailActivity = this.activity;
        // Storing the dialog on the activity lets the static dismissDialog reach it. A back press
        // can cancel it, but a tap outside cannot.
        materialStickerDetailActivity.progressDialog = WheelProgressDialog.show(materialStickerDetailActivity.context);
        this.activity.progressDialog.setCancelable(true);
        this.activity.progressDialog.setCanceledOnTouchOutside(false);
        this.activity.progressDialog.show();
    }
}
