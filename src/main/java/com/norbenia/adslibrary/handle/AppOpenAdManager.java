/*
 * Decides whether a loaded app-open ad may be shown, and shows it. It tracks the current activity
 * through activity lifecycle callbacks and reacts to ON_START through onStart. tryToShowAd checks
 * the ad preference flags, the ad-free config, ad availability within a four-hour window and a
 * per-day show count stored in SharedPreferences before calling show. When no ad can be shown, and
 * after each dismissal, loadAd is called. pausedOnMainPager records whether MainPagerActivity was
 * last paused; it gates onStart and picks the analytics event name.
 */
package com.norbenia.adslibrary.handle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import b.o.i_2;
import b.o.q;
import b.o.r;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import lib.ads.base.event.AdDismissedEvent;
import lib.ads.base.handler.BaseAdHandler;
import lib.common.config.AppConfig;
import lib.common.prefs.AdPrefs;
import lib.common.stats.StatsAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import l.a.a.c_2;

import tools.debug.log.ClickStatsTracker;

public class AppOpenAdManager extends BaseAdHandler implements Application.ActivityLifecycleCallbacks, i_2 {
  /**
   * 14400000 ms is 4 hours; an ad loaded longer ago counts as unavailable.
   */
  private static final long TIMEOUT_MS = 14400000L;
  public AppOpenAd appOpenAd = null;
  public AppOpenAd.AppOpenAdLoadCallback loadCallback;
  /**
   * Static, so it is shared by every instance. It is set when the ad shows and cleared on dismiss.
   */
  public static boolean isShowingAd = false;
  public long loadTime = 0;
  public String sourceName = "unknown";
  public Activity currentActivity;
  public final Application application;
  public boolean pausedOnMainPager;

  public AppOpenAdManager(Application app) {
    this.application = app;
    this.application.registerActivityLifecycleCallbacks(this);
    r.j.g.a(this);
  }

  public boolean isAdAvailable() {
    ClickStatsTracker.log(appOpenAd);
    // Say the ad was loaded at t. A check at t + 3 h gives 10800000 < 14400000, so the ad is
    // available; at t + 5 h it is not. The result is always false when no ad is held.
    return appOpenAd != null && (new Date()).getTime() - loadTime < TIMEOUT_MS;
  }

  public boolean tryToShowAd(boolean fromStart, Activity activity) {
    boolean adEnabled = AdPrefs.isAdEnabled(application);
    boolean adBlocked = AdPrefs.isAdBlocked();
    if (!adEnabled) {
      return false;
    }
    if (adBlocked) {
      return false;
    }
    if (AppConfig.isAdFree(application)) {
      return false;
    }
    // When an ad is already showing or none is usable, a new load starts and false is returned.
    if (isShowingAd || !isAdAvailable()) {
      ClickStatsTracker.log("Can not show ad.");
      loadAd(application);
      return false;
    }

    // Limit how many app open ads are shown per day
    Context context = application;
    AtomicBoolean adFlag = AdPrefs.adFlag;
    boolean sameDay;
    // sameDay compares the day of year and the year of the stored opAd time with now. A missing
    // opAd reads as 0, the epoch, which never matches today.
    if (context != null) {
      long lastShown = 0L;
      try {
        lastShown = context.getSharedPreferences("VideoEditor", 0).getLong("opAd", 0L);
      } catch (Exception e) {
        e.printStackTrace();
      }
      Calendar last = Calendar.getInstance();
      Calendar now = Calendar.getInstance();
      last.setTime(new Date(lastShown));
      now.setTime(new Date());
      sameDay = last.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
          && now.get(Calendar.YEAR) == last.get(Calendar.YEAR);
    } else {
      sameDay = false;
    }
    boolean limitReached;
    // On the same day, opAdCount is compared with the limit, and a configured opAdCountCfg of 0
    // falls back to 2. With count 1 and cfg 2 the ad shows and the count becomes 2; on the next
    // call 2 >= 2, so the limit is reached.
    if (sameDay) {
      int count;
      try {
        count = context.getSharedPreferences("VideoEditor", 0).getInt("opAdCount", 0);
      } catch (Exception e) {
        e.printStackTrace();
        count = 0;
      }
      int limit = 2;
      int configuredLimit;
      try {
        configuredLimit = context.getSharedPreferences("VideoEditor", 0).getInt("opAdCountCfg", 2);
      } catch (Exception e) {
        e.printStackTrace();
        configuredLimit = 2;
      }
      if (configuredLimit != 0) {
        limit = configuredLimit;
      }
      ClickStatsTracker.log("limit:" + count + " cfg:" + limit);
      if (count >= limit) {
        limitReached = true;
      } else {
        // The count is raised here, before show is called, so a show that later fails still
        // counts.
        AdPrefs.putInt(context, "opAdCount", count + 1);
        limitReached = false;
      }
    } else {
      // On a new day, now is stored as opAd and the count is reset to 1, which counts this show.
      long currentTimeMillis = System.currentTimeMillis();
      try {
        SharedPreferences.Editor editor = context.getSharedPreferences("VideoEditor", 0).edit();
        editor.putLong("opAd", currentTimeMillis);
        editor.commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
      AdPrefs.putInt(context, "opAdCount", 1);
      limitReached = false;
    }
    if (limitReached) {
      return false;
    }
    ClickStatsTracker.log("Will show ad.");
    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
      @Override
      public void onAdDismissedFullScreenContent() {
        appOpenAd = null;
        isShowingAd = false;
        // Only calls made with fromStart false post an AdDismissedEvent; the onStart path passes
        // true.
        if (!fromStart) {
          c_2.b().f(new AdDismissedEvent());
        }
        loadAd(application);
      }

      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show only logs; appOpenAd is kept and isShowingAd stays false.
        ClickStatsTracker.log(adError.toString());
      }

      @Override
      public void onAdShowedFullScreenContent() {
        isShowingAd = true;
      }
    };
    // appOpenAd is non-null here because isAdAvailable passed above.
    appOpenAd.show(activity, fullScreenContentCallback);
    // One of two event names is picked by pausedOnMainPager; sourceName defaults to "unknown".
    StatsAgent.getInstance(application)
        .onEvent(pausedOnMainPager ? "切换应用开屏广告展示成功" : "打开应用开屏广告展示成功", sourceName);
    return true;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    ClickStatsTracker.log(activity.getClass().getSimpleName());
  }

  @Override
  public void onActivityStarted(Activity activity) {
    ClickStatsTracker.log(activity.getClass().getSimpleName());
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    ClickStatsTracker.log(activity.getClass().getSimpleName());
    currentActivity = activity;
    // Matching is by simple class name. Resuming MainPagerActivity clears the flag, and pausing it
    // sets the flag.
    if (activity.getClass().getSimpleName().equals("MainPagerActivity")) {
      pausedOnMainPager = false;
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    ClickStatsTracker.log(activity.getClass().getSimpleName());
  }

  @Override
  public void onActivityPaused(Activity activity) {
    ClickStatsTracker.log(activity.getClass().getSimpleName());
    if (activity.getClass().getSimpleName().equals("MainPagerActivity")) {
      pausedOnMainPager = true;
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    ClickStatsTracker.log(activity.getClass().getSimpleName());
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    ClickStatsTracker.log(activity.getClass().getSimpleName());
    // Any destroyed activity clears currentActivity, even one that is not the current one.
    currentActivity = null;
  }

  @q(b.o.f_2.a_2.ON_START)
  public void onStart() {
    // The ad is tried only when the current activity is MainPagerActivity and it was paused. The
    // result is stored in the inherited adShown.
    if (currentActivity != null
        && currentActivity.getClass().getSimpleName().equals("MainPagerActivity")
        && pausedOnMainPager) {
      adShown = tryToShowAd(true, currentActivity);
    }
  }
}
