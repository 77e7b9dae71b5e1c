/*
 * Lists recorded log files through an adapter-backed list view. run scans dradeTo/LogData on
 * external storage, wraps each .log or .loga file in a LogFileInfo and keeps the ones that parsed.
 * It hands the new list to the UI thread, where it replaces the old one before the view is
 * notified. getView then shows each file's name, creation time, record length and size, plus a bar
 * sized by the file's fill ratio. The context has to be an Activity, since run casts it to post to
 * the UI thread.
 */
package com.dradeto.smartlite.logdata;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogFileAdapter extends BaseAdapter implements Runnable {
  private Context context;
  private LayoutInflater inflater;
  private List<LogFileInfo> items;

  /**
   * Caches one row's child views, so getView looks them up only when it inflates a new row.
   */
  public static class ViewHolder {
    public TextView filenameView;
    public TextView createdTimeView;
    public TextView recordLengthView;
    public TextView fileSizeView;

    public View barBackground;
    public View bar;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are positions in the directory listing, counting skipped files, so they can have gaps.
    return items.get(position).getIndex();
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ViewHolder holder;

    if (view == null) {
      // create new item view.
      view = inflater.inflate(R.layout.logfilelist_item, parent, false);

      // create new viewHolder for the item view
      holder = new ViewHolder();

      holder.filenameView = (TextView) view.findViewById(R.id.lg_filename);
      holder.createdTimeView = (TextView) view.findViewById(R.id.lg_createdtime);
      holder.recordLengthView = (TextView) view.findViewById(R.id.lg_recoedlength);
      holder.fileSizeView = (TextView) view.findViewById(R.id.lg_filesize);
      holder.barBackground = view.findViewById(R.id.lg_barbackgroung);
      holder.bar = view.findViewById(R.id.lg_bar);

      // scale the item view by the app's scale factor
      CommonUtils.scaleView(view, Main_Activity.scale);

      // attach the ViewHolder to the item view above, for later retrieving.
      view.setTag(holder);
    } else {
      // get exist ViewHolder
      holder = (ViewHolder) view.getTag();
    }

    Resources resources = context.getResources();

    LogFileInfo item = items.get(position);
    File file = item.getFile();

    holder.filenameView.setText(resources.getString(R.string.Lg_FileName).concat(file.getName()));
    holder.createdTimeView.setText(resources.getString(R.string.Lg_CreatedTime).concat(item.getCreatedTime()));
    holder.recordLengthView.setText(resources.getString(R.string.Lg_RecoedLength).concat(item.getLastRecordTime()));
    holder.fileSizeView.setText(resources.getString(R.string.Lg_FileSize).concat(item.getSizeText()));

    // The bar width is the parent's width times the fill ratio, so 800 px at 0.25 gives 200 px;
    // before the parent is laid out its width is 0, and so is the bar's.
    int parentW = parent.getWidth();
    ViewGroup.LayoutParams lytParams = holder.bar.getLayoutParams();
    lytParams.width = (int) ((float) parentW * item.getFillRatio());
    holder.bar.requestLayout();

    return view;
  }

  public LogFileAdapter(Context context) {
    this.context = context;
    items = new ArrayList<>();
    inflater = LayoutInflater.from(context);
  }

  @Override
  public void run() {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) //检测SD卡是否存在
    {
      File sdCardDir = Environment.getExternalStorageDirectory();
      File curDir = new File(sdCardDir, "dradeTo/LogData");

      if (curDir.exists()) {
        File[] fileList = curDir.listFiles();

        // An empty or unreadable folder returns here and leaves the current list as it is.
        if (fileList == null || fileList.length == 0) {
          return;
        }

        final ArrayList<LogFileInfo> newItems = new ArrayList<>();

        for (int i = 0; i < fileList.length; i++) {
          String extension = CommonUtils.getExtension(fileList[i].getName());

          // The extension is compared with its leading dot; other files are ignored.
          if (extension != null && (extension.equals(".log") || extension.equals(".loga"))) {
            LogFileInfo newItem = new LogFileInfo(i, fileList[i]);

            if (newItem.isValid()) {
              newItems.add(newItem);
            }
          }
        }

        ((Activity) context).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            items.clear();
            // Replaced on the UI thread right before the notify call.
            items = newItems;
            notifyDataSetChanged();
          }
        });
      } else {
        // A missing folder is created with mkdir, which makes only its last level, and the list
        // stays as it was.
        curDir.mkdir();
      }
    }
  }
}
