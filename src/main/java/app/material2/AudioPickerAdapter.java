/*
 * Backs a list of audio materials, where each row shows the material's name, its duration and its
 * preview icons, and has an add button. Tapping a row stops the preview recorded at
 * playingPosition. It then starts a new AudioPreviewTask on the serial executor and stores it in
 * playerMap under the material. Later getView calls re-point that task at whichever recycled row
 * now shows the material, then show either the running animation or the static icon. Durations are
 * measured once per audio path and kept in a static cache shared by every instance.
 */
package app.material2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.AudioPickerActivity;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.material.preview.AudioPreviewTask;
import org.melvetor.danmaku.helper.SystemUtility;

public class AudioPickerAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<Material> materials;
    /**
     * 当前正在播放的音效位置
     */
    public int playingPosition = -1;
    /**
     * Preview tasks keyed by material. An entry is added or replaced on each row tap and is never
     * removed here.
     */
    public ArrayMap<Material, AudioPreviewTask> playerMap;
    /**
     * Static, so measured lengths outlive any one adapter. Keys are the raw audio path strings,
     * and values are the milliseconds reported by MediaPlayer.getDuration.
     */
    public static Map<String, Integer> durationCache = new ArrayMap<String, Integer>();
    /**
     * When set, this must be an AudioPickerActivity, because the add button casts it. While it is
     * null, the add button only toggles its own enabled state.
     */
    public AudioPickerHost host;

    public AudioPickerAdapter(Context context, ArrayList<Material> materials) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.playerMap = new ArrayMap<>();
        // The argument is stored, so getCount follows its size.
        this.materials = materials;
    }

    @Override
    public int getCount() {
        return materials == null ? 0 : materials.size();
    }

    @Override
    public Material getItem(int position) {
        // An empty list or a position at or past the end gives null instead of an element.
        if (materials.size() > 0 && position < materials.size()) {
            return materials.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AudioViewHolder holder;
        // Row views are inflated and looked up only for a fresh row. A recycled row brings its
        // holder back through its tag.
        if (convertView == null) {
            holder = new AudioViewHolder();
            convertView = inflater.inflate(
                    R.layout.adapter_material_audio_picker, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_sound_icon);
            holder.playIcon = (ImageView) convertView
                    .findViewById(R.id.iv_sound_play_icon);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.addButton = (Button) convertView.findViewById(R.id.bt_add);
            convertView.setTag(holder);
        } else {
            holder = (AudioViewHolder) convertView.getTag();
        }
        // Reset to the idle look first, because a recycled row may still show the state of the
        // material it displayed before.
        holder.playIcon.setVisibility(View.GONE);
        holder.durationText.setVisibility(View.VISIBLE);
        holder.playIcon.setImageResource(R.drawable.anim_sound_drawable);
        final Material material = getItem(position);
        // A task exists only for materials tapped earlier. Re-pointing it at this row's views lets
        // a running preview drive the row that now shows it.
        AudioPreviewTask task = playerMap.get(material);
        holder.icon.setTag(task);
        holder.playIcon.setTag(task);
        holder.addButton.setTag(task);
        holder.durationText.setTag(task);
        if (task != null) {
            final ImageView playIcon = holder.playIcon;
            boolean isPlaying = false;
            task.extraImageView = holder.icon;
            if (task.extraImageView != null) {
                task.extraImageView.setTag(task);
            }
            task.imageView = playIcon;
            playIcon.setTag(task);
            task.animation = (AnimationDrawable) playIcon.getDrawable();
            AnimationDrawable drawable = (AnimationDrawable) task.imageView
                    .getDrawable();
            // The playing state is taken from the task's player. With no player yet, the row is
            // drawn as stopped.
            if (task.player != null) {
                isPlaying = task.player.isPlaying();
            }
            if (isPlaying) {
                task.imageView.setVisibility(View.VISIBLE);
                drawable.start();
                if (task.extraImageView != null) {
                    task.extraImageView.setVisibility(View.GONE);
                }
            } else {
                task.imageView.setVisibility(View.GONE);
                drawable.stop();
                if (task.extraImageView != null) {
                    task.extraImageView.setVisibility(View.VISIBLE);
                }
            }
        }
        holder.titleText.setText(material.getMaterial_name());
        String sound = materials.get(position).getAudioPath();
        // On a cache miss, MediaPlayer.create prepares the file on the UI thread only to read its
        // length, and the player is then released. If create returns null, the duration text is
        // left unchanged and nothing is cached.
        if (durationCache.containsKey(sound)) {
            int duration = durationCache.get(sound);
            holder.durationText.setText(SystemUtility.getTimeMinSecFormt(duration));
        } else {
            Uri uri = Uri.parse(sound);
            if (uri != null) {
                MediaPlayer player = MediaPlayer.create(context, uri);
                if (player != null) {
                    int duration = player.getDuration();
                    holder.durationText.setText(SystemUtility.getTimeMinSecFormt(duration));
                    durationCache.put(sound, duration);
                    player.release();
                }
            }
        }

        final ImageView playIconView = holder.playIcon;
        final ImageView iconView = holder.icon;

        // The row view is disabled and handed to the task together with both icons.
        // SERIAL_EXECUTOR runs one preview task after another, never two at once.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping first keeps two previews from sounding together when a different row is
                // tapped.
                stopCurrentPlayback();

                playingPosition = position;
                v.setEnabled(false);
                AudioPreviewTask task2 =
                        new AudioPreviewTask(material, v, playIconView, iconView);
                playerMap.put(material, task2);
                task2.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult hands the audio path back under extra_data with result code 1, and the
                // activity then closes.
                v.setEnabled(false);
                if (host != null) {
                    AudioPickerActivity activity = (AudioPickerActivity) host;
                    String audioPath = material.getAudioPath();
                    Intent intent = new Intent();
                    intent.putExtra("extra_data", audioPath);
                    activity.setResult(1, intent);
                    activity.finish();
                }
                v.setEnabled(true);
            }
        });
        return convertView;
    }

    /**
     * The task is found through whatever material now sits at playingPosition. Nothing happens
     * when no row has been tapped yet (-1) or when that material has no task.
     */
    public void stopCurrentPlayback() {
        // 停止正在播放的
        if (playingPosition >= 0) {
            Material m = getItem(playingPosition);
            AudioPreviewTask task = playerMap.get(m);
            if (task != null) {
                task.stopPlayback();
            }
        }
    }

    public class AudioViewHolder {
        public ImageView icon;

        public ImageView playIcon;

        public TextView titleText;

        public TextView durationText;

        public Button addButton;

    }

    public interface AudioPickerHost {
    }
}
