/*
 * Starts batch-selection mode on a long press in DraftBoxFragment's draft list. It vibrates for 50
 * ms, selects the pressed draft and records its position in reserved. It then redraws the list and
 * posts event 24 with the selection count. While selection mode is already on, long presses change
 * nothing, and false is returned in both cases.
 */
package app.material;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.gsonentity.MyStudioBatchDeleteInfo;

import event.EventBus;

public class MyStudioItemLongClickListener implements AdapterView.OnItemLongClickListener{
    public final DraftBoxFragment studio;

    public MyStudioItemLongClickListener(DraftBoxFragment fragment) {
        studio = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        //进入批量删除模式调用的方法
        if (!studio.selectMode) {
            Vibrator vibrator = (Vibrator) studio.activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            studio.selectMode = true;
            // MyStudioItemClickListener reads this and clears it, skipping the click at this
            // position once.
            studio.reserved = position;
            view.findViewById(R.id.selectBackView).setVisibility(View.VISIBLE);
            studio.drafts.get(position).isSelect = 1;
            studio.selectedDrafts.add(studio.drafts.get(position));
            studio.adapter.notifyDataSetChanged();

            MyStudioBatchDeleteInfo info = new MyStudioBatchDeleteInfo();
            info.setType(1);
            info.setSize(studio.selectedDrafts.size());
            EventBus.getInstance().post(24, info);
        }
        // Returning false lets the list still deliver the click for this press, which reserved
        // then absorbs.
        return false;
    }
}
