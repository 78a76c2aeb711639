/*
 * Seeks the player of an Mp3ListAdapter when the user releases the seek bar, then marks the toggle
 * button selected.
 */
package app.material2;

import android.widget.Button;
import android.widget.SeekBar;

//定义SeekBar的值改变的监听器
public class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    public final Mp3ListAdapter player;
    public final Button toggleButton;

    public SeekBarProgressListener(Mp3ListAdapter player, Button toggleButton) {
        this.player = player;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 将进度换算为比例
        float rate = (float) seekBar.getProgress() / 100;
        // 按该比例更新播放器
        player.player.setProgress(rate);
        // Selecting the toggle button after the seek gives it its selected state.
        toggleButton.setSelected(true);
    }
}
