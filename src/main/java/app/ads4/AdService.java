package app.ads4;

import android.content.Context;

/** The in-house ad service: set up once with the app id, then asked for ads per placement. */
public interface AdService {

    void init(Context context, String appId, String channel);

    void load(String appId, AdPlacement placement);
}
