/*
 * Base for the app's screens. It keeps two shared activity lists and a static current context up
 * to date through the lifecycle, and reports activation to the app-events logger. onCreate pushes
 * the activity onto ActivityStackManager's stack and adds it to ActivityRegistry; finish and
 * onDestroy remove it again. onResume also clears the launcher icon badge once whenever the stored
 * preference asks for it.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;

import java.util.Objects;
import java.util.Stack;

import analytics3.DebugLog;
import app.listeners.ActivityRegistry;
import app.stack.ActivityStackManager;
import app.export2.UserPrefs;
import app.util.EditorUtils;

/**
 * 增加界面基本监听功能类
 */
public class BaseActivity extends AppCompatActivity {
    public boolean finished;
    /**
     * Points at whichever BaseActivity was most recently created or resumed. Nothing here clears
     * it when that activity is destroyed.
     */
    public static Context currentActivityContext;
    public boolean badgeHandling = false;

    @Override
    public void finish() {
        super.finish();

        // Drops the activity from the registry as soon as it finishes, without waiting for
        // onDestroy. onDestroy's later remove of an absent element has no effect.
        finished = true;
        if (ActivityRegistry.activities.contains(BaseActivity.this)) {
            ActivityRegistry.activities.remove(BaseActivity.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the manager instance is null. The shared stack is created the
        // first time any screen is created.
        Objects.requireNonNull(ActivityStackManager.getInstance());
        if (ActivityStackManager.activityStack == null) {
            ActivityStackManager.activityStack = new Stack<>();
        }
        ActivityStackManager.activityStack.add(this);
        String pageName = this.getClass().getSimpleName();
        String eventValue = "INTO_PAGE_" + pageName;
        // Must be requested before content is set, and it is: subclasses here call super.onCreate
        // before setContentView.
        getDelegate().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // The contains check keeps each activity in the registry at most once.
        if (!ActivityRegistry.activities.contains(this)) {
            ActivityRegistry.activities.add(this);
        }
        currentActivityContext = BaseActivity.this;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Objects.requireNonNull(ActivityStackManager.getInstance());
        ActivityStackManager.activityStack.remove(this);
        ActivityRegistry.activities.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        currentActivityContext = BaseActivity.this;
        finished = false;
        AppEventsLogger.activateApp(this);


        if (UserPrefs.getIsBadgeAppIcon(BaseActivity.this)) {//是否需要清除
            // badgeHandling blocks re-entry while the badge is cleared. The preference is reset
            // before clearing, so each time it is set the badge is cleared only once.
            if (!badgeHandling) {
                badgeHandling = true;
                UserPrefs.setIsBadgeAppIcon(BaseActivity.this, false);
                DebugLog.log("BGS_BADGED_ONCLICK_APP");
                //清除角标
                EditorUtils.updateBadgeCount(BaseActivity.this, 0);
                badgeHandling = false;
            }
        }

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

}
