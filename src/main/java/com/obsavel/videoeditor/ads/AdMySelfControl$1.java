/*
 * Runnable that shows a fixed toast text reporting that the in-house ad loaded successfully.
 */
package com.obsavel.videoeditor.ads;

import app.capture.ui.ToastHelper;

class AdMySelfControl$1 implements Runnable {
  public final AdMySelfControl control;

  public AdMySelfControl$1(AdMySelfControl control) {
    this.control = control;
  }

  @Override
  public void run() {
    ToastHelper.showText("自己广告加载成功");
  }
}
