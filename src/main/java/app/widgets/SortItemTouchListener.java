package app.widgets;

import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.SortItemViewHolder;

import app.gesture.GestureHelper;

/**
 * Feeds every touch to a gesture detector and never intercepts. A long press starts a drag, and a
 * single tap shows the item's label.
 */
public abstract class SortItemTouchListener implements RecyclerView.OnItemTouchListener {

    public GestureHelper gestureDetector;
    public RecyclerView recyclerView;

    public SortItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureHelper(recyclerView.getContext(), new SortGestureListener());
    }

    @Override
    public void a(RecyclerView rv, MotionEvent motionEvent) {
        ((GestureHelper.DetectorImpl) this.gestureDetector.impl).detector.onTouchEvent(motionEvent);
    }

    /**
     * Returns false so events still reach the children; the detector only observes them.
     */
    @Override
    public boolean c(RecyclerView rv, MotionEvent motionEvent) {
        ((GestureHelper.DetectorImpl) this.gestureDetector.impl).detector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public class SortGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press outside any item does nothing, including no vibration.
            View findChildViewUnder = SortItemTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (findChildViewUnder != null) {
                RecyclerView.ViewHolder childViewHolder = SortItemTouchListener.this.recyclerView.getChildViewHolder(findChildViewUnder);
                final RecyclerView.ViewHolder viewHolder = childViewHolder;
                // Assumes this listener is a SortItemViewHolder; otherwise this cast throws.
                final SortItemViewHolder _this = (SortItemViewHolder) SortItemTouchListener.this;
                final androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper = _this.activity.itemTouchHelper;
                // Dragging is allowed only if the flags from m.d have a bit set in 16711680
                // (0xFF0000).
                boolean z = (itemTouchHelper.m.d(itemTouchHelper.r, childViewHolder) & 16711680) != 0;
                // The vibration below also runs when the drag is refused and only logged.
                if (!z) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Start drag has been called but dragging is not enabled");
                    Log.e("ItemTouchHelper", sb.toString());
                } else if (childViewHolder.itemView.getParent() != itemTouchHelper.r) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
                    Log.e("ItemTouchHelper", sb2.toString());
                } else {
                    // Any previous VelocityTracker is recycled before a new one is obtained, so no
                    // tracker is leaked.
                    if (itemTouchHelper.t != null) {
                        itemTouchHelper.t.recycle();
                    }
                    itemTouchHelper.t = VelocityTracker.obtain();
                    itemTouchHelper.i = 0.0f;
                    itemTouchHelper.h = 0.0f;
                    itemTouchHelper.o(viewHolder, 2);
                }
                ((Vibrator) _this.activity.getSystemService("vibrator")).vibrate(70);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View findChildViewUnder = SortItemTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (findChildViewUnder != null) {
                RecyclerView.ViewHolder childViewHolder = SortItemTouchListener.this.recyclerView.getChildViewHolder(findChildViewUnder);
                final SortItemViewHolder _this = (SortItemViewHolder) SortItemTouchListener.this;
                // Duration 0 is Toast.LENGTH_SHORT. The label comes from sortItems at the tapped
                // layout position.
                Toast.makeText(_this.activity.context, _this.activity.sortItems.get(childViewHolder.getLayoutPosition()).text, 0).show();
            }
            // Every tap is reported as handled, even one that misses an item.
            return true;
        }
    }
}
