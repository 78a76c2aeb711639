/*
 * Deletes the screenshot a capture popup points at: logs an analytics event, removes its row from
 * the image database and the file on disk, broadcasts an "imageDbRefresh" action and a media scan
 * of the path, and then posts a "confirmDel" TitleData on the default EventBus.
 */
package app.capture.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obsavel.videoeditor.windowmanager.ImageDetailsDatabase;
import app.model.TitleData;
import org.greenrobot.eventbus.EventBus;
import analytics2.AnalyticsTracker;
import app.util3.FileUtils;

import java.io.File;

//删除capture
public class CaptureDeleteListener implements View.OnClickListener {
    /**
     * The popup whose context and imagePath every step below uses.
     */
    public final CaptureTipsPopup holder;
    public CaptureDeleteListener(CaptureTipsPopup captureTipsPopup){
        this.holder = captureTipsPopup;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.getInstance(holder.context).logEvent("CAMERA_SUC_DELETE","截图删除");
        ImageDetailsDatabase mImageDetailsDatabase = new ImageDetailsDatabase(holder.context);
        mImageDetailsDatabase.deleteImage(holder.imagePath);
        //删除文件
        FileUtils.deleteFile(holder.imagePath);
        //利用广播，及时刷新系统相册
        Intent intent = new Intent("imageDbRefresh");
        holder.context.sendBroadcast(intent);
        // Scanning the path after the file is gone lets the media store update its entry for that
        // path.
        Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(holder.imagePath));
        intentBroadcast.setData(uri);
        holder.context.sendBroadcast(intentBroadcast);
        TitleData event = new TitleData("confirmDel");
        EventBus.getDefault().post(event);
    }
}
