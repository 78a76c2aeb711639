/*
 * Accepts file names that contain a dot and the fixed string for the current zh-CN or zh-TW
 * locale, recording each match in DeviceUtil.matchedNames.
 */
package app.util3;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class LocaleFileFilter implements FileFilter {

    public final Context context;

    public LocaleFileFilter(Context context) {
        this.context = context;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        // Char code 46 is '.', so names without a dot are rejected before the locale tag is
        // computed.
        if (name.indexOf(46) != -1) {
            if (DeviceUtil.getLocaleTagFor(this.context).equals("zh-CN") && name.contains("乐秀")) {
                DeviceUtil.matchedNames.add(name);
                return true;
            } else if (DeviceUtil.getLocaleTagFor(this.context).equals("zh-TW") &&
                    name.contains("樂秀")) {
                DeviceUtil.matchedNames.add(name);
                return true;
            }
        }
        return false;
    }
}
