/*
 * Close button of the power-saving ad screen. It hides the read icon, records power_appwall_read
 * as true in private "user_info" preferences, then finishes the activity.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.obsavel.videoeditor.activity.PowerContScreenStatusAdActivity;

/**
 * @Description: 省电广告关闭按钮的监听器
 */
public class PowerAdCloseListener implements View.OnClickListener {


    public final PowerContScreenStatusAdActivity activity;

    public PowerAdCloseListener(PowerContScreenStatusAdActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.appWallReadIcon.setVisibility(View.GONE);
        SharedPreferences sp = activity.context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean("power_appwall_read", true);
        // apply writes in the background, so finishing the activity next does not wait for the
        // disk write.
        editor.apply();

        activity.finish();
    }
}
