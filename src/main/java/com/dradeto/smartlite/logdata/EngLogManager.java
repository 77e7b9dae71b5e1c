/*
 * Writes engine variables at a fixed rate to a comma-separated log file on external storage. The
 * caller creates the single instance and calls openLogFile, which creates
 * dradeTo/LogData/MMdd_HHmm_ss.loga and writes the header. It then calls start to reset the clock
 * and sample counter, and schedules the instance on a Timer; each run appends one row. destroy
 * closes the streams and clears the instance. The static state holds the latest outcome, and
 * sampleCount holds the elapsed log time.
 */
package com.dradeto.smartlite.logdata;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.smartlite.Main_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;

public final class EngLogManager extends TimerTask {
  /**
   * The state codes are plain integers from 1 to 5, not bit flags.
   */
  public static int stopped = 1;
  public static int noStorage = 2;
  public static int error = 3;
  public static int recording = 4;
  public static int started = 5;
  public static int state = stopped;  // current state.
  /**
   * Milliseconds of log time: written as the first column of each row, then raised by intervalMs.
   */
  public static long sampleCount = 0;
  private static EngLogManager instance;

  private FileOutputStream fileStream;
  private OutputStreamWriter writer;
  private long startTime;
  /**
   * sampleCount tracks real milliseconds only while this equals the Timer period, which
   * ArrowDisplay sets to 100 ms.
   */
  private int intervalMs = 100;

  private SimpleDateFormat timeFormat = new java.text.SimpleDateFormat("mm:ss", Locale.ENGLISH);

  public static EngLogManager getInstance() {
    return instance;
  }

  public static void setState(int newState) {
    state = newState;
  }

  private EngLogManager() {
    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  private void writeHeader(Context context) {
    final String separator = ",";
    // After the title lines come two header rows, one of stages starting with Stage_1 and one of
    // names starting with Time; each variable adds one comma-separated column, so the rows line up
    // with the data rows.
    StringBuilder stageRow = new StringBuilder("Stage_1");
    StringBuilder nameRow = new StringBuilder("Time");
    String productName;
    String dataSize;
    String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());

    try {
      writer.write("<dradeTo APP Log Data for RaceAMP>\n");
      writer.write("Created Date:" + dateTime + "\n");
      productName = String.valueOf(AmsFileReader.getInstance().getDataVersion() + "\n");
      dataSize = String.valueOf(AmsFileReader.getInstance().getDataSize()) + "\n";
      writer.write("Product ID:" + productName);
      writer.write("AMP Version:" + dataSize);

      ArrayList<AmsFileReader.Variable> variables = AmsFileReader.getInstance().getVariableList();
      boolean isChinese = Main_Activity.language.equals("中文");

      for (AmsFileReader.Variable variable : variables) {
        stageRow.append(separator);

        stageRow.append(variable.getStage());

        nameRow.append(separator);
        nameRow.append(variable.getName());
        nameRow.append("/");

        if (!isChinese) {
          continue;
        }

        // The variable name is used as a string resource name; a zero id means there is no such
        // resource, and nothing follows the slash.
        int strId = context.getResources().getIdentifier(variable.getName(), "string", context.getPackageName());

        if (strId != 0) {
          nameRow.append(context.getString(strId));
        }
      }

      writer.write(stageRow.toString() + "\n");
      writer.write(nameRow.toString() + "\n");
    } catch (IOException e) {
      Log.e("EngLog_Manager", "FileHead_initial write failed: " + e.toString());
    }
  }

  public static boolean createInstance() {
    if (instance == null) {
      instance = new EngLogManager();
    }

    return true;
  }

  private void closeStreams() {
    try {
      if (writer != null) {
        writer.close();
        writer = null;
      }

      if (fileStream != null) {
        fileStream.close();
        fileStream = null;
      }
    } catch (IOException Outio) {
      Log.e("EngLog_Manager", "Close_WriteStream() failed: " + Outio.toString());
    }
  }

  public boolean openLogFile(Context context) {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // 检测SD卡是否存在
    {
      File sdCardDir = Environment.getExternalStorageDirectory();
      File curDir = new File(sdCardDir, "dradeTo/LogData");

      if (!curDir.exists()) {
        curDir.mkdirs();
      }

      String dateTime = new SimpleDateFormat("MMdd_HHmm_ss", Locale.ENGLISH).format(new Date());
      File logFile = new File(curDir, dateTime + ".loga");

      try {
        // createNewFile returns false when a file of that name already exists, as when a second
        // recording starts within the same second, and that counts as an error.
        if (logFile.createNewFile()) {
          if (fileStream != null) {
            fileStream = null;
          }
          if (writer != null) {
            writer = null;
          }
          fileStream = new FileOutputStream(logFile);
          writer = new OutputStreamWriter(fileStream);
          writeHeader(context);
          setState(EngLogManager.recording);
          return true;
        } else {
          setState(EngLogManager.error);
        }
      } catch (IOException ioe) {
        setState(EngLogManager.error);
        Log.e("EngLog_Manager", "File write failed: " + ioe.toString());
      }
    } else {
      setState(EngLogManager.noStorage);
    }

    return false;
  }

  public void start() {
    startTime = System.currentTimeMillis();
    setState(EngLogManager.started);
    sampleCount = 0;
  }

  public void markStopped() {
    setState(EngLogManager.stopped);
  }

  /**
   * Works on the static instance rather than this; afterwards getInstance returns null until
   * createInstance runs again.
   */
  public void destroy() {
    if (instance != null) {
      instance.markStopped();
      instance.closeStreams();
      instance = null;
    }
  }

  public String getElapsedTime() {
    // The difference is formatted as a date in UTC, so it wraps after 60 minutes.
    return timeFormat.format(new Date(System.currentTimeMillis() - startTime));
  }

  @Override
  public void run() {
    // one CSV row: elapsed time followed by the current value of every variable
    ArrayList<AmsFileReader.Variable> variables = AmsFileReader.getInstance().getVariableList();
    // The row starts with sampleCount, the time column, so the third row of a recording reads 200.
    StringBuilder strValue = new StringBuilder(String.valueOf(EngLogManager.sampleCount));

    for (AmsFileReader.Variable variable : variables) {
      strValue.append(",");
      strValue.append(String.valueOf(variable.getValue()));
    }
    strValue.append("\n");

    // With no open writer the row is dropped and sampleCount is not advanced.
    if (writer == null) {
      return;
    }

    try {
      writer.write(strValue.toString());
    } catch (Exception Eout) {
      Log.e("EngLog_Manager", "set_ParaValue write failed: " + Eout.toString());
      // A failed write marks the state stopped, but sampleCount is still advanced below.
      markStopped();
    }

    EngLogManager.sampleCount += intervalMs;
  }
}
