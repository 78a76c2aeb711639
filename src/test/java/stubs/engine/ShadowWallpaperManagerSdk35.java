// Stand-in for the device's wallpaper service under Robolectric 4.18.1 on SDK 35: Robolectric's own
// WallpaperManager shadow needs android.app.wallpaper.WallpaperDescription, which SDK 35 lacks, so
// WallpaperManager cannot even load with it. Registered per test (@Config shadows): a device with no
// wallpaper set.
package stubs.engine;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerSdk35 {
    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }

    @Implementation
    protected Drawable getDrawable() {
        return null;
    }
}
