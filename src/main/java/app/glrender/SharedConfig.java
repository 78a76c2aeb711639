/*
 * Holds the process-wide config instance that MediaEncoder lazily creates under lock.
 */
package app.glrender;

import android.os.Environment;

public class SharedConfig {

    public static final Object lock = new Object();
    public static volatile SharedConfig instance;

    static {
        Environment.getExternalStorageDirectory().getPath();
    }

}
