/*
 * Strategy for walking a view tree and reporting a view's bounds as JSON.
 */
package app.pelreto;

import android.view.View;

import org.json.JSONObject;

public interface ViewWalker {
    JSONObject describe(View view);

    void walk(View view, JSONObject jSONObject, WalkListener walkListener, boolean orderByZ);

    /**
     * Carries no methods; the shown implementations cast it to ViewVisitor.
     */
    public interface WalkListener {
    }
}
