/*
 * Drives a firmware flash to the ECU from the SOF and AMS file paths passed in the arguments, then
 * shows progress and a running log. Once the root view is laid out, the views are set up and
 * processing starts one second later. ECU replies arrive through onFrame and are decoded on
 * executor threads by ReceiveTask, which sends the next frames directly and posts numeric message
 * codes to FlashHandler. FlashHandler updates the log and progress, resets the flash or finishes
 * it. A background watchdog polls timeoutMs. When both files are selected, the SOF frames are sent
 * first and the AMS frames after them.
 */
package com.dradeto.smartlite.fragmentpage;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ams.FirmwareImage;
import com.dradeto.aracerlibrary.ecu.EcuConstants;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.aracerlibrary.ecu.EcuStatus;
import com.dradeto.aracerlibrary.ecu.FrameListener;
import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.MonitorUpdater;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.Roboto_TextView;
import com.dradeto.smartlite.common.CommonUtils;
import com.dradeto.smartlite.j_gauge.QBGauge;
import com.dradeto.smartlite.mApplication;
import com.dradeto.smartlite.monitoritems.MonitorItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Listens for layout changes only once, to defer setup until the views have a size. It receives
 * ECU frames as the FrameListener registered in onLayoutChange.
 */
public class QuickBurn_Fragment extends Fragment implements View.OnLayoutChangeListener, FrameListener {

    /**
     * Static, so it is shared by every instance. It is set to 2 when processing starts, to 1 by
     * goBack, and to each code FlashHandler handles.
     */
    private static int flashState;

    // Counts up while waiting for ECU answers; stopped by a negative value, reset on progress
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A negative timeoutMs ends the loop. After -500 is set, the next tick raises it to
            // -400 and the while check fails.
            while (timeoutMs >= 0) {
                try {
                    Thread.sleep(100);
                    timeoutMs += 100;
                    // One tick every 100 ms means 35 ticks without a reset reach 3500, about 3.5
                    // s. updateProgress sets the value back to 0, so each progress report restarts
                    // that window.
                    if (timeoutMs < 3500) continue;
                    // Code 239 makes FlashHandler log "Flash Time-Out" and reset the flash.
                    handler.obtainMessage(239).sendToTarget();
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private View rootView;
    private FlashHandler handler;
    private File sofFile;
    private File amsFile;
    private QBGauge gauge;
    private Context appContext;
    private Roboto_TextView processText;
    private Roboto_TextView warningText;
    private Button flashButton;

    /**
     * 240 sends the SOF only, 241 the AMS only and 242 both, as the branches in startProcessing
     * show. 243 makes startProcessing return at once.
     */
    private int cubeMode = 242;
    private StringBuilder logBuilder;
    private ScrollView logScroll;
    private void initViews() {
        cubeMode = getCubeMode();

        // The layout is scaled from a 1080 x 1920 base by the smaller ratio. For 1080 x 2400, xs
        // is 1.0 and ys is 1.25, so the scale is 1.0.
        float xs = Main_Activity.shortSide / 1080.0f;
        float ys = Main_Activity.longSide / 1920.0f;
        Main_Activity.scale = Math.min(xs, ys);

        CommonUtils.scaleView(rootView, Main_Activity.scale);

        logScroll = rootView.findViewById(R.id.inf_scrollview);
        warningText = rootView.findViewById(R.id.qbwarning_txv);
        processText = rootView.findViewById(R.id.qbprocess_txv);
        flashButton = rootView.findViewById(R.id.button_qbflash);
        // The button asks for confirmation first. YES resets the flash and leaves the page, while
        // NO only dismisses the dialog.
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = getString(R.string.QBAbort);
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.AbortProcess)
                        .setMessage(msg)
                        .setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resetFlash();
                                goBack();
                            }
                        })
                        .setNegativeButton(R.string.NO, null)
                        .show();
            }
        });
        gauge = rootView.findViewById(R.id.qbgauge);

        // Shrinks the last character of the progress text to half size, the same styling
        // updateProgress applies to the "%" sign.
        String progressiveText = processText.getText().toString();
        Spannable span = new SpannableString(progressiveText);
        span.setSpan(new RelativeSizeSpan(0.5f), progressiveText.length() - 1, progressiveText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        processText.setText(span);
    }
    private void goBack() {
        // Records state 1 before leaving, because onBackPressed may tear the fragment down.
        flashState = 1;
        getActivity().onBackPressed();
    }
    
    private void updateLengths() {
        TextView sofLenTxv = rootView.findViewById(R.id.soflength_txv);
        int sofLen = FirmwareImage.getInstance().getSize();
        // Zero-pads to eight digits, so 12345 shows as "00012345".
        sofLenTxv.setText(String.format(Locale.ENGLISH, "%08d", sofLen));

        TextView amsLenTxv = rootView.findViewById(R.id.amslength_txv);
        int amsLen = AmsFileReader.getInstance().getQueuedCount();
        amsLenTxv.setText(String.format(Locale.ENGLISH, "%08d", amsLen));

        TextView sofTxv = rootView.findViewById(R.id.cubesof_txv);
        // Marks the SOF label red until the SOF send starts and updateCubeColor turns it lime.
        sofTxv.setTextColor(ContextCompat.getColor(getActivity(), R.color.material_red_A400));
    }
    /**
     * Mode 240 recolors the SOF label and 241 the AMS label. Any other mode, including 242,
     * changes neither.
     */
    private void updateCubeColor(int mode, int colorRes) {
        if (mode == 240) {
            TextView sofTxv = rootView.findViewById(R.id.cubesof_txv);
            sofTxv.setTextColor(ContextCompat.getColor(getActivity(), colorRes));
        }
        if (mode == 241) {
            TextView amsTxv = rootView.findViewById(R.id.cubeams_txv);
            amsTxv.setTextColor(ContextCompat.getColor(getActivity(), colorRes));
        }
    }
    
    private int getCubeMode() {
        return 242;
    }

    CompoundButton.OnCheckedChangeListener cubeModeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            cubeMode = getCubeMode();
            String str = "";
            // 0xF2, 0xF0 and 0xF1 equal 242, 240 and 241, the values startProcessing tests. Any
            // other mode leaves the text empty.
            if (cubeMode == 0xF2) {
                str = "SOF + AMS";
            } else if (cubeMode == 0xF0) {
                str = "SOF";
            } else if (cubeMode == 0xF1) {
                str = "AMS";
            }
            warningText.setText(str);
        }
    };
    
    private boolean isSofValid() {
        // The checks run in order and stop at the first failure. The image must load, then have a
        // key, then validate.
        if (!FirmwareImage.getInstance().load()) {
            return false;
        }
        if (!FirmwareImage.getInstance().hasKey()) {
            return false;
        }
        if (!FirmwareImage.getInstance().validate()) {
            return false;
        }
        return true;
    }
    
    private void appendLog(String message) {
        // The whole log is kept and redrawn on every call, so the text grows with each step.
        logBuilder.append(message.concat("\n"));
        warningText.setText(logBuilder.toString());
        warningText.requestLayout();
        // The scroll is posted so that it runs after the layout pass that requestLayout triggers.
        // Scrolling at once would miss the new line.
        logScroll.post(new Runnable() {
            @Override
            public void run() {
                logScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }
    
    private void setFlashEnabled(boolean enabled) {
        flashButton.setEnabled(enabled);
    }
    private void resetFlash() {
        // -500 stops the watchdog loop. Both files' data is then dropped and the button is
        // re-enabled.
        timeoutMs = -500;
        releaseResources("all");
        setFlashEnabled(true);
    }
    private void releaseResources(String key) {
        // Only "sof", "ams" and "all" release anything. Any other key only requests garbage
        // collection and finalization, which the runtime may delay.
        if (key.equals("sof") || key.equals("all")) {
            if (FirmwareImage.getInstance() != null) {
                FirmwareImage.getInstance().clear();
            }
        }
        if (key.equals("ams") || key.equals("all")) {
            AmsFileReader.getInstance().clearQueue();
        }
        System.gc();
        System.runFinalization();
    }
    
    private void startProcessing() {
        if (cubeMode == 243) {
            return;
        }
        // Processing starts only when the link is connected, linked or left in a failed flash
        // state. Otherwise nothing is logged and flashState keeps its old value.
        if (EcuLink.linkState != EcuStatus.ECU_CONNECTED && EcuLink.linkState != EcuStatus.ECU_FLASH_FAILED && EcuLink.linkState != EcuStatus.ECU_LINKED) {
            return;
        }
        flashState = 2;

        appendLog("Start Data Processing...");
        if (cubeMode == 240 || cubeMode == 242) {
            appendLog("SOF File Analyze...");
            // Modes 240 and 242 include the SOF. An invalid image re-enables the button and stops
            // here, before any AMS loading or ECU command.
            FirmwareImage.initialize(sofFile);
            if (!isSofValid()) {
                appendLog("Sof File Error...");
                setFlashEnabled(true);
                return;
            }
            // The page count is the SOF share of the progress denominator in updateProgress.
            sofLength = FirmwareImage.getInstance().getPageCount();
        }
        if (cubeMode == 241 || cubeMode == 242) {
            appendLog("AMS File Analyze...");
            // The counters reset before each load, so the progress of a retried AMS send starts
            // from zero.
            amsBlockIndex = 0;
            amsBytesSent = 0;
            amsAddress = AmsFileReader.getInstance().loadData(amsFile);
            amsBlockCount = AmsFileReader.getInstance().getQueuedCount();
            // AMS data is sent in blocks of 64 bytes
            amsBlockCount >>= 6;
        }
        updateLengths();

        appendLog("On ECU Flashing...");

        // Starts the ECU command state machine. Unless only the AMS is selected, the state moves
        // to STATE_INIT_UNKNOWN one second later.
        EcuConstants.commandState = EcuConstants.STATE_INIT;

        if (cubeMode == 241) {
            // For an AMS-only flash the SOF stage is skipped and the AMS address is sent directly.
            startAmsFlash();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCubeColor(240, R.color.material_lime_A400);
                    EcuConstants.commandState = EcuConstants.STATE_INIT_UNKNOWN;
                }
            }, 1000);
        }
        // The watchdog is started last, so a fresh 3.5 s window covers the first ECU reply.
        timeoutMs = 0;
        mApplication.executor.execute(timeoutRunnable);
    }

    private void startAmsFlash() {
        // After 450 ms it sends the AMS address from loadData. A '0' reply that reports no match
        // posts 236, which sends the first block.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCubeColor(241, R.color.material_lime_A400);
                EcuLink.getCurrent().sendSetting(amsAddress);
            }
        }, 450);
    }
    private void continueAmsFlash() {
        sendAmsBlock();
    }
    private void sendAmsBlock() {
        // Called from FlashHandler for the first block and from ReceiveTask for later blocks.
        // amsBytesSent grows by the 64-byte block size, which updateProgress shifts back to a
        // block count.
        EcuLink.getCurrent().sendFrame(50, AmsFileReader.getInstance().pollBlock(), amsBlockIndex);
        amsBytesSent += 64;
        ++amsBlockIndex;
    }
    private static class FlashHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages are still queued.
         */
        WeakReference<QuickBurn_Fragment> activityRef;
        FlashHandler(QuickBurn_Fragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // The fragment is held weakly so queued messages do not keep it alive. Messages that
            // arrive after onDestroy has cleared the fragment's handler are ignored.
            QuickBurn_Fragment activity = activityRef.get();
            if (activity == null || activity.handler == null) {
                return;
            }

            // Each handled code overwrites the shared flashState before the switch dispatches on
            // it.
            flashState = msg.what;
            switch (flashState) {
                case 226:
                    activity.resetFlash();
                    activity.appendLog(activity.appContext.getString(R.string.QBEngineRunning));
                    break;
                case 227:
                    activity.resetFlash();
                    activity.appendLog(activity.appContext.getString(R.string.QBCarIDError));
                    break;
                case 228:
                case 225:
                    activity.resetFlash();
                    break;
                case 229:
                    // Code 229 comes from a 'B' reply with a zero status. It starts sending the
                    // SOF pages.
                    activity.startSofCheck();
                    activity.appendLog("SOF Checked...");
                    break;
                case 230:
                    activity.appendLog("EE Checked...");
                    break;
                case 232:
                    activity.releaseResources("sof");
                    // In mode 242 the flash does not end here. ReceiveTask also posts 234, which
                    // starts the AMS stage.
                    if (activity.cubeMode != 242) {
                        activity.appendLog("ECU Update Completed");
                        activity.appendLog("Reset ECU and Reconnection bLink...");
                        activity.endFlash();
                    }
                    break;
                case 233:
                    activity.updateProgress();
                    break;
                case 234:
                    activity.startAmsFlash();
                    break;
                case 239:
                    activity.appendLog("Flash Time-Out");
                    activity.resetFlash();
                    break;
                case 236:
                    // Sends the first AMS block. The '2' replies that follow send the rest from
                    // ReceiveTask.
                    activity.continueAmsFlash();
                    activity.appendLog("AMS Checked...");
                    break;
                case 237:
                    activity.appendLog("ECU Update Completed");
                    activity.appendLog("Reset ECU and Reconnection bLink...");
                    activity.releaseResources("ams");
                    activity.endFlash();
                    break;
            }
        }
    }

    public void endFlash() {
        // Stops the watchdog, resets the link and asks it to reconnect after 3500 ms. The page is
        // left 1.5 s later.
        timeoutMs = -500;

        EcuLink.getCurrent().resetProcess();
        EcuLink.getCurrent().restartConnecting(3500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().onBackPressed();
            }
        }, 1500);
    }
    
    private void startSofCheck() {
        // sofStarted marks that the first flag-2 reply has not arrived yet. The 'F' case uses it
        // to post 230 only once.
        sofStarted = true;

        sofSubIndex = 0;
        sofOffset = 0;
        ackCount = 0;
        // ackCount is compared with this sector count to detect the last sector.
        totalSofBlocks = FirmwareImage.getInstance().getSectorCount();

        sendNextSofBlock();
    }
    
    private int sofSubIndex;
    private int sofOffset;
    private int sofLength;
    private boolean sofStarted;
    private int totalSofBlocks;
    private int ackCount;
    private void sendNextSofBlock() {
        // Each frame sends the page data at sofOffset with sofSubIndex as its index. sofOffset
        // then advances by 2, which is also the SOF term in the progress numerator.
        EcuLink.getCurrent().sendFrame(0x46, FirmwareImage.getInstance().getPageData(sofOffset), sofSubIndex);
        sofOffset += 2;
        ++sofSubIndex;
    }
    private void sendSofWord() {
        // The page name is parsed as hexadecimal, so "1A00" gives the address 6656. sofSubIndex
        // restarts at 0 for the next run of frames.
        int addr = Integer.parseInt(FirmwareImage.getInstance().getPageName(sofOffset), 16);
        ++ackCount;
        EcuLink.getCurrent().sendAddress(addr);
        sofSubIndex = 0;
    }

    private int amsAddress;
    private int amsBlockCount;
    private int amsBlockIndex;
    private int amsBytesSent;

    public void updateProgress() {
        timeoutMs = 0;

        // For example, with sofOffset 40, amsBytesSent 640, sofLength 100 and amsBlockCount 50,
        // the value is (40 + 10) / 150, about 0.3333, which shows as "33.33 %". The cast makes
        // this a float division.
        float progressValue = (float) (sofOffset + (amsBytesSent >> 6)) / (sofLength + amsBlockCount);
        float progress = progressValue * 100;
        // The displayed percentage is capped at 100, while the gauge still gets the raw value.
        if (progress >= 100) {
            progress = 100;
        }
        String progressiveText = String.format(Locale.ENGLISH, "%.2f", progress).concat(" %");
        Spannable span = new SpannableString(progressiveText);
        span.setSpan(new RelativeSizeSpan(0.5f), progressiveText.length() - 1, progressiveText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        processText.setText(span);
        gauge.set_Value(progressValue);
    }

    private int timeoutMs;

    // Evaluates a frame received from the ECU and drives the flash sequence
    private class ReceiveTask implements Runnable {
        /**
         * Set by onFrame before the task runs. Index 2 holds the command byte, and the bytes from
         * index 4 on hold the status and payload.
         */
        private char[] data;

        @Override
        public void run() {
            // A local copy keeps the handler stable if onDestroy clears the field meanwhile.
            final FlashHandler handler = QuickBurn_Fragment.this.handler;
            if (handler == null) {
                return;
            }
            // The reply type is the command byte minus one. For example, 0x47 becomes 'F' and 0x33
            // becomes '2'. A command of 0 becomes 0xFFFF and matches no case.
            int cmd = data[2] & 0xFF;
            char response = (char) (cmd - 1);
            // command 0x01 with 'R' at index 4 is handled like an identification reply
            if (data[2] == 0x01 && data[4] == 'R') {
                response = 'R';
            }
            switch (response) {
                case '2': {
                    // Every AMS block reply counts as progress. A status of 2 in data[5] ends the
                    // flash with code 237, and any other status sends the next block.
                    handler.obtainMessage(233).sendToTarget();
                    if (data[5] == 2) {
                        handler.obtainMessage(237).sendToTarget();
                    } else {
                        sendAmsBlock();
                    }
                    break;
                }
                case '0': {
                    // Two bytes form a big-endian value, so 0x01 and 0x02 give 258.
                    int amp = (data[4] << 8) + data[5];
                    boolean matched = (data[6] == 1);
                    if (amp != AmsFileReader.getInstance().getAmpIdTab()) {
                        handler.obtainMessage(235).sendToTarget();
                    } else if (!matched) {
                        handler.obtainMessage(236).sendToTarget();
                    } else {
                        handler.obtainMessage(226).sendToTarget();
                    }
                    break;
                }
                case '@': {
                    if (data[4] == 0) {
                        // A zero status only moves the command state on. Status 2 posts 225, which
                        // resets the flash, and status 1 posts 226, which resets and logs the
                        // engine-running text.
                        EcuConstants.commandState = EcuConstants.STATE_READ_NEXT;
                    } else if (data[4] == 2) {
                        handler.obtainMessage(225).sendToTarget();
                    } else if (data[4] == 1) {
                        handler.obtainMessage(226).sendToTarget();
                    }
                    break;
                }
                case 'D': {
                    if (data[4] == 0) {
                        // A zero status sends the next SOF block. Any other status posts 231.
                        sendNextSofBlock();
                    } else {
                        handler.obtainMessage(231).sendToTarget();
                    }
                    break;
                }
                case 'B': {
                    // A nonzero status posts 228, which resets the flash. A zero status posts 229,
                    // which starts the SOF page sending.
                    handler.obtainMessage((data[4] != 0) ? 228 : 229).sendToTarget();
                    break;
                }
                case 'F': {
                    char flag = data[5];
                    handler.obtainMessage(233).sendToTarget();
                    // Flag 0 asks for the next frame. Flag 2 ends a run: on the first run it posts
                    // 230 and sends an address, and on later runs it sends addresses until
                    // ackCount reaches totalSofBlocks.
                    if (flag == 0) {
                        sendNextSofBlock();
                    } else if (flag == 2 && sofStarted) {
                        sofStarted = false;
                        handler.obtainMessage(230).sendToTarget();
                        sendSofWord();
                    } else if (flag == 2) {
                        if (ackCount != totalSofBlocks) {
                            sendSofWord();
                            break;
                        }
                        handler.obtainMessage(232).sendToTarget();
                        // Only modes 241 and 242 go on to the AMS stage, via code 234. In mode
                        // 240, code 232 alone ends the flash.
                        if (cubeMode != 0xF1 && cubeMode != 0xF2) {
                            break;
                        }
                        EcuConstants.commandState = EcuConstants.STATE_IDLE;
                        handler.obtainMessage(234).sendToTarget();
                    }
                    break;
                }
                case 'R': {
                    boolean fail = false;
                    // A reply forced to 'R' by the command 0x01 check skips the version comparison
                    // and goes straight to STATE_WRITE.
                    if (data[2] != 0x01) {
                        int revision = AmsFileReader.getInstance().getDataCount();
                        int major = (data[6] << 8) + data[7];
                        int minor = (data[8] << 8) + data[9];
                        FirmwareImage image = FirmwareImage.getInstance();
                        // A minor value or revision of 0xFFFF, or an image version other than "P",
                        // fails before any type-specific check.
                        boolean invalid = (minor == 0xFFFF || revision == 0xFFFF || !image.getVersion().equals("P"));

                        if (!invalid) {
                            if (EcuConstants.ecuType == EcuConstants.TYPE_RCMINI5) {
                                invalid = revision != image.getRevision() || minor != image.getMinor();
                            } else if (EcuConstants.ecuType == EcuConstants.TYPE_RCSUPER) {
                                // For RCSUPER, when minor is 8 or 9 only the major version must
                                // match. Otherwise both major and minor must match.
                                invalid = (minor == 0x8 || minor == 0x9)
                                        ? major != image.getMajor()
                                        : major != image.getMajor() || minor != image.getMinor();
                            } else {
                                // Any ECU type other than these two fails the check.
                                invalid = true;
                            }
                        }
                        if (invalid) {
                            fail = true;
                        }
                    }
                    if (fail) {
                        // A failed check posts 227, which resets the flash and logs the car-ID
                        // error.
                        handler.obtainMessage(227).sendToTarget();
                    } else {
                        EcuConstants.commandState = EcuConstants.STATE_WRITE;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onFrame(char[] data) {
        // Each frame gets its own ReceiveTask, so a task still running keeps its own data.
        ReceiveTask task = new ReceiveTask();
        // Tasks run on the shared executor, so several frames can be evaluated at once.
        task.data = data;
        mApplication.executor.execute(task);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.quickburn_fragmentlayout, container, false);

        // The handler is created here, so it is bound to the thread that runs onCreateView.
        handler = new FlashHandler(this);
        rootView.addOnLayoutChangeListener(this);
        appContext = getActivity();

        Bundle bundle = getArguments();
        // getArguments() must supply both "SOF" and "AMS" paths. Each one becomes a File, even
        // when that file's stage will not run.
        String sofPath = bundle.getString("SOF");
        String amsPath = bundle.getString("AMS");
        sofFile = new File(sofPath);
        amsFile = new File(amsPath);
        logBuilder = new StringBuilder();

        return rootView;
    }
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The listener is removed first so that setup runs only once, even if the layout changes
        // again.
        rootView.removeOnLayoutChangeListener(this);
        initViews();
        // Frames are accepted only after initViews, because ReceiveTask and the handler touch the
        // views.
        EcuLink.getCurrent().setFrameListener(this);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startProcessing();
            }
        }, 1000);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stopping the watchdog and detaching the frame listener come first, so no new ReceiveTask
        // or timeout message is created during the teardown that follows.
        timeoutMs = -500;
        EcuLink.getCurrent().setFrameListener(null);
        handler.removeCallbacksAndMessages(null);
        // ReceiveTask and FlashHandler both check for a null handler, so work already queued stops
        // once this is null.
        handler = null;
        processText = null;
        warningText = null;
        flashButton = null;
        gauge.release();
        gauge = null;
        releaseResources("all");
        logBuilder = null;
        logScroll.removeAllViews();
        logScroll = null;
        // Destroys the firmware image after releaseResources has cleared it.
        if (FirmwareImage.getInstance() != null) {
            FirmwareImage.getInstance().destroy();
        }
        appContext = null;
        ((ViewGroup)rootView).removeAllViews();
        rootView = null;
    }
    @Override
    public void onStart() {
        super.onStart();
        if (MonitorUpdater.getInstance() != null) {
            ViewGroup container = (ViewGroup)rootView;
            // Only direct children of the root are registered. MonitorItems nested deeper are not.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof MonitorItem) {
                    MonitorUpdater.getInstance().addMonitor((MonitorItem) container.getChildAt(i));
                }
            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if (MonitorUpdater.getInstance() != null) {
            ViewGroup container = (ViewGroup)rootView;
            // Unregisters the same direct children that onStart added.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof MonitorItem) {
                    MonitorUpdater.getInstance().removeMonitor((MonitorItem) container.getChildAt(i));
                }
            }
        }
    }
}
