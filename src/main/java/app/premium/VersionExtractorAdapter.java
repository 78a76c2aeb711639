/*
 * Nine shared callbacks for kinds 0 to 8, implementing an RxJava function, consumer and action
 * plus a Firebase version extractor. accept logs throwables for kinds 3, 6 and 7 and a labelled
 * Integer for the rest. run logs one of two markers. apply reads the open flag of a database for
 * kind 0 and the SQL text of a query for other kinds, and extract reports the app's minimum SDK
 * level.
 */
package app.premium;

import android.content.Context;
import android.media.MediaCodecInfo;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.videoeditor.activity.RecorderSplashActivity;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import analytics3.DebugLog;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import app.editor.listeners.RecordVideoListAdapter;

public final class VersionExtractorAdapter implements io.reactivex.functions.Function,
        LibraryVersionComponent.VersionExtractor, io.reactivex.functions.Consumer, io.reactivex.functions.Action {

    /**
     * Steers accept, run and apply; extract ignores it.
     */
    public final int kind;
    public static final VersionExtractorAdapter ZERO = new VersionExtractorAdapter(0);
    public static final VersionExtractorAdapter ONE = new VersionExtractorAdapter(1);
    public static final VersionExtractorAdapter TWO = new VersionExtractorAdapter(2);
    public static final VersionExtractorAdapter THREE = new VersionExtractorAdapter(3);
    public static final VersionExtractorAdapter FOUR = new VersionExtractorAdapter(4);
    public static final VersionExtractorAdapter FIVE = new VersionExtractorAdapter(5);
    public static final VersionExtractorAdapter SIX = new VersionExtractorAdapter(6);
    public static final VersionExtractorAdapter SEVEN = new VersionExtractorAdapter(7);
    public static final VersionExtractorAdapter EIGHT = new VersionExtractorAdapter(8);

    @Override
    public void accept(Object value) {
        switch (kind)
        {
            // Kinds 3, 6 and 7 expect a Throwable; every other kind casts to Integer, so a
            // mismatched value throws ClassCastException.
            case 6:
                DebugLog.log((Throwable) value);
                return;
            case 7:
                Throwable ex = (Throwable) value;
                int splashCode = RecorderSplashActivity.DEFAULT_CODE;
                // Kind 7 prints the full trace but logs only the throwable's string form.
                ex.printStackTrace();
                DebugLog.log(ex.toString());
                return;
            case 3:
                RecordVideoListAdapter recordVideoListAdapter = RecordVideoListAdapter.instance;
                // A null value is logged as the text null instead of being passed on as a null
                // reference.
                DebugLog.log(((Throwable) value)== null ? "null" : (Throwable) value);
                return;
            default:
                Integer number = (Integer)value;
                MediaCodecInfo[] codecInfos = VideoCodecHelper.avcEncoders;
                // Example: 42 is logged as integer:42, and a null Integer gives integer:null
                // through string concatenation.
                DebugLog.log("integer:" + number);
                return;
        }
    }

    @Override
    public void run() {
        // Kind 4 logs cmp and every other kind logs compOp.
        switch (kind) {
            case 4:
                RecordVideoListAdapter recordVideoListAdapter = RecordVideoListAdapter.instance;
                DebugLog.log("cmp");
                return;
            default:
                int pickerType = SettingFragment.pickerType;
                DebugLog.log("compOp");
                return;
        }
    }

    @Override
    public Object apply(Object input) {
        // Kind 0 expects a SupportSQLiteDatabase and every other kind a SupportSQLiteQuery. A mismatch throws
        // ClassCastException.
        switch (kind) {
            case 0:
                // Returns a Boolean; for example, a closed database yields false.
                return ((SupportSQLiteDatabase) input).isOpen();
            default:
                // Returns the query's SQL string unchanged.
                return ((SupportSQLiteQuery) input).getSql();

        }
    }

    public VersionExtractorAdapter(int index) {
        kind = index;
    }

    @Override
    public String extract(Object input) {
        // Ignores kind. The input must be a Context.
        // The app's minimum SDK level (known from API 24), else "".
        return android.os.Build.VERSION.SDK_INT >= 24
                ? String.valueOf(((Context) input).getApplicationInfo().minSdkVersion) : "";
    }
}
