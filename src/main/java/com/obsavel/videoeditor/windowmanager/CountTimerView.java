/*
 * Inflates a countdown layout and starts a CountdownAnimTimer on its text view right away, passing
 * two timing values chosen from the stored video-countdown preference.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.AppPrefs;

public class CountTimerView extends RelativeLayout {

    public CountTimerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_count_timer_view, this);
        TextView textView = this.findViewById(R.id.tv_timer_content);
        long imageInteral, videoInteral;
        // The preference defaults to 1 and may be read up to three times. Settings 1, 2 and 3 give
        // first values of 3600, 5600 and 10600 and second values of 1150, 1100 and 1050. Any other
        // value falls back to the setting-1 pair.
        if (AppPrefs.getVideoCountdown(context,1) == 1) {
            imageInteral = 3600;
            videoInteral = 1150;
        } else if (AppPrefs.getVideoCountdown(context,1) == 2) {
            imageInteral = 5600;
            videoInteral = 1100;
        } else if (AppPrefs.getVideoCountdown(context,1) == 3) {
            imageInteral = 10600;
            videoInteral = 1050;
        }else {
            imageInteral = 3600;
            videoInteral = 1150;
        }
        // The timer starts inside the constructor, so creating the view is enough to begin the
        // countdown.
        CountdownAnimTimer countdownAnimTimer = new CountdownAnimTimer(imageInteral, videoInteral, textView, getContext());
        countdownAnimTimer.start();
    }
}
