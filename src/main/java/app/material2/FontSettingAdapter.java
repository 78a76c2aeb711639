/*
 * Lists installed font materials. Each row renders the material's name in that font's own typeface
 * and has a remove button that asks for confirmation. The adapter starts with an empty list that
 * callers fill through the public materials field. Tapping remove opens a tips dialog whose answer
 * is handled by a DeleteClickListener3, built with this adapter, the row position and the material
 * captured at bind time.
 */
package app.material2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.util3.DialogUtils;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.ArrayList;

public class FontSettingAdapter extends BaseAdapter {

	public ArrayList<Material> materials;
	public Activity activity;

	public FontSettingAdapter(Activity activity) {
		materials = new ArrayList<>();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The constructor always creates the list, so the zero case only arises if the field is
		// later set to null.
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
		FontViewHolder holder = null;
		// The material is read before the view is set up so the click listener below can capture
		// it as a final value.
		final Material material = materials.get(position);

		if(null == convertView) {
			holder = new FontViewHolder();
			convertView = View.inflate(activity, R.layout.adapter_font_setting_list_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.removeButton = (Button) convertView.findViewById(R.id.btn_remove_emoji_setting_item);
			convertView.setTag(holder);
		} else {
			holder = (FontViewHolder) convertView.getTag();
		}

		// The typeface is looked up by the material id turned into a string; for example, id 42
		// looks up "42".
		holder.titleView.setTypeface(VideoEditorApplication.getTypeface(String.valueOf(material.getId())));

		// A new listener is attached on every bind and replaces the one from the view's earlier
		// row, so a recycled row acts on its current material.
		holder.removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Rechecks the list at click time, because it may have shrunk since this row was
				// bound; the captured position must still be in range.
				if(null != materials && position < materials.size() && material != null) {
					String confirmString = activity.getString(R.string.material_store_font_remove_confirm);
					DialogUtils.createTipsDialogNoTitle(activity,
							confirmString,
							false, new DeleteClickListener3(FontSettingAdapter.this, position, material));
				}
			}
		});

		holder.titleView.setText(material.getMaterial_name());

		return convertView;
	}

	public class FontViewHolder {
		public TextView titleView;
		public Button removeButton;
	}

}
