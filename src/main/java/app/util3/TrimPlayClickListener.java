/*
 * When a player exists, opens the duration dialog with the current position startTime + (endTime -
 * startTime) × progress; 2000, 12000 and 0.5 give 7000. TrimRangeClickListener applies the chosen
 * range.
 */
package app.util3;

import android.view.View;

public class TrimPlayClickListener implements View.OnClickListener {

    public final MusicSettingDialog2 player;

    public TrimPlayClickListener(MusicSettingDialog2 player) {
        this.player = player;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (player.player != null) {
            DialogUtils.createDurationInputDialog(player.context, new TrimRangeClickListener(player), null, (int) ((player.endTime - player.startTime) * player.rangeSeekBar.getProgress()) + player.startTime, 0, player.player.getDuration(), player.startTime, player.endTime, false, 0, 7);
        }
    }
}
