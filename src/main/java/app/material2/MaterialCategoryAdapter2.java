/*
 * Shows material categories with a title, a cover icon and a marker that flags a newer version.
 * Covers load through the application's image display, using options built once in the
 * constructor. A category whose old_code is 0 is passed to the callback's saveSoundCategory each
 * time it is bound. A category with a stored old code shows the marker only when its ver_code is
 * higher.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.MaterialCategory;

import app.data.MusicMaterialDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.util3.BitmapLoader;

import java.util.List;

/**
 * categories is not set by the constructor. It stays null until assigned from outside, and getCount
 * reports 0 until then. The context, local_sound and oldVer arguments are not kept.
 */
public class MaterialCategoryAdapter2 extends BaseAdapter {

	public List<MaterialCategory> categories;
	public LayoutInflater inflater;
	public MusicMaterialDao callback;
	/**
	 * Built once by BitmapLoader.decodeBitmap from the ic_load_bg drawable with three true flags,
	 * then reused for every cover.
	 */
	public DisplayImageOptions options;
	public MaterialCategoryAdapter2(Context context,Boolean local_sound, int oldVer,MusicMaterialDao callback){
		inflater = LayoutInflater.from(context);
		this.callback = callback;
		options= BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);
	}
	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public MaterialCategory getItem(int position) {
		return categories == null ? null : categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CategoryHolder holder = null;
		if (view == null) {
			holder = new CategoryHolder();
			view = inflater.inflate(R.layout.adapter_fx_category, null);
			holder.titleView = (TextView) view.findViewById(R.id.tv_title);
			holder.coverView = (ImageView) view.findViewById(R.id.cover);
			holder.markerView = (ImageView) view.findViewById(R.id.marker);
			view.setTag(holder);
		} else {
			holder = (CategoryHolder) view.getTag();
		}
		// getItem returns null for a null list, but rows are only bound while getCount is above 0,
		// so bean is present here.
		MaterialCategory bean = getItem(position);
		holder.titleView.setText(bean.getName());
		VideoEditorApplication.getInstance().displayImage(bean.getIcon_url(), holder.coverView,options);
		// An old_code of 0 means no version is recorded, so the marker is hidden and the category
		// is saved. getView runs again whenever the row is redrawn, so the save can repeat for the
		// same category.
		if(bean.getOld_code() == 0){
			holder.markerView.setVisibility(View.GONE);
				callback.saveSoundCategory(bean);
		}else {
			// Example: ver_code 5 with old_code 3 shows the marker, while 3 with 3 hides it.
			if(bean.getVer_code() > bean.getOld_code()){
				holder.markerView.setVisibility(View.VISIBLE);
			}else{
				holder.markerView.setVisibility(View.GONE);
			}
		}

		return view;
	}

	public class CategoryHolder {
		public TextView titleView;
		public ImageView coverView;
		public ImageView markerView;
	}

}
