/*
 * Builds a simple monitor page that, after its first layout pass, scales the content view and
 * binds a main gauge, two user-selectable bars and two fixed scale gauges to variables from the
 * AmsFileReader variable table. The bar variables and the main gauge's speed source are kept as
 * one comma-joined preference string. initGauges reads that string, and saveGaugeItems rewrites it
 * whenever the long-press dialog or the speed text changes a selection. Link-state broadcasts call
 * attachGaugeViews or detachGaugeViews, and the record button starts or stops the shared
 * ArrowDisplay. onDestroy releases Releasable children and clears the fields, and onStop cancels
 * any open selection dialog.
 */
package com.dradeto.smartlite.fragmentpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ams.AmsFileReader.Variable;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.aracerlibrary.ecu.EcuStatus;
import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.AppPreferences;
import com.dradeto.smartlite.common.CommonUtils;
import com.dradeto.smartlite.common.ConnectionStatus;
import com.dradeto.smartlite.dialogs.AlertDialogs;
import com.dradeto.smartlite.dialogs.Gauge_DialogView;
import com.dradeto.smartlite.j_gauge.BGRStatusGroup;
import com.dradeto.smartlite.j_gauge.FlagGroup;
import com.dradeto.smartlite.j_gauge.Releasable;
import com.dradeto.smartlite.j_gauge.ScaleGauge_VG;
import com.dradeto.smartlite.j_gauge.SimpleBar;
import com.dradeto.smartlite.j_gauge.SimpleMainGauge;
import com.dradeto.smartlite.monitoritems.MonitorItem;
import com.dradeto.smartlite.logdata.ArrowDisplay;
import com.dradeto.smartlite.condition.Condition;

public class Monitor_V_Simple_Fragment extends MonitorBase_Fragment implements View.OnLayoutChangeListener, Condition {

    /**
     * Assigned in initGauges and nulled in onDestroy, which is why the speed-text long-click
     * checks it for null before use.
     */
    SimpleMainGauge mainGauge;

    /**
     * Holds the stored bar and speed-source names in read order: index 0 is bar 1, index 1 is bar
     * 2, index 2 is the main gauge speed source.
     */
    private String[] gaugeItems;
    /**
     * The currently open variable-selection dialog, kept so onStop can cancel it; the cancel
     * listener sets it back to null.
     */
    private AlertDialog dialog;
    private TextView recordButton;

    /**
     * Shared by both bars: opens a Gauge_DialogView for the pressed view, applies the chosen
     * variable names to that view and persists the result.
     */
    View.OnLongClickListener gaugeLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            // flag groups open the dialog in a different selection mode
            int dialogType = v instanceof FlagGroup ? 161 : 160;

            final Gauge_DialogView dialogView = new Gauge_DialogView(getActivity(), dialogType);
            dialogView.setSourceView(v);

            dialog = AlertDialogs.createDialog(getActivity(), R.string.EngineVarSele, dialogView,
                    R.style.eng_var_dialog, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A null selection means nothing was chosen, so the view keeps its
                            // variables and the preference is left unchanged.
                            Object selectedItems = dialogView.getSelectedItems();
                            if (selectedItems == null) return;

                            ArrayMap<String, Variable> arrayMap = AmsFileReader.getInstance().getVariables();
                            // A single String maps to one variable, and a String[] maps its first
                            // three names to three variables; a name missing from the table yields
                            // a null entry.
                            if (selectedItems instanceof String) {
                                Variable variable = arrayMap.get(selectedItems);
                                ((MonitorItem) v).set_VarInf(new Variable[]{variable});
                            } else if (selectedItems instanceof String[]) {
                                String[] vars = (String[]) selectedItems;
                                Variable v0 = arrayMap.get(vars[0]);
                                Variable v1 = arrayMap.get(vars[1]);
                                Variable v2 = arrayMap.get(vars[2]);
                                ((MonitorItem) v).set_VarInf(new Variable[]{v0, v1, v2});
                            }
                            // Saved after every accepted change so that the next initGauges
                            // restores the same selection.
                            saveGaugeItems();
                        }
                    });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Clearing the field here keeps onStop from cancelling an already closed
                    // dialog, and the dialog view is released with it.
                    dialog = null;
                    dialogView.release();
                }
            });
            dialogView.setDialog(dialog);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Forces the dialog window to be fully opaque.
                params.alpha = 1.0f;
                window.setAttributes(params);
            }
            dialog.show();
            return true;
        }
    };

    /**
     * Each item is followed by a comma, including the last one; for example, "SA", "TPS_Percent"
     * and "Vehicle_Speed" become "SA,TPS_Percent,Vehicle_Speed,". String.split drops the trailing
     * empty entry, so reading it back gives three names.
     */
    private void appendItems(StringBuilder stringBuilder, String[] items) {
        for (String s : items) {
            stringBuilder.append(s);
            stringBuilder.append(",");
        }
    }

    private void applyViewStyle() {
        CommonUtils.scaleView(contentView, Main_Activity.scale);
    }

    /**
     * Runs once, from onLayoutChange, after the content view has been laid out and scaled.
     */
    private void initGauges() {
        SharedPreferences sharedPreferences = AppPreferences.getSystemBaseSet(getActivity());
        gaugeItems = sharedPreferences.getString("k_GaugeItems_Simple", "SA,TPS_Percent,Vehicle_Speed").split(",");
        // Fewer than three stored names, such as "SA,TPS_Percent," which splits into two, fall
        // back to the defaults, so gaugeItems[2] below always exists.
        if (gaugeItems.length < 3) gaugeItems = new String[]{"SA", "TPS_Percent", "Vehicle_Speed"};

        ArrayMap<String, Variable> arrayMap = AmsFileReader.getInstance().getVariables();
        // fallback for bars whose stored variable is unknown
        Variable var = arrayMap.get("RPM");

        mainGauge = (SimpleMainGauge) contentView.findViewById(R.id.maingauge);
        // The main gauge always gets the same four variables; only its speed source comes from the
        // stored names.
        mainGauge.set_VarInf(new Variable[]{arrayMap.get("RPM"), arrayMap.get("Vehicle_Speed"), arrayMap.get("GearNum"), arrayMap.get("PH_GPS_Speed")});
        mainGauge.setVssSource(gaugeItems[2]);
        mainGauge.setTimerCount(10);
        // Long-pressing the speed text clears the speed source and saves it; returning false
        // leaves the press unconsumed.
        mainGauge.getVssTextView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mainGauge != null) {
                    mainGauge.setVssSource(null);
                    saveGaugeItems();
                }
                return false;
            }
        });
        boolean hightRPMRange = sharedPreferences.getBoolean("Hight_RPMRange", false);
        // The range constant depends on the "Hight_RPMRange" preference, which defaults to false.
        mainGauge.setGaugeRange(hightRPMRange ? 193 : 194);

        SimpleBar simpleBar = (SimpleBar) contentView.findViewById(R.id.simplebar1);
        Variable variable = arrayMap.get(gaugeItems[0]);
        // A stored name that is not in the variable table falls back to the RPM variable held in
        // var.
        simpleBar.set_VarInf(new Variable[]{variable == null ? var : variable});
        simpleBar.setOnLongClickListener(gaugeLongClickListener);
        simpleBar.setTimerCount(20);


        simpleBar = (SimpleBar) contentView.findViewById(R.id.simplebar2);
        variable = arrayMap.get(gaugeItems[1]);
        simpleBar.set_VarInf(new Variable[]{variable == null ? var : variable});
        simpleBar.setOnLongClickListener(gaugeLongClickListener);
        simpleBar.setTimerCount(30);

        ScaleGauge_VG scaleGauge_VG = (ScaleGauge_VG) contentView.findViewById(R.id.scalegauge1);
        scaleGauge_VG.setBackgroundResource(R.mipmap.scalegauge_background);
        scaleGauge_VG.setUnitText(R.string.Symbol_DegreeC);
        scaleGauge_VG.set_VarInf(new Variable[]{arrayMap.get("T_Eng")});
        scaleGauge_VG.setTimerCount(40);

        scaleGauge_VG = (ScaleGauge_VG) contentView.findViewById(R.id.scalegauge2);
        scaleGauge_VG.setBackgroundResource(R.mipmap.scalegauge_background_volt);
        scaleGauge_VG.setUnitText(R.string.Symbol_voltage);
        scaleGauge_VG.set_VarInf(new Variable[]{arrayMap.get("Volt_Batt_indx")});
        scaleGauge_VG.setTimerCount(50);

        recordButton = (TextView) contentView.findViewById(R.id.record_but);
        recordButton.setText(CommonUtils.buildRecordLabel(getActivity()));
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrowDisplay arrowDisplay = ArrowDisplay.getInstance();
                // The click stops a running recording, or starts one only while the ECU is
                // connected; otherwise it does nothing.
                if (ArrowDisplay.running) {
                    arrowDisplay.stop();
                } else if (EcuLink.linkState == EcuStatus.ECU_CONNECTED) {
                    arrowDisplay.start(recordButton);
                }
            }
        });

        BGRStatusGroup statusGroup = (BGRStatusGroup) contentView.findViewById(R.id.information_head);
        ConnectionStatus controller = ConnectionStatus.getInstance();
        // The status text view is registered only if the ConnectionStatus singleton already
        // exists.
        if (controller != null) {
            controller.setStatusView(statusGroup.getInf_txv());
        }
    }

    /**
     * Writes bar 1's names, then bar 2's, then the speed source, matching the indices initGauges
     * reads; commit writes synchronously.
     */
    private void saveGaugeItems() {
        SharedPreferences.Editor editor = AppPreferences.editSystemBaseSet(getActivity());
        StringBuilder stringBuilder = new StringBuilder();

        SimpleBar simpleBar = (SimpleBar) contentView.findViewById(R.id.simplebar1);
        appendItems(stringBuilder, simpleBar.get_VarName());

        simpleBar = (SimpleBar) contentView.findViewById(R.id.simplebar2);
        appendItems(stringBuilder, simpleBar.get_VarName());

        String vss = mainGauge.get_VssSource();
        appendItems(stringBuilder, new String[]{vss});

        editor.putString("k_GaugeItems_Simple", stringBuilder.toString());
        editor.commit();
    }

    /**
     * Only messages whose "Message" extra is ECU_LINK_STATE or 192 are handled; missing extras
     * read as -1 and are ignored.
     */
    @Override
    void handleBroadcast(Context context, Intent intent) {
        int sender = intent.getIntExtra("Message", -1);
        if (sender == EcuStatus.ECU_LINK_STATE || sender == 192) {
            int state = intent.getIntExtra("State", -1);
            if (state == EcuStatus.ECU_CONNECTED) {
                // A connected state attaches the gauge views only once the AMS file has loaded;
                // other states besides 181 do nothing.
                if (AmsFileReader.loaded) {
                    attachGaugeViews();
                }
            } else if (state == 181) {
                detachGaugeViews();
            }
        }
    }

    @Override
    public boolean isSatisfied() {
        // This page's condition always holds.
        return true;
    }

    @Override
    void onStateUpdate() {
        ArrowDisplay arrowDisplay = ArrowDisplay.getInstance();
        // While a recording runs, ArrowDisplay is pointed at this page's record button so its
        // label follows the recording.
        if (ArrowDisplay.running && arrowDisplay != null) {
            arrowDisplay.setTextView((TextView) contentView.findViewById(R.id.record_but));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view left from an earlier creation is torn down through onDestroy before a new one is
        // inflated.
        if (contentView != null) onDestroy();
        View view = inflater.inflate(R.layout.monitor_v_simple_fragmentlayout, container, false);
        pageType = 0;
        contentView = view;
        // The ArrowDisplay singleton is created here if absent, so the record button click has an
        // instance.
        if (ArrowDisplay.getInstance() == null) {
            ArrowDisplay.createInstance(getActivity());
        }
        // Gauge setup is deferred to the first layout callback instead of being done here.
        view.addOnLayoutChangeListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewGroup viewGroup = (ViewGroup) contentView;
        int count = viewGroup.getChildCount();
        View child;
        // Only direct children of the content view are checked for Releasable; nested views are
        // not visited.
        for (int i = 0; i < count; i++) {
            child = viewGroup.getChildAt(i);
            if (child instanceof Releasable) {
                ((Releasable) child).release();
            }
        }
        gaugeItems = null;
        dialog = null;
        recordButton = null;
        mainGauge = null;
        ((ViewGroup) contentView).removeAllViews();
        contentView = null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The listener removes itself first so that scaling and initGauges run only once despite
        // later layout passes.
        contentView.removeOnLayoutChangeListener(this);
        applyViewStyle();
        initGauges();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling also fires the dialog's cancel listener, which clears the field and releases
        // the dialog view.
        if (this.dialog != null) this.dialog.cancel();
    }
}
