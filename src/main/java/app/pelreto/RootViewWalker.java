/*
 * Ignores the given root and instead gathers the root views of ad views registered with the
 * AdManager singleton. It keeps only ad views that are attached, shown and have no fully
 * transparent ancestor. Each distinct root is visited once, in ascending Z order. Each root is
 * passed to the listener together with the wrapped walker, so descent below the roots is
 * delegated. When no AdManager exists, nothing is visited.
 */
package app.pelreto;

import android.view.View;
import android.view.ViewParent;

import app.adsession.AdManager;
import app.treewalk.ViewVisitor;
import app.viewutil.JsonHelper;
import app.webbridge.AdItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public class RootViewWalker implements ViewWalker {
	public final ViewWalker walker;

	public RootViewWalker(ViewWalker viewWalker) {
		walker = viewWalker;
	}

	@Override
	public void walk(View rootView, JSONObject jSONObject, WalkListener listener, boolean orderByZ) {
		ArrayList roots = new ArrayList();
		AdManager adManager = AdManager.instance;
		if (adManager != null) {
			Collection<AdItem> adItems = adManager.getItems();
			// Roots are deduplicated by identity, not by equals.
			IdentityHashMap<View, View> identityHashMap = new IdentityHashMap<>(adItems.size() * 2 + 3);
			for (AdItem adItem : adItems) {
				View adView = adItem.getAdView();
				if (adView != null) {
					// the view counts only if it is attached, shown and no ancestor is fully transparent
					boolean ok = false;
					if (adView.isAttachedToWindow() && adView.isShown()) {
						View v = adView;
						while (true) {
							// Reaching past the topmost parent without meeting alpha 0 means every
							// ancestor is at least partly visible.
							if (v == null) {
								ok = true;
								break;
							}
							if (v.getAlpha() == 0.0F) {
								break;
							}
							ViewParent parent = v.getParent();
							if (parent instanceof View) {
								v = (View) parent;
							} else {
								v = null;
							}
						}
					}
					if (!ok) {
						continue;
					}
					View adRootView = adView.getRootView();
					if ((adRootView != null) && !identityHashMap.containsKey(adRootView)) {
						identityHashMap.put(adRootView, adRootView);

						// keep the roots ordered by ascending Z
						float zPos = adRootView.getZ();
						int i = roots.size();
						// Insertion sort: a new root goes after every existing root with Z less
						// than or equal to its own, so ties keep discovery order. For example,
						// roots with Z 1 then 0 end up ordered 0, 1.
						while ((i > 0) && (((View)roots.get(i - 1)).getZ() > zPos)) {
							i--;
						}
						roots.add(i, adRootView);
					}
				}
			}
		}

		for (Object node : roots) {
			((ViewVisitor) listener).visit((View) node, walker, jSONObject);
		}
	}

	@Override
	public JSONObject describe(View rootView) {
		// Root-level bounds are always reported as zeros.
		return JsonHelper.createBounds(0, 0, 0, 0);
	}
}
