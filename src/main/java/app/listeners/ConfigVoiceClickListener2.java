/*
 * Click listener that reads a start/end range from the clicked view's tag. If either value differs
 * from the current sound's, it stores both, refreshes the timeline and notifies the player
 * handler.
 */
package app.listeners;

import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

import org.json.JSONObject;

public class ConfigVoiceClickListener2 implements View.OnClickListener {
    private final ConfigVoiceActivity activity;


    public ConfigVoiceClickListener2(ConfigVoiceActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        /**
         * 点击重新获取配乐的开始位置和结束位置
         */
        int[] Ranges = (int[]) v.getTag();
        boolean isChange = false;
        if (Ranges[0] != activity.currentSound.gVideoStartTime) {
            activity.currentSound.gVideoStartTime = Ranges[0];
            isChange = true;
        }
        if (Ranges[1] != activity.currentSound.gVideoEndTime) {
            activity.currentSound.gVideoEndTime = Ranges[1];
            isChange = true;
        }
        if (isChange) {
            new JSONObject();
            //刷新配乐
            activity.timelineView.setCurSoundEntity(activity.currentSound);
            //刷新时间
            activity.timelineView.setTimelinePosition(activity.currentSound.gVideoStartTime + 100, true);
            Message msg = new Message();
            msg.what = 13;
            if (null != activity.playerHandler) {
                activity.playerHandler.sendMessage(msg);
            }
        }



    }

}
