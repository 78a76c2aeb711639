/*
 * Performs one of four actions on the record-finish screen, chosen by the action code given at
 * construction. Code 0 checks the recording's file name, calls Tools.loadFfmpegLibrary, reads the
 * video info and starts the preview screen. Code 1 opens the recording in the editor, using the
 * URI when one is available on Android 10 and later. Code 2 hides the RlAdContainer view, and any
 * other code shows it.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.RecordFinishActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.activity.VideoPreviewActivity;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import java.util.ArrayList;
import java.util.Objects;

import org.melvetor.danmaku.helper.SystemUtility;

import analytics3.DebugLog;
import app.actions.ActionRunnable;
import app.capture.ui.ToastHelper;
import app.util.StringSearch;

public final class RecordFinishActionRunnable implements Runnable {
    /**
     * The values 0, 1 and 2 select fixed actions; every other value falls to the default branch,
     * which shows the container.
     */
    public final int action;
    public final RecordFinishActivity the;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                final RecordFinishActivity activity = the;
                int i = RecordFinishActivity.NO_REQUEST_CODE;
                final Intent intent = new Intent(activity, VideoPreviewActivity.class);
                String path = activity.videoPath;
                // With a null path the intent is still handed to ActionRunnable, but it carries no
                // extras.
                if (path != null) {
                    // The name runs from one past the index that StringSearch.indexOf returns for
                    // "/" to the end of the path.
                    int nameStart = StringSearch.indexOf(path, "/",  0, false , 6) + 1;
                    String string = activity.videoPath;
                    Objects.requireNonNull(string);
                    String substring = path.substring(nameStart, string.length());
                    // A name the format check rejects shows a toast and returns before
                    // ActionRunnable is created.
                    if (!SystemUtility.isSupVideoFormatPont(substring)) {
                        ToastHelper.showToastResGravity(R.string.unregnizeformat, -1, 1);
                        return;
                    }
                    Tools.loadFfmpegLibrary();
                    String infoPath = activity.videoPath;
                    Objects.requireNonNull(infoPath);
                    int[] videoInfo = Tools.getVideoInfo(infoPath);
                    DebugLog.log("realSize:" + videoInfo);
                    // The preview receives the path, a one-item playlist holding that same path,
                    // the file name, and getVideoInfo's int array under realSize.
                    ArrayList arrayList = new ArrayList();
                    intent.putExtra("realSize", videoInfo);
                    String playlistPath = activity.videoPath;
                    Objects.requireNonNull(playlistPath);
                    arrayList.add(playlistPath);
                    intent.putExtra("path", activity.videoPath);
                    intent.putExtra("playlist", arrayList);
                    intent.putExtra("name", substring);
                }
                // runOnUiThread runs ActionRunnable at once when already on the UI thread, and
                // otherwise posts it there.
                activity.runOnUiThread(new ActionRunnable(intent, activity));
                return;
            case 1:
                final RecordFinishActivity activity2 = the;
                final int j = RecordFinishActivity.NO_REQUEST_CODE;
                // From API 29 onward a non-null videoUri is used in its string form; older
                // versions, or a null URI, fall back to videoPath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    final Uri uri = activity2.videoUri;
                    if (uri != null) {
                        VideoCodecHelper.openVideoInEditor(activity2, String.valueOf(uri));
                        return;
                    }
                }
                VideoCodecHelper.openVideoInEditor(activity2, activity2.videoPath);
                return;
            case 2:
                RecordFinishActivity finishActivity = the;
                final int i4 = RecordFinishActivity.NO_REQUEST_CODE;
                finishActivity.getRootView().getRlAdContainer().setVisibility(View.GONE);
                return;
            default:
                RecordFinishActivity finishActivity2 = the;
                final int i5 = RecordFinishActivity.NO_REQUEST_CODE;
                finishActivity2.getRootView().getRlAdContainer().setVisibility(View.VISIBLE);
        }
    }

    public RecordFinishActionRunnable(RecordFinishActivity finishActivity, int i) {
        this.action = i;
        this.the = finishActivity;
    }
}
