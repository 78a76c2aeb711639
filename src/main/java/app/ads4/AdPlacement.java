package app.ads4;

import android.content.Context;

/** One ad request: the placement id, the ad type (0 or 1 load from the server), how many ads and who hears the result. */
public class AdPlacement {

    public final Context context;
    public final String placementId;
    public final int type;
    public final int item;
    public final AdListener2 listener;

    public AdPlacement(Context context, String placementId, int type, int item, AdListener2 listener) {
        this.context = context;
        this.placementId = placementId;
        this.type = type;
        this.item = item;
        this.listener = listener;
    }
}
