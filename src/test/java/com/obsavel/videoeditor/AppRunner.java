package com.obsavel.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app under Robolectric the way a user's taps and the system's intents do (test helper). */
public final class AppRunner {
    private AppRunner() {
    }

    /** Does what the system does when the app's process starts: creates the manifest's content providers. */
    public static void startProviders() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return;
            }
            for (android.content.pm.ProviderInfo provider : info.providers) {
                @SuppressWarnings("unchecked")
                Class<? extends android.content.ContentProvider> cls =
                        (Class<? extends android.content.ContentProvider>) Class.forName(provider.name);
                Robolectric.buildContentProvider(cls).create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts {@code first} and follows every activity it starts, up to {@code maxHops}; returns the last one shown. */
    public static Activity launchAndFollow(Class<? extends Activity> first, Intent intent, int maxHops) {
        startProviders();
        // Animations take their real time, as on a device with the default animator scale.
        android.animation.ValueAnimator.setDurationScale(1f);
        ActivityController<? extends Activity> controller = intent == null
                ? Robolectric.buildActivity(first).setup()
                : Robolectric.buildActivity(first, intent).setup();
        Activity shown = controller.get();
        for (int hop = 0; hop < maxHops; hop++) {
            Intent next = idleUntilNextActivity(shown);
            if (next == null) {
                // A dialog asking the user for something: the user taps its OK button.
                Dialog dialog = ShadowDialog.getLatestDialog();
                int ok = shown.getResources().getIdentifier("bt_dialog_ok", "id", shown.getPackageName());
                if (dialog != null && dialog.isShowing() && dialog.findViewById(ok) != null) {
                    dialog.findViewById(ok).performClick();
                    ShadowLooper.idleMainLooper();
                    next = shadowOf(shown).getNextStartedActivity();
                }
            }
            if (next != null && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) {
                // The user turns on "display over other apps" in the system screen and comes back.
                ShadowSettings.setCanDrawOverlays(true);
                AppOpsManager ops = shown.getSystemService(AppOpsManager.class);
                shadowOf(ops).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), shown.getPackageName(), AppOpsManager.MODE_ALLOWED);
                shadowOf(shown).receiveResult(next, Activity.RESULT_OK, null);
                continue;
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                shown = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return shown;
    }

    /**
     * Lets up to 3 s of the app's time pass in small steps, stopping as soon as the activity starts another
     * one or shows a dialog; endless animations make idling costly here, so it also stops after 20 s of wall time.
     */
    static Intent idleUntilNextActivity(Activity shown) {
        long wallLimit = System.currentTimeMillis() + 20_000;
        for (int step = 0; step < 30 && System.currentTimeMillis() < wallLimit; step++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(shown).peekNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next != null || (dialog != null && dialog.isShowing())) {
                return shadowOf(shown).getNextStartedActivity();
            }
        }
        return shadowOf(shown).getNextStartedActivity();
    }

    /**
     * Taps {@code v} as a user does: scrolls it into view where a scroll view holds it, fails unless it is then
     * shown inside its window and the screen with a non-zero size, clicks it and lets the main looper run.
     */
    public static void tap(View v) {
        assertOnScreen(v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row at {@code position} of a list or grid: scrolls to it, fails unless the row is on screen, clicks it. */
    public static void tapItem(android.widget.AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            list.setSelection(position);
            ShadowLooper.idleMainLooper();
            row = list.getChildAt(position - list.getFirstVisiblePosition());
        }
        if (row == null) {
            throw new AssertionError("row " + position + " of " + describe(list) + " is not shown");
        }
        assertOnScreen(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the action bar item {@code itemId}: fails unless the activity's action bar is shown and its options menu,
     * as the activity builds and prepares it, holds the item visible and enabled; then selects it.
     */
    public static void tapMenu(Activity activity, int itemId) {
        boolean barShown = activity.getActionBar() != null && activity.getActionBar().isShowing();
        if (activity instanceof androidx.appcompat.app.AppCompatActivity) {
            androidx.appcompat.app.ActionBar bar = ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar();
            barShown |= bar != null && bar.isShowing();
        }
        if (!barShown) {
            throw new AssertionError(activity.getClass().getSimpleName() + " shows no action bar");
        }
        android.view.Menu menu = new android.widget.PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        android.view.MenuItem item = menu.findItem(itemId);
        if (item == null || !item.isVisible() || !item.isEnabled()) {
            throw new AssertionError("menu item " + activity.getResources().getResourceEntryName(itemId)
                    + (item == null ? " is not in the menu" : " is hidden or disabled"));
        }
        activity.onOptionsItemSelected(item);
        ShadowLooper.idleMainLooper();
    }

    /** Fails unless {@code v} (scrolled into view first, as a user would) is shown with a size inside its window and the screen. */
    public static void assertOnScreen(View v) {
        ShadowLooper.idleMainLooper();
        if (v.isLayoutRequested()) {
            // The screen has changed since its last frame: the user sees it after the next frame (16 ms).
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        android.graphics.Rect inView = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
        v.requestRectangleOnScreen(inView, true);
        ShadowLooper.idleMainLooper();
        android.graphics.Rect r = new android.graphics.Rect();
        if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0 || !v.getGlobalVisibleRect(r) || r.isEmpty()) {
            throw new AssertionError(describe(v) + " is not shown with a size (" + v.getWidth() + "x" + v.getHeight()
                    + ", shown " + v.isShown() + ")");
        }
        View root = v.getRootView();
        if (root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams) {
            // A window that the app places itself (the floating ball, a popup): where it stands on the screen.
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
            int gravity = android.view.Gravity.getAbsoluteGravity(lp.gravity, root.getLayoutDirection());
            if ((gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK) == android.view.Gravity.LEFT) {
                // As the window manager does, a window without FLAG_LAYOUT_NO_LIMITS is kept inside the screen.
                boolean limited = (lp.flags & android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0;
                int screenWidth = v.getResources().getDisplayMetrics().widthPixels;
                r.offset(limited ? Math.max(0, Math.min(lp.x, screenWidth - root.getWidth())) : lp.x, 0);
            }
            if ((gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) == android.view.Gravity.TOP) {
                r.offset(0, lp.y);
            }
        }
        android.util.DisplayMetrics screen = v.getResources().getDisplayMetrics();
        if (r.centerX() < 0 || r.centerX() >= screen.widthPixels || r.centerY() < 0 || r.centerY() >= screen.heightPixels) {
            throw new AssertionError(describe(v) + " is outside the screen at " + r.toShortString());
        }
    }

    /** Does what the system does for each SurfaceView the activity shows: creates its surface and reports its size. */
    public static void createSurfaces(Activity activity) {
        createSurfaces(activity.getWindow().getDecorView());
    }

    private static void createSurfaces(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
            android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(0));
            android.view.SurfaceHolder holder = (android.view.SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(
                    AppRunner.class.getClassLoader(), new Class<?>[]{android.view.SurfaceHolder.class},
                    (p, m, args) -> m.getName().equals("getSurface") ? surface : m.invoke(fake, args));
            for (android.view.SurfaceHolder.Callback c : fake.getCallbacks()) {
                c.surfaceCreated(holder);
                c.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                createSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static String describe(View v) {
        String name = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        return v.getClass().getSimpleName() + " " + name;
    }

    /** The texts of every shown TextView under {@code root}, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1);
        int h = Math.max(decor.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
