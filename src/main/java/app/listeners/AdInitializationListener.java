/*
 * Handles the ad SDK's initialization callback through one shared INSTANCE. When initialization
 * finishes, it walks the adapter status map from the status object. For each adapter whose status
 * is non-null, it builds a text made of the adapter name, an equals sign and that adapter's
 * initialization state. A null map skips the loop entirely.
 */
package app.listeners;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.obsavel.videoeditor.activity.RecorderSplashActivity;

import java.util.Map;

public final class AdInitializationListener implements OnInitializationCompleteListener {
    public static final AdInitializationListener INSTANCE = new AdInitializationListener();

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        int defaultCode = RecorderSplashActivity.DEFAULT_CODE;
        Map<String, AdapterStatus> adapterStatusMap = initializationStatus.getAdapterStatusMap();
        if (adapterStatusMap != null) {
            for (String str : adapterStatusMap.keySet()) {
                if (adapterStatusMap.get(str) != null) {
                    StringBuilder builder = new StringBuilder().append("").append(str).append("=");
                    builder.append(adapterStatusMap.get(str).getInitializationState());
                }
            }
        }
    }
}
