/*
 * Routes every touch on a RecyclerView through a gesture detector without ever intercepting, so
 * the list keeps its own scrolling. A long press on an item starts a drag through the activity's
 * ItemTouchHelper and vibrates for 70 ms. A single tap on an item shows a short toast with that
 * item's text. The gesture code casts the outer listener to SortItemViewHolder, so only that
 * subclass works.
 */
package app.widgets;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.SortItemViewHolder;

import androidx.core.view.GestureDetectorCompat;

public abstract class SortItemTouchListener implements RecyclerView.OnItemTouchListener {

    public GestureDetectorCompat gestureDetector;
    public RecyclerView recyclerView;

    public SortItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // SortGestureListener is an inner class, so it reaches recyclerView and the outer instance
        // through SortItemTouchListener.this.
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new SortGestureListener());
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        // Events seen here also go to the detector, but false is returned so the RecyclerView
        // still receives them.
        this.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public class SortGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            // Touches over empty space find no child and are ignored.
            View findChildViewUnder = SortItemTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (findChildViewUnder != null) {
                RecyclerView.ViewHolder childViewHolder = SortItemTouchListener.this.recyclerView.getChildViewHolder(findChildViewUnder);
                final RecyclerView.ViewHolder viewHolder = childViewHolder;
                // Throws ClassCastException unless this listener is a SortItemViewHolder; the
                // vibrate call below also needs the VIBRATE permission.
                final SortItemViewHolder _this = (SortItemViewHolder) SortItemTouchListener.this;
                final androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper = _this.activity.itemTouchHelper;
                // ItemTouchHelper logs and ignores the call when dragging is not enabled for
                // the item.
                itemTouchHelper.startDrag(viewHolder);
                ((Vibrator) _this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(70);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View findChildViewUnder = SortItemTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (findChildViewUnder != null) {
                // getLayoutPosition is the position as last laid out, which can differ from the
                // adapter position until pending changes are laid out.
                RecyclerView.ViewHolder childViewHolder = SortItemTouchListener.this.recyclerView.getChildViewHolder(findChildViewUnder);
                final SortItemViewHolder _this = (SortItemViewHolder) SortItemTouchListener.this;
                // The label comes from sortItems at the tapped layout position.
                Toast.makeText(_this.activity.context, _this.activity.sortItems.get(childViewHolder.getLayoutPosition()).text, Toast.LENGTH_SHORT).show();
            }
            // Returns true even when the tap missed every item.
            return true;
        }
    }
}
