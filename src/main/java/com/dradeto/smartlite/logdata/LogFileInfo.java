/*
 * Summarises one log file for the list: its size as text and as a share of 10 MB, the creation
 * time from the header and the recording length from the last data row. All of it is read once in
 * the constructor, and valid is set only when both times were parsed. Any I/O or parse failure
 * leaves valid false and is logged.
 */
package com.dradeto.smartlite.logdata;

import android.util.Log;

import com.dradeto.smartlite.common.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogFileInfo {
  private long index;
  private File file;
  private String createdTime;
  private String lastRecordTime;
  private String sizeText;
  private float fillRatio;
  private boolean valid = false;

  public LogFileInfo(int index, File file) {
    this.index = index;
    this.file = file;

    // File Length
    if (file == null) {
      return;
    }

    // Size in whole KB; the ratio is that size over 10,240 KB, capped at 1, so 2,048 KB gives 0.2.
    long length = file.length() / 1024;
    fillRatio = ((float) length) / (10 * 1024.0f);
    fillRatio = fillRatio > 1 ? 1 : fillRatio;

    // Above 1024 KB the size is shown in MB, so 1,536 KB shows as 1.5 MB; up to 1024 KB it stays
    // in KB.
    sizeText = length > 1024 ? CommonUtils.formatWithPattern((float) length / 1024.0f, "##0.##") + " MB" : String.valueOf(length) + " KB";

    BufferedReader reader = null;

    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

      // reset returns to the file start after the header lines are read; if those lines pass 2048
      // characters, reset fails and the file is invalid.
      reader.mark(2048);

      reader.readLine();
      createdTime = extractValue(reader.readLine());

      if (createdTime == null) {
        throw new IOException("Log File CreateData Error...");
      }

      reader.reset();
      lastRecordTime = readLastRecordTime(reader, file.length());

      if (lastRecordTime == null) {
        throw new IOException("Log File RecordLength Error...");
      }

      valid = true;
    } catch (IOException ex) {
      Log.e("LogFileInf", file.getName() + "  " + ex.toString());
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ex) {
          Log.e("LogFileInf", file.getName() + "  " + ex.toString());
        }
      }
    }
  }

  private String readLastRecordTime(BufferedReader reader, long fileLength) {
    try {
      // last record time.
      long fileLenKB = fileLength / 1024;

      // skip forward.
      if ((int) fileLenKB > 5) {
        // Files over 5 KB jump from the start to about the last 4 KB; the partial line cut by the
        // jump is overwritten by the later lines.
        long skipped = fileLength - 4 * 1024;

        if (reader.skip(skipped) != skipped) {
          return null;
        }
      }


      String sLine = reader.readLine();
      String lastLineStr = null;

      while (sLine != null) {
        lastLineStr = sLine;
        sLine = reader.readLine();
      }

      if (lastLineStr == null) {
        return null;
      }

      // The first field is the time column in milliseconds, formatted as a clock in GMT, so 125000
      // becomes 00:02:05.
      double dTime = Double.parseDouble(lastLineStr.split(",")[0]);
      long ms = Math.round(dTime);

      java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.ENGLISH);
      formatter.setTimeZone(java.util.TimeZone.getTimeZone("Etc/GMT+0"));
      java.util.Calendar calendar = java.util.Calendar.getInstance();
      calendar.setTimeInMillis(ms);
      return formatter.format(calendar.getTime());

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return null;
  }

  private String extractValue(String text) {
    if (text == null) {
      return null;
    }

    // Returns the text after the first colon; with no colon, indexOf gives -1 and the whole line
    // is returned.
    return text.substring(text.indexOf(":") + 1);
  }

  public long getIndex() {
    return index;
  }

  public String getCreatedTime() {
    return createdTime;
  }

  public String getLastRecordTime() {
    return lastRecordTime;
  }

  public String getSizeText() {
    return sizeText;
  }

  public File getFile() {
    return file;
  }

  public boolean isValid() {
    return valid;
  }

  public float getFillRatio() {
    return fillRatio;
  }
}
