/*
 * Logs debug output for an AdChannelLoader. Kind 0 and run() both log whether the loader's load
 * subscription is disposed, together with the loader's described state. Any other kind treats the
 * parameter as a Throwable, logs it and prints its stack trace.
 */
package app.ads.channel;

import analytics3.DebugLog;

import app.rx.Subscription;

import app.rx.functions.Callback;
import app.rx.functions.Task;

public final class ObserverCallback implements Callback, Task {

  public final int kind;
  public final AdChannelLoader outer;

  @Override
  public void accept(Object param)
  {
    switch (kind)
    {
      case 0:
      {
        // Reads the loader's subscription at the moment of the call, so it reflects whatever
        // subscription the loader holds then.
        Subscription subscription = outer.loadDisposable;
        DebugLog.log("dispose:" + subscription.isDisposed() + " " + outer.describeState());
      }
      break;
      default:
      {
        // For any kind other than 0, param must be a Throwable or null; a null error is logged but
        // no trace is printed.
        Throwable error = (Throwable) param;
        DebugLog.log("error:" + error);
        if (error != null) {
          error.printStackTrace();
        }
      }
      break;
    }
  }

  @Override
  public void run()
  {
    Subscription subscription = outer.loadDisposable;
    DebugLog.log("dispose:" + subscription.isDisposed() + " " + outer.describeState());
  }

  public ObserverCallback(AdChannelLoader outer, int kind)
  {
    this.kind = kind;
    this.outer = outer;
  }
}
