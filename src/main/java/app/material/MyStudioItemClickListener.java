/*
 * Toggles a draft's selection on tap while DraftBoxFragment is in selection mode; outside that
 * mode, taps do nothing here. The long-click listener enters the mode and returns false, so the
 * tap that ends the same press still arrives here; reserved holds that position, and that first
 * click only clears it. Each real toggle updates the draft's isSelect flag, its highlight and
 * selectedDrafts, then posts event 24 with the new selection count.
 */
package app.material;

import android.view.View;
import android.widget.AdapterView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.gsonentity.MyStudioBatchDeleteInfo;

import event.EventBus;

public class MyStudioItemClickListener implements AdapterView.OnItemClickListener{
    public final DraftBoxFragment studio;

    public MyStudioItemClickListener(DraftBoxFragment fragment) {
        studio = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (studio.selectMode) {
            // the item that opened selection mode by long click is skipped once
            if (studio.reserved == position) {
                studio.reserved = -1;
                return;
            } else if (studio.drafts.get(position).isSelect == 1) {
                view.findViewById(R.id.selectBackView).setVisibility(View.GONE);
                studio.drafts.get(position).isSelect = 0;
                studio.selectedDrafts.remove(studio.drafts.get(position));
            } else {
                view.findViewById(R.id.selectBackView).setVisibility(View.VISIBLE);
                studio.drafts.get(position).isSelect = 1;
                studio.selectedDrafts.add(studio.drafts.get(position));
            }
            // Posts type 1 with the current count; for example, with two drafts selected, tapping
            // one of them again posts size 1.
            MyStudioBatchDeleteInfo info = new MyStudioBatchDeleteInfo();
            info.setType(1);
            info.setSize(studio.selectedDrafts.size());
            EventBus.getInstance().post(24, info);
        }
    }

}
