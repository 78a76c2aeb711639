package app.material;

import app.material2.HomeMaterialAdapter;

/**
 * The home material list's click listener: keeps the home fragment that a tapped material is
 * routed to (see app.material2.HomeMaterialClickListener).
 */
public class ForwardingListener implements HomeMaterialAdapter.HomeMaterialClickListener{
    public final HomeFragment fragment;

    public ForwardingListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
