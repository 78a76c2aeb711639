/*
 * On the ON_DESTROY event for the held activity, reaches into the InputMethodManager by reflection
 * and clears its next-served-view reference when the served view is no longer attached to a
 * window. The field lookup runs once per process. Its outcome is cached in the static state c,
 * which all instances share. Clearing happens inside a synchronized block on the manager's mH
 * object, and afterwards isActive is called on the manager.
 */
package androidx.modyolo.m.a.moddroid.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import b.o.f_2;
import b.o.h_2;
import b.o.j_2;

import java.lang.reflect.Field;

public final class ImmLeaksCleaner implements h_2 {
    private static final int NOTHING = 2;
    private static final int NEED_INITIALIZATION = 0;
    private static final int READY = 1;
    /**
     * Lookup state: it starts at 0 (NEED_INITIALIZATION) by default. It becomes READY once all
     * three fields are found, and stays NOTHING if a lookup throws, so later events skip the work.
     */
    public static int c;
    // InputMethodManager.mH, used as the lock
    public static Field d;
    // InputMethodManager.mServedView
    public static Field e;
    // InputMethodManager.mNextServedView
    public static Field f;
    public Activity b_4;

    public ImmLeaksCleaner(Activity activity) {
        this.b_4 = activity;
    }

    @Override
    public void c(j_2 source, f_2.a_2 event) {
        if (event != f_2.a_2.ON_DESTROY) {
            return;
        }
        if (c == NEED_INITIALIZATION) {
            try {
                // NOTHING is set before the lookups, so a NoSuchFieldException partway through
                // leaves the state at NOTHING and the reflection is never retried.
                c = NOTHING;
                e = InputMethodManager.class.getDeclaredField("mServedView");
                e.setAccessible(true);
                f = InputMethodManager.class.getDeclaredField("mNextServedView");
                f.setAccessible(true);
                d = InputMethodManager.class.getDeclaredField("mH");
                d.setAccessible(true);
                c = READY;
            } catch (NoSuchFieldException unused) {
                return;
            }
        }
        if (c == READY) {
            InputMethodManager imm =
                    (InputMethodManager) b_4.getSystemService(Context.INPUT_METHOD_SERVICE);
            Object lock;

            try {
                lock = d.get(imm);
            } catch (IllegalAccessException unused) {
                return;
            }
            // A null mH gives no object to synchronize on, so nothing is cleared.
            if (lock == null) {
                return;
            }
            boolean clearedNextServedView = false;
            // Reading the served view and clearing the next served view happen inside one block
            // synchronized on the mH object.
            synchronized (lock) {
                View servedView;
                try {
                    servedView = (View) e.get(imm);
                } catch (IllegalAccessException unused) {
                    return;
                } catch (ClassCastException unused) {
                    return;
                }
                // A null served view, or one still attached to a window, returns early without
                // writing anything.
                if (servedView == null) {
                    return;
                }
                if (servedView.isAttachedToWindow()) {
                    return;
                }
                // The served view is detached, so drop the next served view reference
                try {
                    f.set(imm, null);
                } catch (IllegalAccessException unused) {
                    return;
                }
                clearedNextServedView = true;
            }
            // isActive is called outside the synchronized block, and only when the null write
            // succeeded.
            if (clearedNextServedView) {
                // Let the input method manager notice the cleared view
                imm.isActive();
            }
        }
    }
}
