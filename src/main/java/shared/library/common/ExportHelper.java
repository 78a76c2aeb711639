package shared.library.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;

/**
 * Answers an export that another app asked for (VideoEditorApplication.exportRecord): the result
 * goes back to the calling screen, and the editor task is then closed.
 */
public final class ExportHelper {
    private ExportHelper() {
    }

    public static void notifyExportSuccess(Activity activity, String path, int code, String message) {
        Intent result = new Intent();
        result.putExtra("path", path);
        result.putExtra("code", code);
        result.putExtra("message", message);
        activity.setResult(Activity.RESULT_OK, result);
    }

    public static void closeEditorTask(Context context) {
        VideoEditorApplication.getInstance().exportRecord = null;
        if (EditorActivity.instance != null) {
            EditorActivity.instance.finish();
            EditorActivity.instance = null;
        }
    }
}
