/*
 * Drives periodic refreshes of registered MonitorItems from one background loop. run sleeps 10 ms
 * between passes, or 200 ms while the list is empty. On each pass it asks every item through tick
 * whether its own period has elapsed, and calls refresh on those that say yes. The instance and
 * its list are static and shared, and add, remove, tick and release lock on the instance. After
 * stop, the instance is gone and addMonitor ignores further calls.
 */
package com.dradeto.smartlite;

import com.dradeto.smartlite.monitoritems.MonitorItem;

import java.util.ArrayList;

public class MonitorUpdater implements Runnable {

  private static MonitorUpdater instance;
  private static String threadName = "MonitorUpdate_Clock";
  private static ArrayList<MonitorItem> monitors;
  private boolean stopped = false;
  int intervalMs = 10;

  public static void createInstance() {
    if (instance == null) {
      instance = new MonitorUpdater();
    }
  }
  
  public MonitorUpdater() {
    monitors = new ArrayList<>();
  }

  public static MonitorUpdater getInstance() {
    return instance;
  }


  private synchronized void release() {
    stopped = true;
    monitors.clear();
    monitors = null;
    instance = null;
  }

  private synchronized void tickMonitors() {
    if (monitors != null && monitors.size() > 0) {
      for (MonitorItem monitor : monitors) {
        // Items get the 10 ms step and keep their own counters; true means their period is up.
        if (monitor.tick(intervalMs)) {
          monitor.refresh();
        }
      }
    }
  }

  public void addMonitor(MonitorItem monitor) {
    if (monitor == null || instance == null) {
      return;
    }

    synchronized (this) {
      if (!monitors.contains(monitor)) {
        monitors.add(monitor);
      }
    }
  }

  public void removeMonitor(MonitorItem monitor) {
    synchronized (this) {
      if (monitors != null && monitors.contains(monitor)) {
        monitors.remove(monitor);
      }
    }
  }

  public void stop() {
    release();
  }

  @Override
  public void run() {
    while (!stopped) {
      try {
        if (monitors == null || monitors.size() == 0) {
          // nothing to update, idle longer.
          Thread.sleep(200);
        } else {

          Thread.sleep(intervalMs);

          // for loop for all monitors with ticks.
          tickMonitors();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
