package app.material;

import app.material2.HomeMaterialAdapter;

/**
 * Keeps the owning dialog fragment; it declares no handler methods of its own.
 */
public class ForwardingListener implements HomeMaterialAdapter.HomeMaterialClickListener{
    public final BaseDialogFragment owner;

    public ForwardingListener(BaseDialogFragment fragment) {
        owner = fragment;
    }
}
