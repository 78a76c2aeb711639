/*
 * Selects a voice effect when its row is clicked. Fast repeat clicks and positions past the
 * activity's voice adapter count are ignored. Otherwise the effect id from the row text's
 * SimpleInf tag selects parameters 9 and 10 from ActivityLauncher, which are stored on the
 * listener's activity, and the row becomes the adapter's selected position.
 */
package app.material2;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.SimpleInf;

import app.listeners.VoiceListener;
import app.util.ActivityLauncher;

public class StickerItemClickListener implements View.OnClickListener {
    public final VoiceChangeAdapter adapter;
    public final VoiceChangeAdapter.VoiceViewHolder holder;

    public StickerItemClickListener(VoiceChangeAdapter adapter, VoiceChangeAdapter.VoiceViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int layoutPosition = holder.getLayoutPosition();
        VoiceListener listener = (VoiceListener) adapter.itemClickListener;
        View itemView = holder.itemView;
        VideoEditorApplication.getInstance();
        if (!VideoEditorApplication.isFastClick() && layoutPosition < listener.activity.voiceViewAdapter.getItemCount()) {
            Object tag = ((VoiceChangeAdapter.VoiceViewHolder) itemView.getTag()).itemText.getTag();
            // With no tag, audioClass stays 0: the default value is looked up for class 0, and
            // voiceEffectName keeps its previous value.
            int audioClass = 0;
            if (tag != null) {
                audioClass = ((SimpleInf) tag).id;
                listener.activity.voiceEffectName = ActivityLauncher.getVoiceParam(audioClass, 9);
            }
            listener.activity.defaultVoiceValue = Double.valueOf(ActivityLauncher.getVoiceParam(audioClass, 10));
            VoiceChangeAdapter voiceAdapter = listener.activity.voiceViewAdapter;
            voiceAdapter.selectedPosition = layoutPosition;
            // selectedId is cleared to -1, and the whole list is redrawn to show the new selected
            // position.
            voiceAdapter.selectedId = -1;
            voiceAdapter.notifyDataSetChanged();
        }
    }
}
