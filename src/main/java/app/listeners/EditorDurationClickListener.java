/*
 * Click handler that works out an average clip duration for the editor's batch duration dialog and
 * opens that dialog at the bottom of the screen. It reads the media database's clip list and
 * stores the intermediate counts and totals in editor fields. It then hands the slider and the OK
 * button to ClipSeekListener and DurationDialogClickListener, which share those fields.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

import org.dradelor.videoeditor.database.MediaClip;

import app.util.Utils;

public class EditorDurationClickListener implements View.OnClickListener {
    public final EditorActivity editor;

    public EditorDurationClickListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // Without the player, the clip indexer or the media database nothing is computed and no
        // dialog appears.
        if (editor.videoPlayer == null || editor.clipIndexer == null
                || editor.mediaDatabase == null) {
            return;
        }
        editor.batchType = editor.mediaDatabase.durationBatchType; // 是否应用到所有图片
        editor.timelineScrollOffset = editor.mediaDatabase.getTotalTransDuration();
        int allvideocount, allPicCount = 0, videoOrPic = 0;
        int bothend = 0;
        allvideocount = editor.mediaDatabase.getClipArray().size();
        if (allvideocount == 0) {
            return;
        }
        int allvideotem = 0;
        // An append clip at either end is left out of the count and the loop, but its full
        // duration is added to bothend.
        MediaClip mediaClip = editor.mediaDatabase.getClipArray().get(0);
        if (mediaClip.isAppendClip) {
            allvideocount -= 1;
            allvideotem = 1;
            bothend += mediaClip.duration;
        }
        mediaClip = editor.mediaDatabase.getClipArray().get(editor.mediaDatabase.getClipArray().size() - 1);
        if (mediaClip.isAppendClip) {
            allvideocount -= 1;
            bothend += mediaClip.duration;
        }
        for (int i = allvideotem; i < (allvideocount + allvideotem); i++) {
            mediaClip = editor.mediaDatabase.getClipArray().get(i);
            // Only mediaType 0 clips are summed. A trim span counts when it is positive and
            // shorter than the clip; otherwise the whole duration counts.
            if (mediaClip.mediaType == 0) {
                allPicCount++;
                int temdura = mediaClip.getTrimEndTime() - mediaClip.getTrimStartTime();
                if (temdura > 0 && temdura < mediaClip.duration) {
                    videoOrPic += temdura;
                } else {
                    videoOrPic += mediaClip.duration;
                }
            }
        }
        // Count of the clips between the ends whose mediaType is not 0, used as the divisor below.
        editor.playerStateCode = allvideocount - allPicCount;
        editor.cursorIndex = bothend + videoOrPic;
        int alltime = editor.mediaDatabase.getTotalDuration(); // 媒体文件时间
        float tUnit = editor.clipIndexer.getTimelineData().totalDuration; // 播放头一格位置
        // The time left after transitions, end clips and type 0 clips is spread over the other
        // clips. With a total of 20000, transitions of 2000, one type 0 clip of 6000 and two other
        // clips, this gives round(12000 / 2) = 6000 ms.
        editor.batchDuration = Math.round((float) (alltime - editor.timelineScrollOffset - editor.cursorIndex) / editor.playerStateCode); // 单个图片的时间
        @SuppressLint("InflateParams") View view = LayoutInflater.from(editor).inflate(R.layout.dialog_editor_duration_setting, null);
        Dialog dialog = new Dialog(editor, R.style.fade_dialog_style);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.sticker_popup_animation); // 添加动画
        editor.durationText = (TextView) dialog.findViewById(R.id.select_duration_textview);
        editor.durationText.setText(Utils.getTimeDecimal(editor.batchDuration / (float) 1000) + "s");
        // Slider steps are tenths of a second, capped at 100: 6000 ms gives 60, and anything from
        // 10 s up sets it to 100.
        int pValue = (int) ((editor.batchDuration / (float) 1000) * 10);
        if (pValue >= 100) {
            pValue = 100;
        }
        editor.volumeSeekBar = (SeekBar) dialog.findViewById(R.id.seekbar_duration_bottom);
        editor.volumeSeekBar.setMax(100);
        editor.volumeSeekBar.setProgress(pValue);
        editor.volumeSeekBar.setOnSeekBarChangeListener(new ClipSeekListener(editor));
        Button okBtn = (Button) (dialog
                .findViewById(R.id.bt_dialog_ok));
        okBtn.setOnClickListener(
                new DurationDialogClickListener(editor, dialog));
        dialog.show();
    }
}
