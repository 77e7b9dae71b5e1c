/*
 * Shows a recording indicator while engine data is logged: an alternating pair of arrow glyphs
 * plus the elapsed time, in a TextView. start opens a log file through EngLogManager, schedules
 * that manager on a Timer every 100 ms and registers this item with MonitorUpdater. From then on,
 * tick lets refresh through about twice a second, and refresh updates the text on the handler's
 * thread. stop undoes those steps and puts the record label back.
 */
package com.dradeto.smartlite.logdata;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.smartlite.MonitorUpdater;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;
import com.dradeto.smartlite.monitoritems.MonitorItem;

import java.util.Timer;

public class ArrowDisplay implements MonitorItem {
  private static ArrowDisplay instance;
  public static boolean running;
  private Timer timer;
  private int tickCounter;
  boolean arrowToggle;
  private TextView textView;

  private Handler handler;
  private Context context;

  public static ArrowDisplay getInstance() {
    return instance;
  }

  public ArrowDisplay(Context context) {
    this.context = context;
    // A Handler built with no arguments binds to the looper of the thread running this
    // constructor, and refresh posts its view updates there.
    handler = new Handler();
  }

  public static boolean createInstance(Context context) {
    if(instance == null) {
      instance = new ArrowDisplay(context);
      return true;
    }

    return false;
  }

  /**
   * Returns two glyphs and flips the toggle between them, so the pair swaps on each call: with the
   * toggle off it gives Arrow_R then Arrow_RS, and the next call gives Arrow_RS then Arrow_R.
   */
  private String nextArrow() {
    String arrow = context.getResources().getString(arrowToggle ? R.string.Arrow_RS : R.string.Arrow_R);
    arrowToggle = !arrowToggle;
    return arrow + context.getResources().getString(arrowToggle ? R.string.Arrow_RS : R.string.Arrow_R) + " ";
  }


  public void setTextView(TextView textView) {
    this.textView = textView;
  }

  @Override
  public String[] get_VarName() {
    return new String[0];
  }

  @Override
  public void set_VarInf(AmsFileReader.Variable[] vars) {

  }

  @Override
  public boolean tick(int interval) {
    if(!running || textView == null) {
      return false;
    } else {
      tickCounter += interval;

      // With MonitorUpdater's 10 ms step, the counter reaches 510 on the 51st tick, so refresh
      // runs roughly every half second.
      if(tickCounter >= 510) {
        tickCounter = 0;
        return true;
      }

      return false;
    }
  }

  @Override
  public void refresh() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if(ArrowDisplay.this.textView != null) {
          String text = nextArrow() + EngLogManager.getInstance().getElapsedTime();

          ArrowDisplay.this.textView.setText(text);

          // sampleCount grows by 100 per 100 ms row, so 1,800,000 is about 30 minutes of logging,
          // after which recording stops by itself.
          if(EngLogManager.sampleCount >= 3600000/2) {
            stop();
          }
        }
      }
    });
  }

  public boolean start(TextView logControlView) {
    // A TimerTask can be scheduled only once, and stop destroys the manager, so each recording
    // starts with a newly created one.
    if (EngLogManager.getInstance() == null) {
      EngLogManager.createInstance();
    }

    if (EngLogManager.getInstance().openLogFile(context)) {
      if (timer != null) {
        timer.cancel();
        timer = null;
      }

      timer = new Timer();
      EngLogManager.getInstance().start();
      timer.schedule(EngLogManager.getInstance(), 0, 100);

      running = true;
      textView = logControlView;
      textView.setText(nextArrow().concat("00:00"));
      MonitorUpdater.getInstance().addMonitor(this);
      return true;
    }

    return false;
  }

  public  void stop() {
    if (running) {
      // removeMonitor...
      MonitorUpdater.getInstance().removeMonitor(this);

      timer.cancel();
      timer.purge();
      timer = null;

      EngLogManager.getInstance().destroy();
      running = false;
      textView.setText(CommonUtils.buildRecordLabel(context));
      textView = null;
    }
  }
}
