/*
 * Keeps a single process-wide mutable list of activities in a static field.
 */
package app.listeners;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityRegistry
{
    public static List<Activity> activities = new LinkedList<>();
}
