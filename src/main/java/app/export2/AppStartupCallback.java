/*
 * Bundles three callbacks around one stored application. As an RxJava function it calls
 * refreshData and passes the Integer input through unchanged. As a Play services task listener it
 * forwards a successful task's string result to the statistics SDK and sets the analytics user id.
 * As a result callback it broadcasts the video and image database refresh actions. Only apply
 * reads kind, and both of its branches do the same work.
 */
package app.export2;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.BaseHomeActivity;

import app.util3.UuidProvider;

public final class AppStartupCallback implements OnCompleteListener, ResultCallback, io.reactivex.functions.Function {
    public final int kind;
    public final VideoEditorApplication app;

    @Override
    public Object apply(Object o) {
        // Any kind other than 1 takes the default branch. A non-Integer input throws
        // ClassCastException, while null passes through and is returned.
        switch (kind) {
            case 1:
                VideoEditorApplication thiz = app;
                Integer integer = (Integer) o;
                VideoEditorApplication instance = VideoEditorApplication.instance;
                thiz.refreshData();
                return (Integer) o;
            default:
                VideoEditorApplication thiz2 = app;
                Integer i = (Integer) o;
                boolean homeShowing = BaseHomeActivity.isShowing;
                thiz2.refreshData();
                return (Integer) o;
        }
    }

    /**
     * Every kind stores application the same way.
     */
    public AppStartupCallback(VideoEditorApplication application, int k) {
        kind = k;
        switch(kind){
            case(1):
                app = application;
                break;
            case(2):
                app = application;
                break;
            default:
                app = application;
                break;
        }
    }

    @Override
    public void onComplete(Task task) {
        VideoEditorApplication videoEditorApplication = app;
        VideoEditorApplication instance = VideoEditorApplication.instance;
        // A failed task sends nothing. On success the same result string, which must be a String,
        // feeds both SDK events, while the user id comes from the device UUID rather than the
        // task.
        if (task.isSuccessful()) {
            EnjoyStaInternal.getInstance().eventRegisterDevice(null, (String) task.getResult());
            FirebaseAnalytics.getInstance(videoEditorApplication).setUserId(UuidProvider.getDeviceUuid());
            EnjoyStaInternal.getInstance().eventReportGpInstallReferrer((String) task.getResult());
        }
    }

    @Override
    public void onResult(Object o) {
        Application application = app;
        Integer result = (Integer) o;
        VideoEditorApplication instance = VideoEditorApplication.instance;
        application.sendBroadcast(new Intent("videoDbRefresh"));
        application.sendBroadcast(new Intent("imageDbRefresh"));
    }


}
