/*
 * Shows material categories as square grid tiles, each with a title, a cover image and a marker
 * flagging a newer version. Categories come from the public categories field, which the
 * constructor leaves unset, so the grid stays empty until a caller assigns a list. Binding
 * compares each category's version code with its stored old code. Old code 0 sends the category to
 * the CategoryDao listener's save, while a higher version code shows the marker. Tiles reuse views
 * through a holder kept in the view's tag, and sizes are set only at inflate time.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.capture.ui.DisplayUtils;
import app.data.CategoryDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.util3.BitmapLoader;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.MaterialCategory;

import java.util.List;

public class MaterialCategoryAdapter3 extends BaseAdapter {
	public List<MaterialCategory> categories;
	public Context context;
	public LayoutInflater inflater;
	/**
	 * Receives a save call from getView for each bound category whose old code is 0.
	 */
	public CategoryDao listener;
	public DisplayImageOptions imageOptions;

	public MaterialCategoryAdapter3(Context context,Boolean flag,int from_WHERE,CategoryDao listener) {

		this.context=context;
		this.inflater= LayoutInflater.from(context);
		this.listener=listener;
		this.imageOptions =BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true,true,true);


	}

	@Override
	public MaterialCategory getItem(int position) {
		// Null only when no list has been assigned; getCount then reports zero.
		return this.categories != null ? this.categories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids do not tell items apart.
		return 0;
	}

	@Override
	public int getCount() {
		return this.categories != null ? categories.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder=null;
		if(null==convertView) {
			holder=new CategoryViewHolder();
			convertView = inflater.inflate(R.layout.adapter_music_category, null);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_material_music_category_item);
			CardView cardView = (CardView) convertView.findViewById(R.id.fl_material_material_item);
			RelativeLayout materialInfoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_material_material_item);
			holder.previewLayout = (FrameLayout) convertView.findViewById(R.id.fl_preview_material_item);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_music_category_title);
			holder.coverView = (ImageView) convertView.findViewById(R.id.iv_music_category_cover);
			holder.markerView = (ImageView) convertView.findViewById(R.id.iv_music_category_marker);
			convertView.setTag(holder);


			// Tile side is the screen width minus 30 dp, halved. For example, a 1080-pixel screen
			// where 30 dp converts to 90 pixels gives (1080 - 90) / 2 = 495.
			int W = (VideoEditorApplication.getScreenWidth(context,true) - DisplayUtils.dpToPx(context,30))/2;

			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(W,W);
			holder.itemLayout.setLayoutParams(layoutParams);

			// The inner preview is inset by this margin on each side; a 495 side with a 10-pixel
			// margin gives a 475 by 475 preview.
			int margin = DisplayUtils.dpToPx(this.context,
					this.context.getResources().getInteger(R.integer.material_grid_margin2));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(W - 2 * margin, W - 2 * margin);
			holder.previewLayout.setLayoutParams(params);
			convertView.setTag(holder);
		}else {
			holder=(CategoryViewHolder)convertView.getTag();
		}

		MaterialCategory category = getItem(position);
		holder.titleView.setText(category.getName());
		VideoEditorApplication.getImageLoader().displayImage(category.getIcon_url(),holder.coverView,this.imageOptions);

		//更新category
		if(category.getOld_code() == 0){
			holder.markerView.setVisibility(View.GONE);
			this.listener.save(category);
		} else if(category.getVer_code() > category.getOld_code()){
			holder.markerView.setVisibility(View.VISIBLE);
		} else {
			holder.markerView.setVisibility(View.GONE);
		}

		return convertView;
	}


	/**
	 * Holds the tile's views found at inflate time. itemLayout carries the full square size and
	 * previewLayout the inset size.
	 */
	public class CategoryViewHolder {
		public LinearLayout itemLayout; //最顶层布局，分类视图;
		public FrameLayout previewLayout; //预览图片布局
		public ImageView coverView;   //封面图像
		public ImageView markerView;    //标记，表示是新素材
		public TextView titleView; //标题
	}

}
