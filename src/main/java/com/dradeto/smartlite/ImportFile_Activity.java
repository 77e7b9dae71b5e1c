/*
 * Receives a file shared to or opened with the app, accepts it only when its name ends in .log or
 * .loga, and lets the user copy it into the app's log folder under a chosen name. onCreate turns
 * the intent into a File through resolveFile, stores it in logFile and sets fileCode. initViews
 * then fills the form from that file, and the OK button runs importLog, which reads logFile and
 * the typed name. Input that cannot be resolved or is not supported shows a toast and finishes at
 * once, and leaving the screen (onStop) also finishes it.
 */
package com.dradeto.smartlite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeto.smartlite.logdata.LogFileInfo;
import com.dradeto.smartlite.common.CommonUtils;

import java.io.File;
import java.io.IOException;

public class ImportFile_Activity extends Activity {
    /**
     * Set once in onCreate from the incoming intent; initViews and importLog both read it, so they
     * may only run after it has been set to a non-null file.
     */
    File logFile = null;
    private final int codeSingle = 1;
    private final int codeLog = 2;
    private final int codeUnsupported = 3;
    /**
     * Starts as unsupported; only onCreate moves it to codeLog, and the OK handler acts only for
     * that value.
     */
    private int fileCode = codeUnsupported;
    private Button okButton;

    /**
     * Maps an incoming share or view intent to a local File, or returns null when the action or
     * MIME type is not accepted. Only ACTION_SEND, ACTION_VIEW and ACTION_SEND_MULTIPLE are
     * considered; an intent with a null action or type also returns null.
     */
    private File resolveFile(Intent CallIntent) {
        File incomingFile = null;
        if (CallIntent == null)
            return null;
        Uri fileUri = null;
        String type = CallIntent.getType();
        String action = CallIntent.getAction();
        if (action == null || type == null)
            return null;
        if (action.equals(Intent.ACTION_SEND)) {
            // Accepts generic binary or wildcard types and any subtype containing one of the
            // listed fragments; e.g. application/loga matches through both "/log" and "/loga".
            if (type.equals("application/octet-stream") || type.equals("*/*")
                    || type.contains("/map") || type.contains("/log")
                    || type.contains("/x-log") || type.contains("/loga")
                    || type.contains("/x-loga"))
                fileUri = CallIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else if (action.equals(Intent.ACTION_VIEW)) {
            if (type.equals("application/octet-stream") || type.equals("*/*")
                    || type.contains("/map") || type.contains("/log")
                    || type.contains("/x-log") || type.contains("/loga")
                    || type.contains("/x-loga")) {
                Uri uri = CallIntent.getData();
                fileUri = uri;
            }
        } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
            // For multiple items only a mail-message type is taken, and only the first clip item's
            // URI is used.
            if (type.equals("message/rfc822"))
                fileUri = CallIntent.getClipData().getItemAt(0).getUri();
        }
        if (fileUri != null) {
            // A content URI is turned into a filesystem path through the media DATA column; any
            // other scheme, such as file, uses the URI path directly.
            if ("content".equals(fileUri.getScheme())) {
                Cursor cursor = getContentResolver().query(fileUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    // Only the first row is read; an empty cursor or a null DATA value yields a
                    // null return here.
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(0);
                        if (path != null)
                            incomingFile = new File(path);
                    }
                    cursor.close();
                }
            } else
                incomingFile = new File(fileUri.getPath());
        }
        return incomingFile;
    }

    private void closeActivity() {
        finish();
    }

    private void applyScale(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The short and long screen sides are compared against a 1080 x 1920 portrait reference
        // and the smaller ratio wins, so the layout fits in both directions; e.g. 720 x 1280 gives
        // min(0.667, 0.667) = 0.667, and 1080 x 2400 gives min(1.0, 1.25) = 1.0.
        float screenW = Math.min(dm.widthPixels, dm.heightPixels);
        float screenH = Math.max(dm.widthPixels, dm.heightPixels);
        float oldDensity = getResources().getDisplayMetrics().density;
        screenW /= 1080;
        screenH /= 1920;
        float scaleFactor = Math.min(screenW, screenH);
        CommonUtils.scaleView(view, scaleFactor);
    }

    /**
     * Copies the chosen log into dradeTo/LogData under the name typed by the user plus ".loga". The
     * OK button stays disabled until the name is rejected; after a copy attempt the activity
     * closes 2 s later whether the copy worked or not.
     */
    private void importLog() {
        okButton.setEnabled(false);
        EditText lfn = (EditText) findViewById(R.id.logname_edit);
        String FileName = lfn.getText().toString();
        // hasLogFile decides whether the typed name is already taken; when it returns true the
        // else branch below refuses the import.
        boolean SameFile = CommonUtils.hasLogFile(FileName);
        if ((!FileName.equals("")) && (!SameFile)) {
            boolean complete = true;
            try {
                File sdCardDir = Environment.getExternalStorageDirectory();
                File myDir = new File(sdCardDir, "dradeTo/LogData");
                // mkdir creates only the last directory, so this relies on the dradeTo parent
                // already existing.
                if (!myDir.exists())
                    myDir.mkdir();
                // The typed name always gets ".loga", whatever the source extension was, so an
                // imported ride.log is stored as ride.loga.
                File logdist = new File(myDir, FileName + ".loga");
                CommonUtils.copyFile(logFile, logdist);
            } catch (IOException e) {
                e.printStackTrace();
                complete = false;
            } finally {
                // Both outcomes post the close on the button with a 2000 ms delay so the toast can
                // be read first; the button stays disabled meanwhile, so a second copy cannot
                // start.
                if (complete) {
                    Toast.makeText(this, "Log file have been successfully imported", Toast.LENGTH_LONG).show();
                    okButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeActivity();
                        }
                    }, 2000);
                } else {
                    Toast.makeText(this, "Log file import faulted", Toast.LENGTH_LONG).show();
                    okButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeActivity();
                        }
                    }, 2000);
                }
            }
        } else {
            // An empty name picks the NameEmpty message, otherwise the name is taken and MapExist
            // is shown; the field then shakes and takes focus, and OK is re-enabled for another
            // try.
            Toast.makeText(this, FileName.equals("") ? R.string.NameEmpty : R.string.MapExist, Toast.LENGTH_LONG).show();
            Animation amshake = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
            lfn.startAnimation(amshake);
            lfn.requestFocus();
            okButton.setEnabled(true);
        }
    }

    private void initViews() {
        setContentView(R.layout.importlog_activity);
        // Scaling runs right after setContentView, so it is applied to the layout before the texts
        // below are filled in.
        applyScale(findViewById(R.id.rootcontent));
        ((TextView) findViewById(R.id.litle_txv)).setText(R.string.ImportLOG);
        LinearLayout inform = (LinearLayout) findViewById(R.id.loginf);
        inform.setPadding(0, 0, 0, 0);
        LogFileInfo logInfo = new LogFileInfo(0, logFile);
        EditText lfn = (EditText) findViewById(R.id.logname_edit);
        TextView createdtime = (TextView) findViewById(R.id.lg_createdtime);
        TextView recordtime = (TextView) findViewById(R.id.lg_recoedlength);
        TextView filesize = (TextView) findViewById(R.id.lg_filesize);
        View barbk = findViewById(R.id.lg_barbackgroung);
        Resources res = getResources();
        String FileName = logFile.getName();
        // Only the last extension is stripped to prefill the name field; e.g. run.2.loga becomes
        // run.2, and a name without a dot is kept whole.
        FileName = FileName.contains(".") ? FileName.substring(0, FileName.lastIndexOf(".")) : FileName;
        lfn.setText(FileName);
        createdtime.setText(res.getString(R.string.Lg_CreatedTime).concat(logInfo.getCreatedTime()));
        recordtime.setText(res.getString(R.string.Lg_RecoedLength).concat(logInfo.getLastRecordTime()));
        filesize.setText(res.getString(R.string.Lg_FileSize).concat(logInfo.getSizeText()));
        // The bar width depends on the row's measured width, which is 0 until layout has run, so
        // the update is posted to a later UI-thread pass; e.g. a 900 px row with fill ratio 0.4
        // gives a 360 px bar.
        inform.post(new Runnable() {
            @Override
            public void run() {
                int size = inform.getWidth();
                int endw = (int) (size * (logInfo.getFillRatio()));
                View Bar = findViewById(R.id.lg_bar);
                ViewGroup.LayoutParams layoutParams = Bar.getLayoutParams();
                layoutParams.width = endw;
                Bar.requestLayout();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        logFile = resolveFile(getIntent());
        if (logFile != null) {
            // The extension is compared with its leading dot, and only .log and .loga switch
            // fileCode to codeLog and build the views.
            String ext = CommonUtils.getExtension(logFile.getName());
            if (".log".equals(ext) || ".loga".equals(ext)) {
                fileCode = codeLog;
                initViews();
            }
            // The button lookups below rely on initViews having set the layout, which happens only
            // for supported files.
            if (fileCode != codeUnsupported) {
                findViewById(R.id.but_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel both finishes this screen and kills the whole app process.
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                okButton = (Button) findViewById(R.id.but_ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fileCode == codeLog)
                            importLog();
                    }
                });
                // Returning here skips the unsupported toast; every other path, including a null
                // file, falls through to it.
                return;
            }
        }
        Toast.makeText(this, "File type is not supported", Toast.LENGTH_LONG).show();
        closeActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the import screen never survives being left, e.g. after pressing
        // Home.
        closeActivity();
    }
}
