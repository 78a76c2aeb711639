/*
 * Indexed callbacks sharing one class across an RxJava function, consumer and action, a task
 * continuation, a Firebase version extractor and a client hook, with eleven static instances for
 * kinds 0 to 10. Depending on kind, accept logs a throwable, logs a fixed marker for an Integer,
 * or takes an Integer silently. run logs the same marker on both branches. apply yields a database
 * path, then completes a task with no value, and extract reports the installer package.
 */
package app.premium;

import android.content.Context;
import android.media.MediaCodecInfo;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.android.gms.tasks.Tasks;
import com.dravelor.recorder.editor.RecordVideoListFragment;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import analytics3.DebugLog;
import androidx.sqlite.db.SupportSQLiteDatabase;
import hooks.ClientHook;
import app.editor.listeners.RecordVideoListAdapter;

public final class LogCallback implements io.reactivex.functions.Function, LibraryVersionComponent.VersionExtractor, SuccessContinuation,
        io.reactivex.functions.Consumer, io.reactivex.functions.Action, ClientHook {

    /**
     * Read only by accept and run; apply, then and extract give the same result for any kind.
     */
    public final int kind;
    public static final LogCallback ZERO = new LogCallback(0);
    public static final LogCallback ONE = new LogCallback(1);
    public static final LogCallback TWO = new LogCallback(2);
    public static final LogCallback THREE = new LogCallback(3);
    public static final LogCallback FOUR = new LogCallback(4);
    public static final LogCallback FIVE = new LogCallback(5);
    public static final LogCallback SIX = new LogCallback(6);
    public static final LogCallback SEVEN = new LogCallback(7);
    public static final LogCallback EIGHT = new LogCallback(8);
    public static final LogCallback NINE = new LogCallback(9);
    public static final LogCallback TEN = new LogCallback(10);

    @Override
    public void accept(Object value) {
        // Kinds 3, 5 and 7 need a Throwable, while kind 6 and the default need an Integer; a value
        // of the other type throws ClassCastException.
        switch (kind) {
            case 3:
                DebugLog.log((Throwable) value);
                return;
            case 5:
                Throwable th = (Throwable) value;
                String str = RecordVideoListFragment.TAG;
                DebugLog.log(th);
                return;
            case 6:
                Integer num = (Integer)value;
                // Kind 6 logs a fixed marker, not the number itself.
                DebugLog.log("next");
                return;
            case 7:
                DebugLog.log((Throwable) value);
                return;
            default:
                Integer number = (Integer)value;
                int defaultValue = VideoEditorApplication.MainHandler.DEFAULT_VALUE;
                // Kinds 0 to 2, 4 and 8 to 10 end here without logging anything.
                return;
        }
    }

    @Override
    public void run() {
        // Both branches log the same marker and differ only in which static they read, so the
        // output is the same for every kind.
        switch (kind) {
            case 4:
                RecordVideoListAdapter recordVideoListAdapter = RecordVideoListAdapter.instance;
                DebugLog.log("cmp");
                return;
            default:
                MediaCodecInfo[] codecInfos = VideoCodecHelper.avcEncoders;
                DebugLog.log("cmp");
                return;
        }
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            default:
                // Input must be a SupportSQLiteDatabase. Returns its path.
                return ((SupportSQLiteDatabase)input).getPath();
        }
    }

    public LogCallback(int index) {
        kind = index;
    }

    @Override
    public Task then(Object input) {
        // Ignores kind. The fetch response is done with; the fetch completes with no value.
        return Tasks.forResult(null);
    }

    @Override
    public String extract(Object input) {
        // Ignores kind. The input must be a Context.
        // The installer package name, or "" when unknown.
        Context context = (Context) input;
        // Looks up the app's own package name, so the result names whoever installed this app.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null installer name becomes an empty string, so callers never receive null.
        return installer != null ? installer : "";
    }
}
