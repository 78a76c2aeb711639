/*
 * Holds one shared instance whose packageName starts as a fixed string and is replaced in the
 * constructor by what DeviceUtil.getPackageLabel returns for the running application.
 */
package app.capture.ui;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.util3.DeviceUtil;

public class AppInfo2
{
    public String packageName = "com.obsavel.videoeditor";

    public static AppInfo2 instance = new AppInfo2();

    public AppInfo2()
    {
        packageName = DeviceUtil.getPackageLabel(VideoEditorApplication.getInstance());
    }
}
