/*
 * Seven shared indexed callbacks for RxJava, a task continuation and a Firebase version extractor.
 * Only accept depends on kind: kind 4 takes an Integer and logs a fixed marker, and every other
 * kind logs a throwable. run logs one marker, apply returns a database's read-only flag, then
 * completes with no value, and extract reports the app's target SDK level as a string.
 */
package app.premium;

import android.content.Context;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.android.gms.tasks.Tasks;

import analytics3.DebugLog;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.editor.listeners.RecordVideoListAdapter;

public final class ValueCallback implements io.reactivex.functions.Function, LibraryVersionComponent.VersionExtractor, SuccessContinuation,
        io.reactivex.functions.Action, io.reactivex.functions.Consumer {

    public final int kind;
    public static final ValueCallback ZERO = new ValueCallback(0);
    public static final ValueCallback ONE = new ValueCallback(1);
    public static final ValueCallback TWO = new ValueCallback(2);
    public static final ValueCallback THREE = new ValueCallback(3);
    public static final ValueCallback FOUR = new ValueCallback(4);
    public static final ValueCallback FIVE = new ValueCallback(5);
    public static final ValueCallback SIX = new ValueCallback(6);

    @Override
    public void accept(Object value) {
        // Every kind but 4 casts the value to Throwable, so an Integer sent there throws
        // ClassCastException.
        switch (kind) {
            case 4:
                Integer num = (Integer)value;
                RecordVideoListAdapter recordVideoListAdapter = RecordVideoListAdapter.instance;
                // Kind 4 logs a fixed marker, not the number it received.
                DebugLog.log("next");
                return;
            default:
                DebugLog.log((Throwable) value);
                return;
        }
    }

    @Override
    public void run() {
        // Both branches log the same marker, so every kind behaves alike.
        switch (kind) {
            case 3:
                DebugLog.log("cmp");
                return;
            default:
                DebugLog.log("cmp");
                return;
        }
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            default:
                // Input must be a SupportSQLiteDatabase. Returns its read-only flag, boxed.
                return ((SupportSQLiteDatabase)input).isReadOnly();
        }
    }

    public ValueCallback(int id) {
        kind = id;
    }

    @Override
    public Task then(Object input) {
        // Ignores kind and input; the returned task is already complete with a null result.
        return Tasks.forResult(null);
    }

    @Override
    public String extract(Object input) {
        // The app's target SDK level.
        return String.valueOf(((Context) input).getApplicationInfo().targetSdkVersion);
    }
}
