/*
 * Runnable that shows a fixed toast text reporting that the in-house ad failed to load.
 */
package com.obsavel.videoeditor.ads;

import app.capture.ui.ToastHelper;

class AdMySelfControl$2 implements Runnable {
  public final AdMySelfControl control;

  public AdMySelfControl$2(AdMySelfControl control) {
    this.control = control;
  }

  @Override
  public void run() {
    ToastHelper.showText("自己广告加载失败");
  }
}
