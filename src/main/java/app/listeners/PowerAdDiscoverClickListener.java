/*
 * Click handler on the power ad screen that opens the discover screen with the current video's
 * source URL and then closes the ad screen.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsavel.videoeditor.activity.DiscoverActivity;
import com.obsavel.videoeditor.activity.PowerContScreenStatusAdActivity;

import analytics3.DebugLog;

public class PowerAdDiscoverClickListener implements View.OnClickListener {
    public final PowerContScreenStatusAdActivity activity;

    public PowerAdDiscoverClickListener(PowerContScreenStatusAdActivity powerContScreenStatusAdActivity) {
        this.activity = powerContScreenStatusAdActivity;
    }

    @Override
    public void onClick(View view) {
        Context context = this.activity.context;
        DebugLog.log("FAST_CHARGE_DISCOVER_CLICK");
        Intent intent = new Intent();
        intent.setClass(this.activity.context, DiscoverActivity.class);
        Bundle bundle = new Bundle();
        // videoIndex must be a valid index into the ad response's video list; otherwise get
        // throws.
        bundle.putString("url", this.activity.adResponse.getVideolist().get(this.activity.videoIndex).getSource_url());
        intent.putExtras(bundle);
        this.activity.context.startActivity(intent);
        // The ad activity finishes right after starting the new one, so going back does not return
        // to it.
        this.activity.finish();
    }
}
