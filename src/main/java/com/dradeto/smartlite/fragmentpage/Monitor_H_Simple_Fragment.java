/*
 * Runs a simplified monitor page that binds ECU variables from the AMS variable table to a main
 * RPM and speed gauge, two scale gauges, two user-selectable bars and a record button. The view is
 * inflated in onCreateView, but the gauges are wired only on the first layout pass, through
 * onLayoutChange. The two bar variables and the main gauge's speed source are kept as a
 * comma-separated list in the system preferences. setupGauges reads that list and saveGaugeItems
 * rewrites it after each change. ECU link broadcasts attach or detach the gauge views, and
 * onDestroy releases the gauges and drops every view reference.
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

import androidx.core.content.ContextCompat;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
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
import com.dradeto.smartlite.j_gauge.SimpleLandMainGauge;
import com.dradeto.smartlite.monitoritems.MonitorItem;
import com.dradeto.smartlite.logdata.ArrowDisplay;
import com.dradeto.smartlite.condition.Condition;

/**
 * Acts as a Condition whose isSatisfied always returns true, and listens for layout changes only
 * until the first layout.
 */
public class Monitor_H_Simple_Fragment extends MonitorBase_Fragment implements View.OnLayoutChangeListener, Condition {
    private String[] gaugeItems;
    private AlertDialog engVarDialog;
    private SimpleLandMainGauge mainGauge;
    private TextView recordButton;
    private TextView gearTextView;

    /**
     * Updates the gear label from the main gauge. It returns early when the label, the gear text
     * or the activity is null, because the colour lookup needs a context. "N" is shown in lime and
     * any other gear in white.
     */
    SimpleLandMainGauge.GearNListener gearNListener = new SimpleLandMainGauge.GearNListener() {
        @Override
        public void onGearChanged(String g) {
            if(gearTextView == null) return;
            if(g == null) return;
            if(getActivity() == null) return;
            gearTextView.setText(g);
            gearTextView.setTextColor(ContextCompat.getColor(getActivity( ),
                    g.equals("N")?R.color.material_lime_A400:R.color.material_white_00));
        }
    };
    @Override
    void handleBroadcast(Context context, Intent i) {
        // A missing extra reads as -1, which matches neither message code nor any link state, so
        // such intents change nothing.
        int msg_code = i.getIntExtra("Message", -1);
        if ((msg_code == EcuStatus.ECU_LINK_STATE) || (msg_code == 192)) {
            int linkState = i.getIntExtra("State", -1);
            // Attaching waits until the AMS file is loaded, since the gauges use its variable
            // table. A connected link with no file loaded leaves the views as they are.
            if (linkState == EcuStatus.ECU_CONNECTED) {
                if (AmsFileReader.loaded) {
                    attachGaugeViews();
                }
            } else if (linkState == 181) {
                detachGaugeViews();
            }
        }
    }

    /**
     * 按屏幕比例缩放内容视图
     */
    private void registerMessageReceiver() {
            CommonUtils.scaleView(contentView, Main_Activity.scale);
    }

    @Override
    public boolean isSatisfied() {
        return true;
    }

    private void setupGauges() {
        SharedPreferences getSets = AppPreferences.getSystemBaseSet(getActivity());
        String default_items = "SA,TPS_Percent,Vehicle_Speed";
        // The list holds bar one, bar two and then the speed source. A saved "SA,TPS_Percent"
        // splits into two items and falls back to the defaults, and an empty string splits into
        // one item, which also falls back.
        gaugeItems = getSets.getString("k_GaugeItems_Simple", default_items).split(",");
        if(gaugeItems.length < 3) {
            gaugeItems = default_items.split(",");
        }

        ArrayMap<String,AmsFileReader.Variable> table_vars = AmsFileReader.getInstance().getVariables();
        // RPM stands in for any bar variable whose saved name is missing from the table.
        AmsFileReader.Variable var_rpmFallback = table_vars.get("RPM");

        gearTextView = (TextView)contentView.findViewById(R.id.valuegear_txv);

        //设置主仪表
        mainGauge = contentView.findViewById(R.id.slmaingauge);
        AmsFileReader.Variable[] rpm_vss = {table_vars.get("RPM"),table_vars.get("Vehicle_Speed"),
                table_vars.get("GearNum"),table_vars.get("PH_GPS_Speed")
        };
        mainGauge.set_VarInf(rpm_vss);
        // The third saved item picks the speed source.
        mainGauge.setVssSource(gaugeItems[2]);
        mainGauge.setTimerCount(10);
        mainGauge.setGearN_event(gearNListener);
        mainGauge.getVssTextView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long-pressing the speed readout clears the source and saves at once. Returning
                // false leaves the press unconsumed.
                mainGauge.setVssSource(null);
                saveGaugeItems();
                return false;
            }
        });
        boolean is_hightRange = getSets.getBoolean("Hight_RPMRange", false);
        // The stored flag picks one of two range codes.
        mainGauge.setGaugeRange(is_hightRange ? 192 : 194);

        ScaleGauge_VG scaleGauge = (ScaleGauge_VG) contentView.findViewById(R.id.scalegauge1);
        scaleGauge.setBackgroundResource(R.mipmap.scalegauge_background);
        scaleGauge.setUnitText(R.string.Symbol_DegreeC);
        AmsFileReader.Variable[] T_Eng = {table_vars.get("T_Eng")};
        scaleGauge.set_VarInf(T_Eng);
        scaleGauge.setTimerCount(20);

        scaleGauge = (ScaleGauge_VG) contentView.findViewById(R.id.scalegauge2);
        scaleGauge.setBackgroundResource(R.mipmap.scalegauge_background_volt);
        scaleGauge.setUnitText(R.string.Symbol_voltage);
        AmsFileReader.Variable[] volt_batt = {table_vars.get("Volt_Batt_indx")};
        scaleGauge.set_VarInf(volt_batt);
        scaleGauge.setTimerCount(30);

        SimpleBar bar = (SimpleBar) contentView.findViewById(R.id.simplebar1);
        AmsFileReader.Variable var_gVar = table_vars.get(gaugeItems[0]);
        // A name missing from the table falls back to var_rpmFallback, so the bar never gets a null
        // variable from here.
        bar.set_VarInf(var_gVar==null? new AmsFileReader.Variable[]{var_rpmFallback}:new AmsFileReader.Variable[]{var_gVar});
        // Both bars share one listener, which opens a variable chooser for the bar that was
        // pressed.
        bar.setOnLongClickListener(barLongClickListener);
        bar.setTimerCount(40);

        bar = (SimpleBar) contentView.findViewById(R.id.simplebar2);
        var_gVar = table_vars.get(gaugeItems[1]);
        bar.set_VarInf(var_gVar==null? new AmsFileReader.Variable[]{var_rpmFallback}:new AmsFileReader.Variable[]{var_gVar});
        bar.setOnLongClickListener(barLongClickListener);
        bar.setTimerCount(50);

        //设置记录按钮
        recordButton = (TextView) contentView.findViewById(R.id.record_but);
        recordButton.setText(CommonUtils.buildRecordLabel(getActivity()));
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrowDisplay LED = ArrowDisplay.getInstance();
                // Toggles recording. A running display is stopped, and a new one starts only while
                // the ECU link is connected; otherwise the tap does nothing.
                if(ArrowDisplay.running) {
                    LED.stop();
                } else if(EcuLink.linkState == EcuStatus.ECU_CONNECTED) {
                    LED.start(recordButton);
                }
            }
        });

        BGRStatusGroup statusGroup = (BGRStatusGroup) contentView.findViewById(R.id.information_head);
        ConnectionStatus status = ConnectionStatus.getInstance();
        // With no ConnectionStatus instance, the header text view is left unbound.
        if(status != null) status.setStatusView(statusGroup.getInf_txv());
    }

    /**
     * Order matters, because setupGauges reads positions 0 and 1 as the bars and position 2 as the
     * speed source. Each name gets a trailing comma, giving for example
     * "SA,TPS_Percent,Vehicle_Speed,", and String.split drops the trailing empty item when the
     * list is read back. StringBuilder appends a null speed source as the text null.
     */
    private void saveGaugeItems() {
        SharedPreferences.Editor editor = AppPreferences.editSystemBaseSet(getActivity());
        StringBuilder sb = new StringBuilder();
        SimpleBar bar0 = (SimpleBar)contentView.findViewById(R.id.simplebar1);
        appendItems(sb,bar0.get_VarName());
        SimpleBar bar1 = (SimpleBar)contentView.findViewById(R.id.simplebar2);
        appendItems(sb,bar1.get_VarName());
        appendItems(sb,new String[]{mainGauge.get_VssSource()});
        editor.putString("k_GaugeItems_Simple",sb.toString());
        // commit writes synchronously, so the list is stored before the calling listener returns.
        editor.commit();
    }

    private void appendItems(StringBuilder sb, String[] gItems) {
        for(String item:gItems) { sb.append(item);sb.append(",");}
    }

    View.OnLongClickListener barLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            // A FlagGroup gets a different chooser type from the other items.
            int gType = view instanceof FlagGroup ? 161 : 160;
            final Gauge_DialogView dialogView = new Gauge_DialogView(getActivity(),gType);
            dialogView.setSourceView(view);
            engVarDialog = AlertDialogs.createDialog(getActivity(), R.string.EngineVarSele, dialogView,
                    R.style.eng_var_dialog,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A cancelled or empty choice returns before anything is changed or
                            // saved.
                            Object obj_items = dialogView.getSelectedItems();
                            if(obj_items == null) return;
                            ArrayMap<String,AmsFileReader.Variable> tmp_vars = AmsFileReader.getInstance().getVariables();
                            if(obj_items instanceof String) {
                                AmsFileReader.Variable var0 = tmp_vars.get((String)obj_items);
                                AmsFileReader.Variable[] varInfs = {var0};
                                ((MonitorItem)view).set_VarInf(varInfs);
                            }else if(obj_items instanceof String[]) {
                                // A String[] selection fills three variables from its first three
                                // names, so the chooser must return at least three.
                                String[] var_names = (String[]) obj_items;
                                AmsFileReader.Variable var0 = tmp_vars.get(var_names[0]);
                                AmsFileReader.Variable var1 = tmp_vars.get(var_names[1]);
                                AmsFileReader.Variable var2 = tmp_vars.get(var_names[2]);
                                AmsFileReader.Variable[] varInfs = {var0,var1,var2};
                                ((MonitorItem)view).set_VarInf(varInfs);
                            }
                            saveGaugeItems();
                        }
                    });
            // Cancelling, including the cancel issued from onStop, clears the field and releases
            // the chooser view.
            engVarDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    engVarDialog = null;
                    dialogView.release();
                }
            });
            dialogView.setDialog(engVarDialog);
            Window window = engVarDialog.getWindow();
            if(window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Makes the dialog window fully opaque.
                layoutParams.alpha = 1.0f;
                window.setAttributes(layoutParams);
            }
            engVarDialog.show();
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view left from an earlier creation is torn down first, so its gauges are released
        // before the new layout replaces them.
        if(contentView != null) onDestroy();
        View frag_contentView = inflater.inflate(R.layout.monitor_h_simple_fragmentlayout, container, false);
        pageType = 1;
        contentView = frag_contentView;
        if(ArrowDisplay.getInstance() == null)
            ArrowDisplay.createInstance(getActivity());
        // The gauges are wired after the first layout in onLayoutChange, not here.
        frag_contentView.addOnLayoutChangeListener(this);
        return frag_contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        contentView.removeOnLayoutChangeListener(this);
        ViewGroup parent = (ViewGroup) contentView;
        // Only direct children that implement Releasable are released in this loop; mainGauge is
        // released separately below.
        for(int i=0;i<parent.getChildCount();i++) {
            View child = parent.getChildAt(i);
            if(child instanceof Releasable) ((Releasable)child).release();
        }
        gaugeItems = null;
        engVarDialog = null;
        if(mainGauge != null) {
            mainGauge.release();
            mainGauge = null;
        }
        recordButton = null;
        gearTextView = null;
        ((ViewGroup) contentView).removeAllViews();
        contentView = null;
    }

    /**
     * 首次布局完成后缩放视图并初始化仪表
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing the listener first makes the setup run once per created view, even though later
        // layouts would otherwise call back again.
        contentView.removeOnLayoutChangeListener(this);
        registerMessageReceiver();
        setupGauges();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the gear listener removed in onStop, so gear updates reach the label only
        // while the page is in the foreground.
        if(mainGauge != null) mainGauge.setGearN_event(gearNListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling rather than dismissing runs the cancel listener, which releases the chooser.
        if(engVarDialog != null) engVarDialog.cancel();
        if(mainGauge != null) mainGauge.setGearN_event(null);
    }

    @Override
    void onStateUpdate() {
        ArrowDisplay LED = ArrowDisplay.getInstance();
        // While recording runs, the display is pointed at the current record button, which is a
        // new view each time the layout is inflated again.
        if(ArrowDisplay.running && (LED != null)) LED.setTextView((TextView) contentView.findViewById(R.id.record_but));
    }
}
