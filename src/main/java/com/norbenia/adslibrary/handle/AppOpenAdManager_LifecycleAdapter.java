/*
 * Forwards the ON_START event to AppOpenAdManager.onStart, ignoring the onAny pass and all other
 * events.
 */
package com.norbenia.adslibrary.handle;

import b.o.e_2;
import b.o.f_2;
import b.o.j_2;
import b.o.n_2;

public class AppOpenAdManager_LifecycleAdapter implements e_2 {
  public final AppOpenAdManager manager;

  public AppOpenAdManager_LifecycleAdapter(AppOpenAdManager manager) {
    this.manager = manager;
  }

  @Override
  public void a(j_2 owner, f_2.a_2 event, boolean onAny, n_2 logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == f_2.a_2.ON_START) {
      if (hasLogger) {
        // Only call onStart once per logger
        Integer calls = logger.a.get("onStart");
        int mask = calls != null ? calls : 0;
        // Bit 1 of the stored mask marks onStart as done. With mask 0, 1 is stored and onStart is
        // called; with mask 1 the method returns. Without a logger, every ON_START calls onStart.
        boolean alreadyCalled = (mask & 1) != 0;
        logger.a.put("onStart", mask | 1);
        if (alreadyCalled) {
          return;
        }
      }
      manager.onStart();
    }
  }
}
