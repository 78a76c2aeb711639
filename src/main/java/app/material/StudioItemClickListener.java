/*
 * Handles taps in the studio list's multi-select mode, which StudioItemLongClickListener turns on.
 * Each tap flips the item's isSelect flag between 0 and 1, shows or hides its selection overlay,
 * and adds it to or removes it from selectedItems. It then posts event 24 with the new selection
 * count. Taps outside select mode do nothing.
 */
package app.material;

import android.view.View;
import android.widget.AdapterView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.gsonentity.MyStudioBatchDeleteInfo;

import event.EventBus;

public class StudioItemClickListener implements AdapterView.OnItemClickListener {
    public final MyVideoFragment owner;

    public StudioItemClickListener(MyVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.selectMode) {
            // The long press that entered select mode already selected this position and stored it
            // in pendingCount. Because that handler returns false, the same gesture also delivers
            // a click here, which is skipped once while the marker is reset to -1.
            if (owner.pendingCount != position) {
                if (owner.items.get(position).isSelect == 1) {
                    view.findViewById(R.id.selectBackView).setVisibility(View.GONE);
                    owner.items.get(position).isSelect = 0;
                    owner.selectedItems.remove(owner.items.get(position));
                } else {
                    view.findViewById(R.id.selectBackView).setVisibility(View.VISIBLE);
                    owner.items.get(position).isSelect = 1;
                    owner.selectedItems.add(owner.items.get(position));
                }
                MyStudioBatchDeleteInfo batchDeleteInfo = new MyStudioBatchDeleteInfo();
                batchDeleteInfo.setType(0);
                batchDeleteInfo.setSize(owner.selectedItems.size());
                EventBus.getInstance().post(24, batchDeleteInfo);
            } else {
                owner.pendingCount = -1;
            }
        }
    }
}
