package app.stack;

import android.app.Activity;

import java.util.Stack;

/** The activities created and not yet destroyed; BaseActivity adds and removes itself. */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    public static Stack<Activity> activityStack;

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }
}
