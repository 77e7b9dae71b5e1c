/*
 * Holds the app-wide cached thread pool and starts MonitorUpdater's loop on it when the
 * application is created; shutdownServices stops that loop, then interrupts the pool's threads.
 */
package com.dradeto.smartlite;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class mApplication extends Application {
  public static ExecutorService executor;

  static {
    executor = Executors.newCachedThreadPool();
  }

  public static void shutdownServices() {
    if (MonitorUpdater.getInstance() != null) {
      MonitorUpdater.getInstance().stop();
    }

    // stop runs first, so the loop's flag is already set when this interrupts its sleep, which the
    // loop catches.
    executor.shutdownNow();
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    if (MonitorUpdater.getInstance() == null) {
      MonitorUpdater.createInstance();
      executor.execute(MonitorUpdater.getInstance());
    }
  }
}
