/*
 * Mutable pair of an enabled flag and a MediaItem payload; both fields are public and set in the
 * constructor.
 */
package app.model2;

import media.MediaItem;

public class ItemState {
    public boolean enabled;
    public MediaItem payload;

    public ItemState(boolean enabled, MediaItem payload) {
        this.enabled = enabled;
        this.payload = payload;
    }
}
