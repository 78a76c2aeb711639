/*
 * Supplies list rows for capture filter items, each showing an icon and a label inside a
 * RotateViewGroup. The public fields are state that getView reads for every row it builds: the
 * selected index and whether selection is shown, plus the orientation, degrees and pending flag
 * handed to each row's rotate group. Callers change these fields, and each row picks up the new
 * values the next time getView runs for it.
 */
package app.material2;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.view.RotateViewGroup;

import java.util.List;

import app.util3.ScreenOrientation;

/**
 * 捕获过滤器适配器
 */
public class CaptureFilterAdapter extends BaseAdapter {
    public final Context context;
    /**
     * -1 matches no position, so no row is highlighted until a caller sets an index.
     */
    public int selectedPosition = -1;
    public boolean showSelection = true;
    public ScreenOrientation orientation = ScreenOrientation.PORTRAIT;
    /**
     * Passed to every row's rotate group on each bind; FlagResetRunnable sets it back to false
     * when run.
     */
    public boolean rotationPending = false;
    public int rotateDegrees = 0;
    public List<SimpleInf> items;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter.
     */
    public Handler handler = new Handler();

    public CaptureFilterAdapter(Context context, List<SimpleInf> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list reports zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CaptureFilterHolder holder;
        if (convertView == null) {
            holder = new CaptureFilterHolder();
            // Inflating with a null parent drops the root's layout parameters from the XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_capture_filter, null);
            holder.rotateGroup = (RotateViewGroup) convertView.findViewById(R.id.item_rotate_layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.itemImage);
            holder.textView = (TextView) convertView.findViewById(R.id.itemText);
            // The holder is kept in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (CaptureFilterHolder) convertView.getTag();
        }
        // 旋转回调：调用ViewGroup的onOrientationChanged方法
        holder.rotateGroup.onOrientationChanged(orientation, rotateDegrees, rotationPending);
        SimpleInf item = items != null ? items.get(position) : null;
        holder.imageView.setImageResource(item.iconResId);
        holder.textView.setText(item.text);
        // A false showSelection hides the highlight while keeping selectedPosition; the else
        // branch clears state a recycled row may still carry.
        if (selectedPosition == position && showSelection) {
            holder.imageView.setSelected(true);
            holder.textView.setSelected(true);
        } else {
            holder.imageView.setSelected(false);
            holder.textView.setSelected(false);
        }
        return convertView;
    }

    /**
     * ViewHolder模式，减少findViewById调用
     */
    public class CaptureFilterHolder {
        public RotateViewGroup rotateGroup;
        public ImageView imageView;
        public TextView textView;
    }
}
