/*
 * Handles the result of an app update check started from the main screen. On failure it records in
 * the update_info preferences that no update is needed. On success it parses a JSON response,
 * saves the advertised version name, download URL and code, and compares the code with the
 * installed one. When the server version is newer, it sets the update flag, may post an event and
 * shows a dialog through the activity's operation handler. In every other case it clears the flag.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import app.capture.ui.ResizableDialog;
import app.editor.listeners.LogHelper;
import app.material.update.ResultCallback;
import app.util3.DismissAndForwardClickListener;
import app.util3.DismissWrapperClickListener;
import app.util3.KeyListenerWrapper;
import analytics3.DebugLog;
import event.EventBus;

public class UpdateCheckCallback implements ResultCallback
{
    public final MainActivity activity;

    public UpdateCheckCallback(MainActivity a)
    {
        activity = a;
    }

    @Override
    public void onFailed(String exception)
    {
        // Writing false here means a failed check also hides any update notice from an earlier
        // check.
        SharedPreferences preferences = activity.getSharedPreferences("update_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("need_update", false);
        editor.commit();
    }

    @Override
    public void onSuccess(Object result)
    {
        // The result must be the response body as a String, or the cast throws.
        String response = (String) result;
        LogHelper.log("initUpdateInfo:", response, "MainActivity");
        try
        {
            JSONObject o = new JSONObject(response);
            // version_name is optional and defaults to an empty string. app_down_url, version_info
            // and version_code are required, and a missing one throws JSONException.
            String versionName = "";
            if (o.has("version_name"))
            {
                versionName = o.getString("version_name");
            }
            String appDownUrl = o.getString("app_down_url");
            String versionInfo = o.getString("version_info");
            int versionCode = o.getInt("version_code");
            // A NameNotFoundException from this lookup is caught below, and none of the
            // preferences edited here get committed.
            PackageInfo cur = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(), 16384);
            SharedPreferences preferences = activity.getSharedPreferences("update_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("version_name", versionName);
            editor.putString("app_down_url", appDownUrl);
            editor.putInt("version_code", versionCode);
            // For example, installed code 120 against server code 125 marks an update as needed.
            // Equal or lower codes clear the flag.
            if (cur.versionCode < versionCode)
            {
                editor.putBoolean("need_update", true);
                // AppPrefs decides for this version code whether event 23 is posted to the event
                // bus.
                if (AppPrefs.isSettingUpdateVer(activity.appContext, versionCode))
                {
                    EventBus.getInstance().post(23, null);
                }
                // The dialog is built inside a runnable posted through operationHandler, so it is
                // created on that handler's thread rather than the thread delivering this result.
                activity.operationHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DebugLog.log("UPDATE_WINDOW_SHOW");
                        MainActivity mainActivity = activity;
                        String message = versionInfo;
                        String ok = mainActivity.getString(R.string.tip_app_upgrad_dialog_ok);
                        String cancel = mainActivity.getString(R.string.tip_app_upgrad_dialog_cancel);
                        String title = mainActivity.getString(R.string.tip_app_upgrad_dialog_title);
                        // The OK button's listener dismisses the dialog and forwards the tap to
                        // the update listener. The cancel button's listener dismisses it and
                        // forwards to the remind-later listener.
                        UpdateClickListener2 okListener = new UpdateClickListener2(mainActivity);
                        UpdateReminderLaterListener laterListener = new UpdateReminderLaterListener(mainActivity);
                        View view = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_vertical_button_tips_ok, null);
                        ResizableDialog dialog = new ResizableDialog(mainActivity, R.style.fade_dialog_style);
                        dialog.setContentView(view);
                        // Taps outside the dialog do not close it, so the user has to press one of
                        // the two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
                        titleView.setText(title);
                        titleView.setVisibility(View.VISIBLE);
                        ((TextView) dialog.findViewById(R.id.dialog_content_tip)).setText(message);
                        ((TextView) dialog.findViewById(R.id.bt_dialog_ok)).setOnClickListener(new DismissAndForwardClickListener(dialog, okListener));
                        ((TextView) dialog.findViewById(R.id.bt_dialog_cancel)).setOnClickListener(new DismissWrapperClickListener(dialog, laterListener));
                        dialog.setOnKeyListener(new KeyListenerWrapper(null));
                        // The button labels are set after show(). The cancel label is wrapped in
                        // an underline tag and rendered through Html.fromHtml.
                        dialog.show();
                        ((TextView) dialog.findViewById(R.id.bt_dialog_ok)).setText(ok);
                        ((TextView) dialog.findViewById(R.id.bt_dialog_cancel))
                                .setText(Html.fromHtml("<u>" + cancel + "</ul>"));
                    }
                });
            }
            else
            {
                editor.putBoolean("need_update", false);
            }
            // The commit runs right after the dialog is posted, before the dialog appears, so the
            // saved values do not depend on what the user chooses.
            editor.commit();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

}
