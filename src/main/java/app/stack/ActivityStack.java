package app.stack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.stack.ActivityStackManager;

/**
 * Finishes open screens by class, over the stack of activities that BaseActivity keeps.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** Finishes every open activity of that class. */
    public void finishActivity(Class<?> activityClass) {
        if (ActivityStackManager.activityStack == null) {
            return;
        }
        List<Object> open = new ArrayList<>(ActivityStackManager.activityStack);
        for (Object item : open) {
            if (item != null && item.getClass().equals(activityClass)) {
                ActivityStackManager.activityStack.remove(item);
                ((Activity) item).finish();
            }
        }
    }
}
