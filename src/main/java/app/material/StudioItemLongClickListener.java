/*
 * Enters multi-select mode on the first long press: vibrates for 50 ms, tells the adapter to show
 * selection controls, selects the pressed item, redraws the list, and posts event 24 with the
 * selection count in the same form the click listener uses. A long press while already in select
 * mode is ignored.
 */
package app.material;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.gsonentity.MyStudioBatchDeleteInfo;

import event.EventBus;

public class StudioItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final MyVideoFragment owner;

    public StudioItemLongClickListener(MyVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!owner.selectMode) {
            Vibrator vibrator = (Vibrator) owner.activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            owner.selectMode = true;
            owner.adapter.showSelect = Boolean.TRUE;
            // Records the position so StudioItemClickListener skips the click that follows this
            // long press instead of deselecting the item straight away.
            owner.pendingCount = position;
            view.findViewById(R.id.selectBackView).setVisibility(View.VISIBLE);
            owner.items.get(position).isSelect = 1;
            owner.selectedItems.add(owner.items.get(position));
            owner.adapter.notifyDataSetChanged();
            MyStudioBatchDeleteInfo batchDeleteInfo = new MyStudioBatchDeleteInfo();
            batchDeleteInfo.setType(0);
            batchDeleteInfo.setSize(owner.selectedItems.size());
            EventBus.getInstance().post(24, batchDeleteInfo);
        }
        // Returning false lets the click listener receive the same gesture, which is why
        // pendingCount is set above.
        return false;
    }
}
