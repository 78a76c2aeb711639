/*
 * Supplies one cell per face material, showing the material's icon from its icon path, a pro
 * badge, a music badge and a selected state on a circle overlay. The list passed to the
 * constructor is kept as given, and a null list yields zero cells. Each cell is square, a quarter
 * of the screen width per side. That size is set once, when a cell view is first inflated; later
 * binds reuse the view through the holder stored as its tag.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.imageloader2.ImageLoader;
import app.util3.BitmapLoader;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.List;

public class FaceMaterialAdapter extends BaseAdapter {

	public final Context context;
	public List<Material> materials;


	/**
	 * Display options shared by every icon load, built once in the constructor from the
	 * loading-background drawable.
	 */
	public DisplayImageOptions imageOptions;


	/**
	 * Screen width in pixels as returned by getScreenWidth. getView divides it by 4 for the cell
	 * side, so a width of 1080 gives 270 by 270 cells.
	 */
	public int previewSize;

	public FaceMaterialAdapter(Context context, List<Material> materials) {
		this.context = context;
		this.materials = materials;
		new ImageLoader(context);

		int W = Math.round(VideoEditorApplication.getScreenWidth(context, true) / 5f);
		new RelativeLayout.LayoutParams(W, RelativeLayout.LayoutParams.MATCH_PARENT);

		imageOptions = BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);

		previewSize = VideoEditorApplication.getScreenWidth(context, true);

	}


	@Override
	public int getCount() {
		// A null list counts as empty, so the host view shows no cells instead of failing.
		return materials == null ? 0 : materials.size();

	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null; otherwise an out-of-range position throws from
		// List.get.
		return materials == null ?null:materials.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceViewHolder holder = null;

		// Only a fresh inflate builds the holder and sets the size. A recycled view keeps both
		// from its first inflate.
		if (convertView == null) {
			holder = new FaceViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_face_material, null);
			holder.image = (ImageView) convertView.findViewById(R.id.itemImage);
			holder.circleImage = (ImageView) convertView.findViewById(R.id.itemImage_circle);
			holder.musicIcon = (ImageView) convertView.findViewById(R.id.itemMusic);
			holder.proIcon = (ImageView) convertView.findViewById(R.id.itemPro);
			// Both sides use integer division, so a width of 1079 gives 269 by 269.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(previewSize / 4, previewSize / 4);
			convertView.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (FaceViewHolder) convertView.getTag();
		}

		Material material = materials.get(position);

		// For a null entry the whole block is skipped, and the cell keeps whatever its last bind
		// set.
		if (material != null) {
			String iconPath = material.getMaterial_icon();

			VideoEditorApplication.getImageLoader().displayImage(iconPath, holder.image, imageOptions);

			// The pro and music badges are shown or hidden here on every bind, so recycled views
			// do not keep a previous item's badges.
			if(material.getIs_pro() == 1) {
				holder.proIcon.setVisibility(View.VISIBLE);
			} else {
				holder.proIcon.setVisibility(View.GONE);
			}

			if (material.getIs_music() == 1) {
				holder.musicIcon.setVisibility(View.VISIBLE);
			} else {
				holder.musicIcon.setVisibility(View.GONE);
			}

			//显示选中
			if (material.isSelect) {
				holder.circleImage.setSelected(true);
			} else {
				holder.circleImage.setSelected(false);
			}

		}
		return convertView;
	}

	/**
	 * Holds the four image views found at inflate time, so rebinding a recycled cell skips
	 * findViewById.
	 */
	public class FaceViewHolder {
        public ImageView	image, circleImage, proIcon,musicIcon;

	}

}
