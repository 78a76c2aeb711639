/*
 * Lists ImageDetailInfo entries with a cover and a label, recycling rows through a holder kept in
 * the view tag. Entries with a path get their image from ImageLoader under the "hsview" key and
 * their trimmed name as the label. Entries without one show the drawable whose resource id is
 * stored in id, with an empty label. images starts null and has to be assigned from outside.
 */
package app.material2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.ImageDetailInfo;
import com.obsavel.videoeditor.view.CustomImageView;

import app.imageloader2.ImageLoader;

import java.util.List;

public class ImageDetailAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public List<ImageDetailInfo> images;
	public ImageLoader imageLoader;

	public ImageDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return images != null ? images.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ImageDetailHolder holder = null;
		
		if (view == null) {
			holder = new ImageDetailHolder();
			view = inflater.inflate(R.layout.adapter_edit_list_item, null);
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.ll_content);
			holder.imageView = (CustomImageView) view.findViewById(R.id.adapter_edit_image);
			holder.labelView = (TextView) view.findViewById(R.id.adapter_edit_label);
			holder.countView = (TextView) view.findViewById(R.id.adapter_edit_label_count);
			
			view.setTag(holder);
		} else {
			holder = (ImageDetailHolder) view.getTag();
		}
		// Bounds are checked because images may be swapped between getCount and this call. An
		// out-of-range or null entry returns the row with whatever it showed before.
		if(images != null && images.size() > position) {
            ImageDetailInfo bean = images.get(position);
            if(bean == null) {
                return view;
            }

            // countView is hidden on every bind, and nothing here fills it.
            holder.countView.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(bean.path)) {
			    imageLoader.displayImage(bean.path, holder.imageView, "hsview");
                // name must be non-null whenever path is set, because trim is called on it.
                holder.labelView.setText(String.format("%s", bean.name.trim()));
			}else {
                holder.imageView.setImageResource(bean.id);
                holder.labelView.setText("");
            }
		}
		return view;
	}

	public class ImageDetailHolder {
		public CustomImageView imageView;//显示封面的控件
		public TextView labelView;//显示名称
		public TextView countView;//显示数量
	}
}
