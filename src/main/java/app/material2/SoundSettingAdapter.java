/*
 * Lists sound materials, each row with a name, two icons, a remove button and a tap-to-play
 * action. Tapping a row starts PlayService with a MusicInfoBean for the material's audio. It also
 * flips the row between its static icon and a running animation. The remove button opens a
 * confirmation dialog whose confirm action is a MaterialRemoveClickListener, which deletes the
 * material and takes the row out of materials. While one confirmation is showing, no other is
 * created.
 */
package app.material2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.music.PlayService;

import java.util.ArrayList;
import java.util.List;

import analytics3.DebugLog;
import app.imageloader2.ImageLoader;
import app.util3.DialogUtils;

public class SoundSettingAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<Material> materials;
    /**
     * Set to the material whose remove button was tapped last. Here it only chooses the dialog
     * message.
     */
    public Material selectedMaterial = null;
    /**
     * 删除按钮点击事件监听器
     */
    public View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row position comes from the tag set in getView. It is fixed into the dialog's
            // confirm action, so the deletion acts on that position even if the list changes
            // meanwhile.
            final int position = (Integer) view.getTag();
            // Taps are ignored while a confirmation is already on screen.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return;
            }
            if (materials == null || position >= materials.size()) {
                return;
            }
            // The tapped row's material chooses the message.
            selectedMaterial = materials.get(position);
            // Types other than 7 and 4 get an empty message.
            String confirmMessage = "";
            // material type 7 is music, 4 is sound effects
            switch (selectedMaterial.getMaterial_type()) {
                case 7:
                    confirmMessage = context.getString(R.string.material_store_music_remove_confirm);
                    break;

                case 4:
                    confirmMessage = context.getString(R.string.material_store_sound_effects_remove_confirm);
                    break;

                default:
                    break;
            }

            // The dialog is kept in confirmDialog so the showing check above can see it on the
            // next tap.
            confirmDialog = DialogUtils.createTipsDialogNoTitle(context, confirmMessage, false,
                    new MaterialRemoveClickListener(SoundSettingAdapter.this, position));
        }
    };

    public Dialog confirmDialog = null;

    public SoundSettingAdapter(Context context, List<Material> materials) {
        new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        //创建一个ImageLoader实例
        new ImageLoader(context);
        this.materials = materials;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (materials != null) {
            return materials.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SoundViewHolder holder;
        Material material = materials.get(position);
        if (convertView == null) {
            holder = new SoundViewHolder();
            convertView = inflater.inflate(R.layout.adapter_sound_setting_item, null);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_material_name);
            holder.iconImage = (ImageView) convertView
                    .findViewById(R.id.iv_sound_icon_setting_item);
            holder.playIcon = (ImageView) convertView
                    .findViewById(R.id.iv_sound_play_icon_setting_item);
            holder.removeButton = (Button) convertView.findViewById(R.id.btn_remove_emoji_setting_item);
            convertView.setTag(holder);
        } else {
            holder = (SoundViewHolder) convertView.getTag();
        }
        // Every bind resets the row to the static icon with the animation stopped, so a recycled
        // row doesn't keep another material's playing look.
        holder.iconImage.setVisibility(View.VISIBLE);
        holder.playIcon.setVisibility(View.GONE);
        if (holder.playIcon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) holder.playIcon.getDrawable()).stop();
        }
        if (material != null) {
            holder.nameText.setText(material.getMaterial_name());
            material.getMaterial_icon();
            ImageView imageView = holder.iconImage;
            // MaterialViewHelper fills each image view from the material and a name string. The
            // static icon and the play icon get different strings.
            MaterialViewHelper.apply(
                    material,
                    new StringBuilder("sound_icon"),
                    imageView);
            imageView = holder.playIcon;
            MaterialViewHelper.apply(
                    material,
                    new StringBuilder("sound_play_icon"),
                    imageView);
            holder.nameText.setText(material.getMaterial_name());
            // The position goes into the button's tag for removeClickListener to read.
            holder.removeButton.setTag(position);
            holder.removeButton.setOnClickListener(removeClickListener);

            convertView.setTag(holder);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder is read back from the row's tag instead of captured, so it matches
                // the row view that was tapped.
                SoundViewHolder holder = (SoundViewHolder) v.getTag();
                DebugLog.log("CLICK_AUDIO_PLAY");
                Intent mayMusicIntent = new Intent();
                mayMusicIntent.setClass(context, PlayService.class);
                MusicInfoBean musicInfo = new MusicInfoBean(
                        material.getId(),
                        false,
                        material.getAudioPath(),
                        0,
                        0,
                        0
                );
                mayMusicIntent.putExtra("musicInfoBean", musicInfo);
                mayMusicIntent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_PLAY");
                context.startService(mayMusicIntent);
                AnimationDrawable animation = (AnimationDrawable) holder.playIcon.getDrawable();
                // The toggle depends only on the row's current icon visibility, not on whether the
                // service is playing. A second tap sends another play intent and switches the row
                // back to the static icon.
                if (holder.iconImage.getVisibility() == View.VISIBLE) {
                    holder.iconImage.setVisibility(View.GONE);
                    holder.playIcon.setVisibility(View.VISIBLE);
                    animation.start();
                } else {
                    holder.iconImage.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.GONE);
                    animation.stop();
                }
            }
        });
        return convertView;
    }

    public class SoundViewHolder {
        public Button removeButton;
        public TextView nameText;
        public ImageView iconImage;
        public ImageView playIcon;
    }
}
