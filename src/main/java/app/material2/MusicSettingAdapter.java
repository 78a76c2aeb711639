/*
 * Lists downloaded materials with a name, a tag line, a remove button and an inline player.
 * Tapping the play area or the whole row sends a play intent for the material's music path to
 * PlayService and swaps the tag line for a time row with a seek bar and an animated play icon. The
 * play area also toggles back to the idle look and rewinds the seek bar; the row tap only switches
 * to the playing look. Releasing the seek bar sends a seek intent. The remove button carries its
 * row position as a tag and shares one listener, which opens a confirm dialog handled by
 * MusicRemoveListener.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.data.HistoryDao;
import app.imageloader2.ImageLoader;
import app.util3.DialogUtils;
import analytics3.DebugLog;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.music.PlayService;

import java.util.ArrayList;
import java.util.List;

public class MusicSettingAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public List<Material> materials = new ArrayList<Material>();
	public Context context;
	public HistoryDao helper;
	/**
	 * Set to the tapped row's material just before the remove confirm dialog opens.
	 */
	public Material selectedMaterial = null;

	public android.view.View.OnClickListener	removeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			//点击删除按钮
			int position = (Integer)view.getTag();
			// A confirm dialog that is still showing blocks a second one, so repeated taps do not
			// stack dialogs.
			if(null == confirmDialog || !confirmDialog.isShowing()) {
				if(null != materials && position < materials.size()) {
					selectedMaterial = materials.get(position);
					String confirmString = "";
					// Types 1, 4 and 7 each pick their own prompt text; any other type leaves the
					// prompt as the empty string.
					switch (selectedMaterial.getMaterial_type()) {
						case 1:
							confirmString = context.getString(R.string.material_store_sticker_remove_confirm);
							break;
						case 4:
							confirmString = context.getString(R.string.material_store_sound_effects_remove_confirm);
							break;
						case 7:
							confirmString = context.getString(R.string.material_store_music_remove_confirm);
							break;
					}
					confirmDialog = DialogUtils.createTipsDialogNoTitle(context, confirmString, false, new MusicRemoveListener(MusicSettingAdapter.this, position));
				}
			}
		}
	};
	/**
	 * The last confirm dialog opened. removeClickListener keeps it to tell whether one is still
	 * showing.
	 */
	public Dialog confirmDialog = null;

	public MusicSettingAdapter(Context context, List<Material> list) {
		super();
		inflater = LayoutInflater.from(context);
		new ImageLoader(context);

		this.materials = list;
		this.context = context;
		helper = new HistoryDao(context, 1);
	}

	public Material getMaterial(int position) {
		return materials.get(position);
	}

	@Override
	public int getCount() {
		return materials != null ? materials.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MusicViewHolder holder = null;
		// Read before inflating so the listeners below can capture it as a final value.
		final Material material = materials.get(position);
		if (null == convertView) {
			holder = new MusicViewHolder();
			convertView = inflater.inflate(R.layout.adapter_music_setting_item, null);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.rl_setting_item);

			holder.playLayout = (RelativeLayout)convertView.findViewById(R.id.rl_play_setting_item);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_material_name_setting_item);
			holder.soundIcon = (ImageView)convertView.findViewById(R.id.iv_sound_icon_setting_item);
			holder.playIcon = (ImageView)convertView.findViewById(R.id.iv_sound_play_icon_setting_item);
			holder.tagView = (TextView)convertView.findViewById(R.id.tv_tag_group_setting_item);
			holder.removeButton = (Button)convertView.findViewById(R.id.btn_remove_emoji_setting_item);
			holder.tagView = (TextView)convertView.findViewById(R.id.tv_tag_group_setting_item);
			holder.timeLayout = (RelativeLayout)convertView.findViewById(R.id.rl_time_setting_item);
			holder.startView = (TextView)convertView.findViewById(R.id.tv_start_setting_item);
			holder.endView = (TextView)convertView.findViewById(R.id.tv_end_setting_item);

			holder.seekBar = (SeekBar)convertView.findViewById(R.id.seekbar_setting_item);
			holder.seekBar.setPadding(0, 0, 0, 0);



			convertView.setTag(holder);
		} else {
			holder = (MusicViewHolder)convertView.getTag();
		}

		// Each bind resets the row to its idle look, with the tag line and sound icon shown and
		// the time row and play icon hidden, so a recycled row does not keep another row's playing
		// state.
		if (material != null) {

			holder.tagView.setVisibility(View.VISIBLE);
			holder.timeLayout.setVisibility(View.GONE);
			holder.soundIcon.setVisibility(View.VISIBLE);
			holder.playIcon.setVisibility(View.GONE);
			holder.nameView.setText(material.getMaterial_name());
			holder.tagView.setText(material.getTag_name_merge());

			String iconPath = material.getMaterial_icon();

			// The holder is stored on both click targets so their listeners can get it back from
			// the clicked view's tag.
			holder.itemLayout.setTag(holder);
			holder.playLayout.setTag(holder);

			// Sets up the two icons for this material using the given keys. The click handlers
			// later cast the play icon's drawable to AnimationDrawable, so it has to be one.
			MaterialViewHelper.apply(material, new StringBuilder("sound_icon"), holder.soundIcon);
			MaterialViewHelper.apply(material, new StringBuilder("sound_play_icon"), holder.playIcon);
			// Each tag joins a fixed prefix with the material id, so id 17 gives "seekbar17",
			// "tv_start17" and so on; this gives each row's views a per-material key.
			holder.seekBar.setTag("seekbar"+material.getId());
			holder.startView.setTag("tv_start"+material.getId());
			holder.endView.setTag("tv_end"+material.getId());
			holder.tagView.setTag("tv_tag_group"+material.getId());
			holder.timeLayout.setTag("rl_time"+material.getId());
			holder.nameView.setText(material.getMaterial_name());
			holder.removeButton.setTag(position);//传递索引参数
			holder.removeButton.setOnClickListener(removeClickListener);
			convertView.setTag(holder);
		}

		// Each bind attaches fresh listeners that capture this row's material, replacing those
		// from the view's earlier row.
		holder.playLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicViewHolder item = (MusicViewHolder)v.getTag();
				AnimationDrawable animationDrawable;
				Intent intent;
				DebugLog.log("MUSIC_HISTORY_LISTEN");
				intent = new Intent();
				intent.setClass(context, PlayService.class);
				// The play request carries the material id and music path; the three numeric
				// arguments are passed as 0.
				intent.putExtra("musicInfoBean", new MusicInfoBean(
						material.getId(), false,
						material.getMusicPath(), 0, 0, 0));
				intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_PLAY");
				context.startService(intent);
				animationDrawable = (AnimationDrawable) item.playIcon.getDrawable();
				// The tag line's visibility acts as the playing flag. Visible means idle, so this
				// tap switches to playing; otherwise it stops the animation, hides the time row
				// and rewinds the seek bar to 0. The play intent above is sent in both cases.
				if (item.tagView.getVisibility() == View.VISIBLE) {

					item.tagView.setVisibility(View.GONE);
					item.timeLayout.setVisibility(View.VISIBLE);
					item.soundIcon.setVisibility(View.GONE);
					item.playIcon.setVisibility(View.VISIBLE);
					animationDrawable.start();
				} else {
					item.timeLayout.setVisibility(View.GONE);
					item.seekBar.setProgress(0);
					item.tagView.setVisibility(View.VISIBLE);
					item.soundIcon.setVisibility(View.VISIBLE);
					item.playIcon.setVisibility(View.GONE);
					animationDrawable.stop();
				}
			}
		});
		//seekbar监听
		holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The position is sent only when the user releases the bar, because the progress
				// callback does nothing, so a drag sends one seek request and not one per step.
				int progress = seekBar.getProgress();
				Intent intent = new Intent();
				intent.putExtra("musicInfoBean", new MusicInfoBean(material.getId(), true, material.getMaterial_pic(), progress, 0, 0));
				intent.setClass(context, PlayService.class);
				intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_SEEK");
				context.startService(intent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

		});
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MusicViewHolder item = (MusicViewHolder)v.getTag();
				AnimationDrawable animationDrawable;
				Intent intent;
				DebugLog.log("MUSIC_HISTORY_LISTEN");
				intent = new Intent();
				intent.setClass(context, PlayService.class);
				intent.putExtra("musicInfoBean", new MusicInfoBean(
						material.getId(), false,
						material.getMusicPath(), 0, 0, 0));
				// Unlike the play area, the row tap marks the request as an item click and only
				// switches the row into the playing look; it never switches back.
				intent.putExtra("isItemClick",true);
				intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_PLAY");
				context.startService(intent);
				animationDrawable = (AnimationDrawable) item.playIcon.getDrawable();
				if (item.tagView.getVisibility() == View.VISIBLE) {
					item.tagView.setVisibility(View.GONE);
					item.timeLayout.setVisibility(View.VISIBLE);
					item.soundIcon.setVisibility(View.GONE);
					item.playIcon.setVisibility(View.VISIBLE);
					animationDrawable.start();
				}
			}
		});

		return convertView;
	}


	/**
	 * Views of one row found at inflate time; the click handlers reach them through the tags set
	 * in getView.
	 */
	public class MusicViewHolder {
		public RelativeLayout itemLayout;
		public RelativeLayout playLayout, timeLayout;
		public TextView nameView, startView, endView;//音乐名、播放时间和结束时间
		public TextView tagView;//标志符
		public Button removeButton; //删除按钮
		public ImageView soundIcon, playIcon; //播放图标
		public SeekBar seekBar;// 播放进度
	}

}
