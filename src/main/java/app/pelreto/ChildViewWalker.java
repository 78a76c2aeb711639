/*
 * Visits the direct children of a ViewGroup through a listener, which must be a ViewVisitor,
 * passing itself as the walker so the visitor can recurse. Children are visited either in index
 * order or grouped by ascending Z. describe reports a view's on-screen bounds. A view that is not
 * a ViewGroup produces no visits.
 */
package app.pelreto;

import android.view.View;
import android.view.ViewGroup;

import app.treewalk.ViewVisitor;
import app.viewutil.JsonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ChildViewWalker implements ViewWalker {
	/**
	 * Reused buffer for getLocationOnScreen, so describe allocates no array on each call.
	 */
	public final int[] locationCopy = new int[2];

	@Override
	public void walk(View viewRoot, JSONObject userdata, WalkListener listener, boolean orderByZ) {
		if (viewRoot instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) viewRoot;
			int childCount;

			if (orderByZ) {
				// group the children by Z and visit the groups in ascending Z order
				HashMap hashMap = new HashMap();
				childCount = 0;
				while (childCount < viewGroup.getChildCount()) {
					View childAt = viewGroup.getChildAt(childCount);
					// Children are keyed by boxed Z, so equal Z values share one list, which keeps
					// the index order of those children.
					ArrayList arrayList = (ArrayList) hashMap.get(childAt.getZ());
					if (arrayList == null) {
						arrayList = new ArrayList();
						hashMap.put(childAt.getZ(), arrayList);
					}
					arrayList.add(childAt);
					childCount++;
				}
				ArrayList<Float> zValues = new ArrayList(hashMap.keySet());
				// Ascending sort; for example, children with Z 4, 0, 4 are visited as the Z-0
				// child first, then both Z-4 children in index order.
				Collections.sort(zValues);
				Iterator<Float> it = zValues.iterator();
				while (it.hasNext()) {
					for (View child : (ArrayList<View>) hashMap.get(it.next())) {
						((ViewVisitor) listener).visit(child, this, userdata);
					}
				}
				return;
			}
			int i = 0;
			while (i < viewGroup.getChildCount()) {
				((ViewVisitor) listener).visit(viewGroup.getChildAt(i), this, userdata);
				i++;
			}
		}
	}

	@Override
	public JSONObject describe(View view) {
		if (view == null) {
			// A null view yields all-zero bounds instead of failing.
			return JsonHelper.createBounds(0, 0, 0, 0);
		}
		int width = view.getWidth();
		int height = view.getHeight();
		view.getLocationOnScreen(locationCopy);
		return JsonHelper.createBounds(locationCopy[0], locationCopy[1], width, height);
	}
}
