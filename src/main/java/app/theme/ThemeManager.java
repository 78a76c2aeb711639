/*
 * Keeps a lazily created singleton that holds three fixed themes and a context on which a theme
 * style is applied. resolveThemeAttr goes through ensureContext to get that context and then
 * resolves an attribute against the context's theme. On API 23 and up, the first call to
 * ensureContext applies the first theme's style. applyTheme calls setTheme on the held context, so
 * a context must be stored before applyTheme runs.
 */
package app.theme;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;

import com.milelia.screenrecorder.capture.R;
import com.milelia.theme.ThemeRelyActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {
    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    public static volatile ThemeManager instance;
    public Context context;
    /**
     * Holds the last style id passed to applyTheme, and is zero until then.
     */
    public int theme;
    /**
     * Index 0 is the theme flagged as default, and ensureContext applies its style first.
     */
    public List<ThemeItem> themes;

    /**
     * Builds the three themes in order, and only the first is flagged as default.
     */
    public ThemeManager() {
        themes = new ArrayList<>();

        List<Integer> previews1 = new ArrayList<>();
        previews1.add(R.drawable.img_preview_theme01_01);
        previews1.add(R.drawable.img_preview_theme01_02);
        ThemeItem theme01 = createTheme(R.style.MyTheme01, R.drawable.bg_cover_theme01, R.string.text_theme01,
            R.color.preview_theme01, R.drawable.ic_back_theme01, R.color.text_theme01, previews1, true);
        themes.add(theme01);

        List<Integer> previews2 = new ArrayList<>();
        previews2.add(R.drawable.img_preview_theme02_01);
        previews2.add(R.drawable.img_preview_theme02_02);
        ThemeItem theme02 = createTheme(R.style.MyTheme02, R.drawable.bg_cover_theme02, R.string.text_theme02,
            R.color.preview_theme02, R.drawable.ic_back_theme02, R.color.text_theme02, previews2, false);
        themes.add(theme02);

        List<Integer> previews3 = new ArrayList<>();
        previews3.add(R.drawable.img_preview_theme03_01);
        previews3.add(R.drawable.img_preview_theme03_02);
        ThemeItem theme03 = createTheme(R.style.MyTheme03, R.drawable.bg_cover_theme03, R.string.text_theme03,
            R.color.preview_theme03, R.drawable.ic_back_theme03, R.color.text_theme03, previews3, false);
        themes.add(theme03);
    }

    public static ThemeManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, keeps two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves the attribute against the manager's held context rather than the caller's own
     * theme, and follows references because the last argument is true. If nothing resolves,
     * resourceId keeps its initial 0.
     */
    public static int resolveThemeAttr(Context context, int attrId) {
        TypedValue typedvalueattr = new TypedValue();
        getInstance().ensureContext(context).getTheme().resolveAttribute(attrId, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }

    /**
     * On API 23 and up the first context passed is kept, with the default skin (theme 01) applied, and later ones are ignored. Below 23,
     * every call replaces the held context with the application context and starts
     * ThemeRelyActivity unless the held context already is one. NEW_TASK is needed to start an
     * activity from the application context.
     */
    public Context ensureContext(Context context) {
        // applyTheme must come after the assignment, because it calls setTheme on this.context.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (this.context == null)) {
            this.context = context.getApplicationContext();
            applyTheme(themes.get(0).style);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (this.context == null ||
                !(this.context instanceof ThemeRelyActivity)) {
                this.context = context.getApplicationContext();
                Intent intent = new Intent(context.getApplicationContext(), ThemeRelyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        }
        // Below API 23 no style is applied here, because that branch never calls applyTheme.
        return this.context;
    }

    /**
     * Copies each argument into a new item. The previews list is stored by reference, not copied.
     */
    public final ThemeItem createTheme(int style, int background, int title, int previewColor, int backIcon, int titleColor, List<Integer> previews, boolean isDefault) {
        ThemeItem item = new ThemeItem();
        item.style = style;
        item.background = background;
        item.title = title;
        item.previewColor = previewColor;
        item.backIcon = backIcon;
        item.titleColor = titleColor;
        item.previews = previews;
        item.isDefault = isDefault;
        return item;
    }

    /**
     * Calling this before ensureContext has stored a context throws a NullPointerException at
     * setTheme.
     */
    public void applyTheme(int theme) {
        this.theme = theme;
        context.setTheme(theme);
    }
}
