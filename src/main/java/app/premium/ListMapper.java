/*
 * Indexed callbacks implementing an RxJava function and consumer plus a list converter, with six
 * shared instances for kinds 0 to 5. accept logs throwables for kinds 2 and 3 and takes an Integer
 * without logging for the rest. apply returns null for kind 0 and a query's argument count
 * otherwise, and toList hands the string to ListConverters whatever the kind.
 */
package app.premium;

import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.videoeditor.VideoEditorApplication;

import analytics3.DebugLog;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import hooks.ListConverter;
import hooks.ListConverters;
import app.editor.listeners.RecordVideoListAdapter;

import java.util.List;

public final class ListMapper implements io.reactivex.functions.Function,
        io.reactivex.functions.Consumer, ListConverter {

    /**
     * Fixed at construction; accept and apply switch on it, toList does not.
     */
    public final int kind;
    public static final ListMapper ZERO = new ListMapper(0);
    public static final ListMapper ONE = new ListMapper(1);
    public static final ListMapper TWO = new ListMapper(2);
    public static final ListMapper THREE = new ListMapper(3);
    public static final ListMapper FOUR = new ListMapper(4);
    public static final ListMapper FIVE = new ListMapper(5);

    @Override
    public void accept(Object value) {
            // Kinds other than 2 and 3 cast the value to Integer, so a throwable sent to them
            // throws ClassCastException.
            switch (kind) {
                case 2:
                    Throwable th = (Throwable) value;
                    RecordVideoListAdapter recordVideoListAdapter = RecordVideoListAdapter.instance;
                    DebugLog.log(th);
                    return;
                case 3:
                    Throwable ex = (Throwable) value;
                    int pickerType = SettingFragment.pickerType;
                    // Kind 3 prints the full trace but sends only the throwable's string form to
                    // the log.
                    ex.printStackTrace();
                    DebugLog.log(ex.toString());
                    return;
                default:
                    Integer number = (Integer)value;
                    int defaultValue = VideoEditorApplication.MainHandler.DEFAULT_VALUE;
                    // The default branch reads a static and returns without producing a log entry.
                    return;
            }
    }

    @Override
    public Object apply(Object input) {
            switch (kind) {
                // Kind 0 returns null for any connection. Other kinds need a SupportSQLiteQuery and return
                // its argument count, boxed.
                case 0:
                    SupportSQLiteDatabase sqlConnection = (SupportSQLiteDatabase)input;
                    return null;
                default:
                    // Example: a query with two bound arguments yields Integer 2.
                    return ((SupportSQLiteQuery)input).getArgCount();
            }
    }

    @Override
    public List toList(String values) {
        return ListConverters.toList(values);
    }

    public ListMapper(int index) {
        kind = index;
    }
}
