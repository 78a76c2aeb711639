/*
 * Supplies the rows of the material store category list from parallel lists: category names in
 * items and drawable ids in coverResIds. The entry "tips" gets its own layout, which tipsCallback
 * fills in. An "ad" entry gets the normal row layout but no data. Any other name is compared with
 * string resources to choose its count text and whether its marker icon shows. Counts come from
 * the comma-separated "material_count" preference, and markers compare CacheConfig version codes
 * with those stored in UserPrefs.
 */
package app.material2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.ArrayList;

import app.export2.UserPrefs;
import app.material.update.CacheConfig;
import app.util3.BitmapLoader;

public class MaterialCategoryAdapter extends BaseAdapter {
	public ArrayList<String> items = new ArrayList<String>();
	/**
	 * Raw list of drawable ids, indexed like items. getView casts each entry to Integer, so every
	 * non-tips, non-ad position needs one.
	 */
	public ArrayList coverResIds = new ArrayList();
	public LayoutInflater inflater;
	public Context context;
	public TipsViewCallback tipsCallback = null;
	/**
	 * Index map: 0 theme, 1 music, 2 fx, 3 config_text_toolbox_effect, 4 audio, 5 font. The stored
	 * string needs at least six parts; with "5,6", the fx row would throw on index 2.
	 */
	public String[] materialCounts;

	public MaterialCategoryAdapter(Context context, TipsViewCallback tipsViewCallBack) {
		this.context = context;
        this.inflater = LayoutInflater.from(context);
		// 加载默认图片
		BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);
		this.tipsCallback = tipsViewCallBack;
		SharedPreferences userInfo = this.context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// The default string splits into six "100" values, so a fresh install shows 100 in each
		// mapped row.
		materialCounts = userInfo.getString("material_count", "100,100,100,100,100,100").split(",");
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items.get(position).equals("tips")) {
			// Position 0 always gets a freshly inflated tips view, and initView runs on it again.
			// At other positions, a recycled view is returned unchanged.
			if (convertView == null || position == 0) {
				convertView = inflater.inflate(R.layout.fragment_vs_contest_new_tips_item, null);
				ViewFlipper home_advFlipper = (ViewFlipper) convertView.findViewById(R.id.home_advFlipper);
				LinearLayout adv_ind = (LinearLayout) convertView.findViewById(R.id.adv_ind);
				tipsCallback.initView(convertView);
			}
		} else {
			MaterialViewHolder viewHolder = null;
			// Views without a MaterialViewHolder tag, such as a recycled tips view, are inflated
			// again rather than reused for a material row.
			if (convertView == null || !(convertView.getTag() instanceof MaterialViewHolder)) {
				viewHolder = new MaterialViewHolder();
				convertView = inflater.inflate(R.layout.material_store_list_item, parent, false);
				viewHolder.rootLayout = convertView.findViewById(R.id.rl_material_category_item_root);
				viewHolder.nameView = convertView.findViewById(R.id.tv_name_material_item);
				viewHolder.countView = convertView.findViewById(R.id.tv_count_material_item);
				viewHolder.coverView = convertView.findViewById(R.id.iv_cover_material_item);
				viewHolder.markerView = (ImageView) convertView.findViewById(R.id.master_marker);

				LinearLayout mAdChoicesBtn = (LinearLayout) convertView.findViewById(R.id.ad_choices);
				RelativeLayout mInstallProgressBtn = (RelativeLayout) convertView.findViewById(R.id.fl_ad_progressbtn_material_item);
				TextView mInstallBtn = (TextView) convertView.findViewById(R.id.btn_fb_install);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MaterialViewHolder) convertView.getTag();
			}
			if (!items.get(position).equals("ad")) {
				viewHolder.nameView.setText(items.get(position));
				// Stores the row's position on its root layout, so the view itself carries its
				// index.
				viewHolder.rootLayout.setTag(position);
				viewHolder.rootLayout.setBackgroundResource(R.color.white);
				viewHolder.coverView.setBackgroundResource((Integer) coverResIds.get(position));
				if (items.get(position).equals(context.getString(R.string.material_category_theme))) {
					// The marker shows only when the cached code is strictly greater than the one
					// stored. For example, 5 against 4 shows it, and 5 against 5 hides it.
					if (CacheConfig.themeVerCode > UserPrefs.getThemeVerCode(context)) {
						viewHolder.markerView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.markerView.setVisibility(View.GONE);
					}
					viewHolder.countView.setVisibility(View.VISIBLE);
					viewHolder.countView.setText(materialCounts[0]);
				} else if (items.get(position).equals(context.getString(R.string.toolbox_music))) {

					if (CacheConfig.musicVerCode > UserPrefs.getMusicVerCode(context)) {
						viewHolder.markerView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.markerView.setVisibility(View.GONE);
					}

					viewHolder.countView.setVisibility(View.VISIBLE);
					viewHolder.countView.setText(materialCounts[1]);
				} else if (items.get(position).equals(context.getString(R.string.editor_fx))) {

					if (CacheConfig.fxVerCode > UserPrefs.getFxVerCode(context)) {
						viewHolder.markerView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.markerView.setVisibility(View.GONE);
					}

					viewHolder.countView.setVisibility(View.VISIBLE);
					viewHolder.countView.setText(materialCounts[2]);
				} else if (items.get(position).equals(context.getString(R.string.config_text_toolbox_effect))) {

					if (CacheConfig.subtitleVerCode > UserPrefs.getSubtitleVerCode(context)) {
						viewHolder.markerView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.markerView.setVisibility(View.GONE);
					}

					viewHolder.countView.setVisibility(View.VISIBLE);
					viewHolder.countView.setText(materialCounts[3]);
				} else if (items.get(position).equals(context.getString(R.string.material_category_sticker))) {

					// Unlike the other rows, the sticker marker depends only on the stored sticker
					// code being negative, not on any CacheConfig value.
					if (UserPrefs.getStickerVerCode(context) < 0) {
						viewHolder.markerView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.markerView.setVisibility(View.GONE);
					}

					viewHolder.countView.setVisibility(View.VISIBLE);
					// The sticker count comes from the "material_update_info" preferences key
					// stickerCount, with a default of 100, rather than from materialCounts.
					SharedPreferences countInfo = VideoEditorApplication.getInstance()
							.getSharedPreferences("material_update_info", Context.MODE_PRIVATE);
					viewHolder.countView.setText("" + (countInfo.getInt("stickerCount", 100)));
				} else if (items.get(position).equals(context.getString(R.string.material_category_audio))) {

					if (CacheConfig.soundVerCode > UserPrefs.getSoundVerCode(context)) {
						viewHolder.markerView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.markerView.setVisibility(View.GONE);
					}

					viewHolder.countView.setVisibility(View.VISIBLE);
					viewHolder.countView.setText(materialCounts[4]);
				} else if (items.get(position).equals(context.getString(R.string.material_category_font))) {


					viewHolder.countView.setVisibility(View.VISIBLE);
					viewHolder.countView.setText(materialCounts[5]);
				} else if (items.get(position).equals(context.getString(R.string.config_text_toolbox_gip))) {


					viewHolder.countView.setVisibility(View.VISIBLE);
					// The gif row always shows the fixed text "999".
					viewHolder.countView.setText("999");
				}
			}
		}
		return convertView;
	}

	public class MaterialViewHolder {
		public RelativeLayout rootLayout;
		public TextView nameView;
		public TextView countView;
		public ImageView coverView;
		public ImageView markerView;
	}

	/**
	 * Implemented by the screen that owns the list, so it can set up the tips row after that row's
	 * layout is inflated.
	 */
	public interface TipsViewCallback {
		void initView(View view);
	}

}
