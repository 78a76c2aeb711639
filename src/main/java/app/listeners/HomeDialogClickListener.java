/*
 * Serves two dialogs through one listener, with type set by the constructor. Type 0 with a home
 * activity opens the app's notification settings. Type 1 with a record finish activity runs a
 * delete step on the io scheduler and hands its result to a second callback on the main thread.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.obsavel.videoeditor.activity.BaseHomeActivity;
import com.obsavel.videoeditor.activity.RecordFinishActivity;

public final class HomeDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    /**
     * Cast to BaseHomeActivity for type 0 and to RecordFinishActivity for type 1, so the target
     * must match the type.
     */
    public final Object target;

    public HomeDialogClickListener(BaseHomeActivity target) {
        this.type = 0;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
            {
                BaseHomeActivity activity = (BaseHomeActivity) target;
                Context context = activity.getApplicationContext();
                Intent intent = new Intent();
                // From Android O the settings screen reads the package from the standard extra;
                // older versions read the app_package and app_uid extras instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                } else {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", context.getApplicationInfo().uid);
                }
                activity.startActivityForResult(intent, 4);
                dialog.dismiss();
                break;
            }
            case 1:
            {
                RecordFinishActivity activity2 = (RecordFinishActivity) target;
                // Both steps use RecordDeleteCallback: argument 0 is the map on the io thread and
                // argument 1 is the consumer on the main thread. Errors go to RxJavaPlugins as not
                // implemented.
                io.reactivex.Observable.just(0).map(new RecordDeleteCallback(activity2, 0))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new RecordDeleteCallback(activity2, 1), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
                break;
            }
        }
    }

    public HomeDialogClickListener(RecordFinishActivity target) {
        this.type = 1;
        this.target = target;
    }
}
