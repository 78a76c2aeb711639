/*
 * Shared callback instances, selected by an integer kind, each implementing an RxJava function,
 * consumer and action, a Play services task continuation and a Firebase library-version extractor.
 * Most consumer kinds log a throwable. Kind 4 logs an Integer instead, and kind 3 also prints the
 * stack trace. The action logs a fixed marker, apply reads a database version, then ends a task
 * with no value, and extract reports the device kind. The nine static instances cover kinds 0 to
 * 8, so callers pick the instance whose kind matches the value type they deliver.
 */
package app.premium;

import android.content.Context;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.android.gms.tasks.Tasks;
import com.dravelor.recorder.editor.RecordVideoListFragment;
import com.obsavel.videoeditor.activity.RecorderSplashActivity;

import analytics3.DebugLog;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.editor.listeners.RecordVideoListAdapter;

public final class ErrorLogger implements io.reactivex.functions.Function, LibraryVersionComponent.VersionExtractor, SuccessContinuation,
        io.reactivex.functions.Consumer, io.reactivex.functions.Action {

    /**
     * Fixed at construction; only accept switches on it, while run, apply, then and extract behave
     * the same for every kind.
     */
    public final int kind;
    public static final ErrorLogger ZERO = new ErrorLogger(0);
    public static final ErrorLogger ONE = new ErrorLogger(1);
    public static final ErrorLogger TWO = new ErrorLogger(2);
    public static final ErrorLogger THREE = new ErrorLogger(3);
    public static final ErrorLogger FOUR = new ErrorLogger(4);
    public static final ErrorLogger FIVE = new ErrorLogger(5);
    public static final ErrorLogger SIX = new ErrorLogger(6);
    public static final ErrorLogger SEVEN = new ErrorLogger(7);
    public static final ErrorLogger EIGHT = new ErrorLogger(8);

    @Override
    public void accept(Object value) {
        // The cast follows the kind: a non-Throwable sent to any kind but 4, or a non-Integer sent
        // to kind 4, throws ClassCastException.
        switch (kind) {
            case 5:
                DebugLog.log((Throwable) value);
                return;
            case 3:
                Throwable it = (Throwable) value;
                RecordVideoListAdapter recordVideoListAdapter = RecordVideoListAdapter.instance;
                // Throws for a null throwable before the trace is printed, so kind 3 needs a
                // non-null value.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "throwable");
                it.printStackTrace();
                DebugLog.log(it);
                return;
            case 4:
                Integer num = (Integer)value;
                String str = RecordVideoListFragment.TAG;
                // Kind 4 passes the Integer itself to the log rather than a throwable.
                DebugLog.log(num);
                return;
            case 6:
                DebugLog.log((Throwable) value);
                return;
            default:
                DebugLog.log((Throwable) value);
                return;
        }
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                // Reads a static value only; every kind then logs the same marker.
                int num = RecorderSplashActivity.DEFAULT_CODE;
                DebugLog.log("compOp");
                return;
        }
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            default:
                // Input must be a SupportSQLiteDatabase. Returns its version, boxed.
                return ((SupportSQLiteDatabase)input).getVersion();
        }
    }

    public ErrorLogger(int index) {
        kind = index;
    }

    @Override
    public Task then(Object input) {
        // Ignores kind. The fetched config is done with; the fetch completes with no value.
        return Tasks.forResult(null);
    }

    @Override
    public String extract(Object input) {
        // The device kind: tv, watch, auto, embedded, or "" for a phone or tablet.
        android.content.pm.PackageManager pm = ((Context) input).getPackageManager();
        // Checks run in order and the first match wins; for example, a device declaring both
        // television and watch features returns tv.
        if (pm.hasSystemFeature("android.hardware.type.television")) return "tv";
        if (pm.hasSystemFeature("android.hardware.type.watch")) return "watch";
        if (pm.hasSystemFeature("android.hardware.type.automotive")) return "auto";
        if (pm.hasSystemFeature("android.hardware.type.embedded")) return "embedded";
        return "";
    }
}
