/*
 * Deletes every image the grid fragment has selected, then refreshes the grid. For each item it
 * removes the media store entry by URI on Android 10 and later. When the path is non-empty it also
 * deletes the table row and the file, and asks the media scanner to rescan that path. Afterwards
 * it broadcasts imageDbRefresh, drops the selected items from the fragment's image list and hands
 * the remaining list back to the adapter.
 */
package app.editor.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.capture.ui.ToastHelper;
import app.util3.FileUtils;
import analytics3.DebugLog;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.windowmanager.ImageDetails;
import com.obsavel.videoeditor.windowmanager.ImageDetailsDatabase;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DeleteImagesClickListener implements View.OnClickListener {

    // the fragment itself - to access its fields
    public final ImageGridFragment owner;

    public DeleteImagesClickListener(ImageGridFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ImageGridFragment owner = this.owner;
        String TAG = ImageGridFragment.TAG;
        List<ImageDetails> list = owner.selected;
        // A single database helper, created on each click from the fragment's activity, serves the
        // whole batch.
        ImageDetailsDatabase db3 = new ImageDetailsDatabase(owner.activity);
        Iterator<ImageDetails> it = list.iterator();
        while (it.hasNext()) {
            ImageDetails temp = it.next();
            String imagePath = temp.imagePath;
            String uri = temp.uri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !TextUtils.isEmpty(uri)) {
                // This delete does not depend on the path, so on Android 10 and later an item that
                // has only a URI is still removed from the media store.
                int delete = owner.getContext().getContentResolver().delete(Uri.parse(uri), null, null);
                DebugLog.log("delete:" + delete);
            }
            // Items with an empty path skip the table delete, the file delete and the rescan, yet
            // still leave the grid below.
            if (!TextUtils.isEmpty(imagePath)) {
                db3.deleteImage(imagePath);
                DebugLog.log("deleteAll:" + FileUtils.deleteFile(imagePath));
                // let the media scanner pick up the removed file
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri imageFileUri = Uri.fromFile(new File(imagePath));
                mediaScanIntent.setData(imageFileUri);
                owner.activity.sendBroadcast(mediaScanIntent);
            }
        }

        owner.activity.sendBroadcast(new Intent("imageDbRefresh"));
        // The selection must still be filled here, because removeAll relies on it; clearing the
        // selection first would leave the deleted images in the list.
        owner.images.removeAll(owner.selected);
        // The adapter's own data is emptied before setData receives the remaining images.
        owner.adapter.data.clear();
        owner.emptyView.setVisibility(View.GONE);
        owner.selected.clear();
        owner.adapter.setData(owner.images);
        ToastHelper.showText(owner.getResources().getString(R.string.string_image_deleted_succuss));
    }
}
