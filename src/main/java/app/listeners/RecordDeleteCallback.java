/*
 * Removes a finished recording in two RxJava steps. The database row for the path is deleted
 * first. On Android 10 and later with a known URI, the file goes through the ContentResolver, and
 * a non-content URI is first rebuilt as a media URI or a FileProvider URI. Otherwise the file path
 * is deleted directly. The event posted in accept depends on isGif and is posted whether deletion
 * worked or not.
 */
package app.listeners;

import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.RecordFinishActivity;
import com.obsavel.videoeditor.windowmanager.VideoDetailsDao;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import analytics3.DebugLog;
import event.RefreshEvent;
import kotlin.jvm.internal.Intrinsics;
import event.StatusEvent;
import app.util.StringUtils;
import app.util3.FileUtils;

/**
 * apply deletes the recording and returns the number deleted, 0 on failure. accept takes
 * that number, shows a toast, posts a refresh event and leaves on success.
 */
public final class RecordDeleteCallback implements io.reactivex.functions.Function, io.reactivex.functions.Consumer {

    /**
     * Supplies videoPath, videoUri and isGif; apply may overwrite videoUri.
     */
    public final RecordFinishActivity activity;

    @Override
    public void accept(final Object p) {
        // Unboxes the count that apply produced; a value that is not an Integer throws
        // ClassCastException.
        int intValue = (int) p;
        int num = RecordFinishActivity.NO_REQUEST_CODE;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (intValue > 0)
            Toast.makeText(activity, R.string.string_video_deleted_succuss, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, "Failed !", Toast.LENGTH_LONG).show();
        // GIFs post StatusEvent(7); other recordings post RefreshEvent.
        if (activity.isGif)
            EventBus.getDefault().post(new StatusEvent(7));
        else
            EventBus.getDefault().post(new RefreshEvent());
        if (intValue > 0)
            activity.onBackPressed();
    }

    @Override
    public final Object apply(final Object p) {
        // Starts at 1 but is replaced by the resolver's count on the Android 10 path; the
        // path-based branch returns directly.
        int intValue = 1;
        final int num = RecordFinishActivity.NO_REQUEST_CODE;
        RecordFinishActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        try {
            new VideoDetailsDao(activity).deleteByVideoPath(activity.videoPath);
            // The file path is used instead on versions below Android 10 or when videoUri is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activity.videoUri != null) {
                Intrinsics.checkNotNull(activity.videoUri);
                // A content URI is deleted as it is; any other scheme is replaced by a URI built
                // from videoPath.
                if (!Intrinsics.areEqual("content", activity.videoUri.getScheme())) {
                    final File file = new File(activity.videoPath);
                    Uri videoUri;
                    if (activity.isGif)
                        videoUri = FileUtils.getGifUri(activity, activity.videoPath);
                    else
                        videoUri = FileUtils.getVideoUri(activity, activity.videoPath);
                    activity.videoUri = videoUri;
                    Intrinsics.checkNotNull(activity.videoUri);
                    // If the media URI's authority is not this package's ".fileprovider" (compared
                    // ignoring case), a FileProvider URI for the same file is used.
                    if (!StringUtils.equalsIgnoreCase(videoUri.getAuthority(), activity.getPackageName() + ".fileprovider", true))
                        activity.videoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                }
                Intrinsics.checkNotNull(activity.videoUri);
                // The resolver returns the number of rows deleted, which may be 0.
                intValue = activity.getContentResolver().delete(activity.videoUri, (String) null, (String[]) null);
            } else if (FileUtils.deleteFile(activity.videoPath)) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Logging has its own try so that a logging error cannot change the returned count.
        try {
            DebugLog.log("delete:" + intValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intValue;
    }

    public RecordDeleteCallback(RecordFinishActivity activity, int index) {
        this.activity = activity;
    }
}
