/*
 * Monitor page with seven gauge widgets bound to AmsFileReader variables, a draggable grid of
 * every Byte or Para variable, a record button driving ArrowDisplay, and a connection status line.
 * Setup waits for the first layout pass: onCreateView only inflates, and onLayoutChange scales the
 * view and runs initGauges. Gauge bindings round-trip through the comma-separated preference
 * "k_GaugeItems_Pro": initGauges reads it by index, and saveGaugeItems rewrites it after each
 * long-press selection. The grid order is kept in its own preference and rewritten after every
 * drag. Link broadcasts attach or detach gauges through the base class.
 */
package com.dradeto.smartlite.fragmentpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.aracerlibrary.ecu.EcuStatus;
import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.condition.Condition;
import com.dradeto.smartlite.common.AppPreferences;
import com.dradeto.smartlite.common.CommonUtils;
import com.dradeto.smartlite.common.ConnectionStatus;
import com.dradeto.smartlite.dialogs.AlertDialogs;
import com.dradeto.smartlite.dialogs.Gauge_DialogView;
import com.dradeto.smartlite.j_gauge.BGRStatusGroup;
import com.dradeto.smartlite.j_gauge.FlagGroup;
import com.dradeto.smartlite.j_gauge.H_Bar_VG;
import com.dradeto.smartlite.j_gauge.MainGauge;
import com.dradeto.smartlite.j_gauge.Releasable;
import com.dradeto.smartlite.j_gauge.SideGauge1;
import com.dradeto.smartlite.j_gauge.SideGauge2;
import com.dradeto.smartlite.j_gauge.SmallGauge;
import com.dradeto.smartlite.monitoritems.DragGridView;
import com.dradeto.smartlite.monitoritems.MonitorItem;
import com.dradeto.smartlite.monitoritems.SimpleColorAdapter;
import com.dradeto.smartlite.logdata.ArrowDisplay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class Monitor_H_Pro_Fragment extends MonitorBase_Fragment implements View.OnLayoutChangeListener, Condition {
    /* Fields */
    private List<HashMap<String, Object>> items;
    /**
     * Built once per view lifetime; onDestroy nulls it so the next initGauges rebuilds it from the
     * variable list.
     */
    private SimpleColorAdapter gridAdapter;
    private Context context;
    private DragGridView gridView;
    private AlertDialog dialog;
    private Toast toast;

    private TextView recordButton;

    /**
     * Indexes map to widgets: 0 main gauge, 1-2 small gauges, 3-4 side gauges, 5-7 flag group, 8
     * horizontal bar.
     */
    private String[] gaugeItemNames;

    /* ------------------------------------------------------------------------- */

    private void appendNames(StringBuilder pfSB, String[] pfNames){
        // Every name is followed by a comma, so ["RPM"] adds "RPM,". String.split drops the
        // trailing empty entry when the list is read back.
        for(String name : pfNames){
            pfSB.append(name);
            pfSB.append(",");
        }
    }

    private void applyTheme() {
        CommonUtils.scaleView(contentView, Main_Activity.scale);
    }

    private void initGauges() {
        SharedPreferences preferences = AppPreferences.getSystemBaseSet(getActivity());
        // The default holds nine names, matching the nine indexes read below.
        gaugeItemNames = preferences.getString("k_GaugeItems_Pro", "RPM,TPS_Percent,Cyl1_Eng_AP,"
                + "Volt_Batt_indx,T_Eng,Malf_On,WBO2_AT_En,Power_En,RPM").split(",");
        ArrayMap<String, AmsFileReader.Variable> vars = AmsFileReader.getInstance().getVariables();

        // Substituted for any single-variable widget whose stored name is not in the variable map.
        AmsFileReader.Variable varDefText = vars.get("RPM");
        MainGauge mainGauge = (MainGauge)contentView.findViewById(R.id.maingauge);
        AmsFileReader.Variable varInf = vars.get(gaugeItemNames[0]);
        mainGauge.set_VarInf(new AmsFileReader.Variable[]{varInf == null ? varDefText : varInf});
        mainGauge.setTimerCount(10);
        mainGauge.setOnLongClickListener(gaugeLongClickListener);


        SmallGauge smallGaugeA1 = (SmallGauge)contentView.findViewById(R.id.smallgauga1);
        varInf = vars.get(gaugeItemNames[1]);
        smallGaugeA1.set_VarInf(new AmsFileReader.Variable[]{varInf == null ? varDefText : varInf});
        smallGaugeA1.setTimerCount(20);
        smallGaugeA1.setOnLongClickListener(gaugeLongClickListener);

        SmallGauge smallGaugeA2 = (SmallGauge)contentView.findViewById(R.id.smallgauga2);
        varInf = vars.get(gaugeItemNames[2]);
        smallGaugeA2.set_VarInf(new AmsFileReader.Variable[]{varInf == null ? varDefText : varInf});
        smallGaugeA2.setTimerCount(30);
        smallGaugeA2.setOnLongClickListener(gaugeLongClickListener);

        SideGauge1 sideGauge1 = (SideGauge1)contentView.findViewById(R.id.sidegauge1);
        varInf = vars.get(gaugeItemNames[3]);
        sideGauge1.set_VarInf(new AmsFileReader.Variable[]{varInf == null ? varDefText : varInf});
        sideGauge1.setTimerCount(40);
        sideGauge1.setOnLongClickListener(gaugeLongClickListener);

        SideGauge2 sideGauge2 = (SideGauge2)contentView.findViewById(R.id.sidegauge2);
        varInf = vars.get(gaugeItemNames[4]);
        sideGauge2.set_VarInf(new AmsFileReader.Variable[]{varInf == null ? varDefText : varInf});
        sideGauge2.setTimerCount(40);
        sideGauge2.setOnLongClickListener(gaugeLongClickListener);

        FlagGroup flagGroup = (FlagGroup)contentView.findViewById(R.id.flagGroup);
        // The flag group takes three variables with no RPM fallback, so an unknown name is passed
        // as null.
        flagGroup.set_VarInf(new AmsFileReader.Variable[]{vars.get(gaugeItemNames[5]),vars.get(gaugeItemNames[6]),vars.get(gaugeItemNames[7])});
        flagGroup.setOnLongClickListener(gaugeLongClickListener);

        H_Bar_VG h_Bar = (H_Bar_VG)contentView.findViewById(R.id.h_bar_vg);
        varInf = vars.get(gaugeItemNames[8]);
        h_Bar.set_VarInf(new AmsFileReader.Variable[]{varInf == null ? varDefText : varInf});
        h_Bar.setTimerCount(50);
        h_Bar.setOnLongClickListener(gaugeLongClickListener);

        gridView = (DragGridView)contentView.findViewById(R.id.cubegridview);

        if (items == null) {
            items = new ArrayList<HashMap<String, Object>>();
        }
        if (gridAdapter == null) {
            ArrayList<AmsFileReader.Variable> varList = AmsFileReader.getInstance().getVariableList();
            LinkedHashMap<String, AmsFileReader.Variable> gridVarMap = new LinkedHashMap<String, AmsFileReader.Variable>();
            for (AmsFileReader.Variable var : varList) {
                String category = var.getCategory();
                // Only Byte and Para categories appear in the grid; the LinkedHashMap keeps the
                // reader's list order.
                if (category.equals("Byte") || category.equals("Para")) {
                    gridVarMap.put(var.getName(), var);
                }
            }
            String saveString = AppPreferences.getDragGridSort(context);
            if (saveString != null) {
                String[] varNameArray = saveString.split(",");
                for (String name : varNameArray) {
                    // Removing saved names from the map prevents adding them twice, and saved
                    // names no longer present are skipped. With saved "B,A," and variables A, B,
                    // C, the grid becomes B, A, C.
                    AmsFileReader.Variable variable = gridVarMap.remove(name);
                    if (variable == null) {
                        continue;
                    }
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("citem_backimg", R.mipmap.monitor_cube);
                    map.put("citem_name", name);
                    // Placeholder text until the adapter shows live values.
                    map.put("citem_value", "00.0");
                    items.add(map);
                }
            }
            Set<String> keys = gridVarMap.keySet();
            for (String key : keys) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("citem_backimg", R.mipmap.monitor_cube);
                map.put("citem_name", key);
                map.put("citem_value", "00.0");
                items.add(map);
            }
            gridVarMap.clear();
            gridAdapter = new SimpleColorAdapter(getActivity(), items, R.layout.cube_item_layout,
                    new String[]{"citem_backimg", "citem_name", "citem_value"},
                    new int[]{R.id.citem_backimg, R.id.citem_name, R.id.citem_value});
        }
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView txv = (TextView) view.findViewById(R.id.citem_name);
                String varName = txv.getText().toString();
                int languageId = context.getResources().getIdentifier(varName, "string", context.getPackageName());
                // The toast shows the name, then the string resource of the same name, or an empty
                // line when none exists.
                String displayText = languageId != 0 ? context.getString(languageId) : "";
                displayText = varName + "\n" + displayText;
                // Cancelling the previous toast makes rapid taps replace it instead of queueing.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getActivity(), displayText, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
        //用于长按移动的事件监听
        gridView.setOnChangeListener(new DragGridView.OnItemMoveListener() {
            //用于实现滑动的接口方法
            @Override
            public void onItemMoved(int startPos, int targetPos) {
                HashMap<String, Object> temp = items.get(startPos);
                int walkCount;
                // Adjacent swaps shift the item to its target. Moving 1 to 3 swaps (1,2) then
                // (2,3), so the items at 2 and 3 each move down one place.
                if (startPos < targetPos) {
                    for (walkCount = startPos; walkCount < targetPos; walkCount++) {
                        Collections.swap(items, walkCount, walkCount + 1);
                    }
                } else if (startPos > targetPos) {
                    for (walkCount = startPos; walkCount > targetPos; walkCount--) {
                        Collections.swap(items, walkCount, walkCount - 1);
                    }
                }
                // After the swaps temp already sits at targetPos, and this write keeps it there.
                items.set(targetPos, temp);
                gridAdapter.notifyDataSetChanged();
                StringBuilder builder = new StringBuilder();
                for (HashMap<String, Object> map : items) {
                    String key = (String) map.get("citem_name");
                    builder.append(key);
                    builder.append(",");
                }
                // The whole current order is saved, for example "B,A,C,", and initGauges reads it
                // back on the next rebuild.
                AppPreferences.saveDragGridSort(context, builder.toString());
            }
        });

        recordButton = (TextView) contentView.findViewById(R.id.record_but);
        recordButton.setText(CommonUtils.buildRecordLabel(getActivity()));
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrowDisplay recorder = ArrowDisplay.getInstance();
                // Uses the static running flag as a toggle. A new recording starts only while the
                // ECU is connected.
                if (ArrowDisplay.running) {
                    recorder.stop();
                } else {
                    if( EcuLink.linkState == EcuStatus.ECU_CONNECTED)
                        recorder.start(recordButton);
                }
            }
        });

        //connection state display
        BGRStatusGroup statusGroup = (BGRStatusGroup)contentView.findViewById(R.id.information_head);
        // When ConnectionStatus has no instance, the status text is left untouched.
        if (ConnectionStatus.getInstance() != null)
            ConnectionStatus.getInstance().setStatusView(statusGroup.getInf_txv());
    }

    /**
     * Names are concatenated in the same order initGauges reads them by index: main, small A1,
     * small A2, side 1, side 2, flag group, bar.
     */
    private void saveGaugeItems(){
        SharedPreferences.Editor preferences = AppPreferences.editSystemBaseSet(getActivity());
        StringBuilder sb = new StringBuilder();
        MainGauge mainGauge = (MainGauge)contentView.findViewById(R.id.maingauge);
        appendNames(sb,mainGauge.get_VarName());
        SmallGauge smallGaugeA1 = (SmallGauge)contentView.findViewById(R.id.smallgauga1);
        appendNames(sb,smallGaugeA1.get_VarName());
        SmallGauge smallGaugeA2 = (SmallGauge)contentView.findViewById(R.id.smallgauga2);
        appendNames(sb,smallGaugeA2.get_VarName());
        SideGauge1 sideGauge1 = (SideGauge1)contentView.findViewById(R.id.sidegauge1);
        appendNames(sb, sideGauge1.get_VarName());
        SideGauge2 sideGauge2 = (SideGauge2)contentView.findViewById(R.id.sidegauge2);
        appendNames(sb,sideGauge2.get_VarName());
        FlagGroup flagGroup = (FlagGroup)contentView.findViewById(R.id.flagGroup);
        appendNames(sb,flagGroup.get_VarName());
        H_Bar_VG h_Bar = (H_Bar_VG)contentView.findViewById(R.id.h_bar_vg);
        appendNames(sb,h_Bar.get_VarName());
        preferences.putString("k_GaugeItems_Pro",sb.toString());
        // commit() writes synchronously, so the preference is current before the dialog finishes.
        preferences.commit();
    }

    View.OnLongClickListener gaugeLongClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(final View view) {
            // The dialog receives 161 for the flag group and 160 for every other gauge.
            final int type = (view instanceof FlagGroup) ? 161 : 160;
            final Gauge_DialogView dialogView = new Gauge_DialogView(getActivity(), type);
            dialogView.setSourceView(view);
            dialog = AlertDialogs.createDialog(getActivity(), R.string.EngineVarSele, dialogView, R.style.eng_var_dialog, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null selection leaves the gauge unchanged and saves nothing.
                        Object obj = dialogView.getSelectedItems();
                        if (obj == null) {
                            return;
                        }
                        ArrayMap<String, AmsFileReader.Variable> dataMap = AmsFileReader.getInstance().getVariables();
                        // A String rebinds a single-variable gauge; a String[] supplies exactly
                        // its first three names, as the flag group uses.
                        if (obj instanceof String) {
                            AmsFileReader.Variable varInf = dataMap.get((String)obj);
                            ((MonitorItem)view).set_VarInf(new AmsFileReader.Variable[]{varInf});
                        }
                        else if(obj instanceof String[]){
                            String[] names = (String[])obj;
                            AmsFileReader.Variable varInf0 = dataMap.get(names[0]);
                            AmsFileReader.Variable varInf1 = dataMap.get(names[1]);
                            AmsFileReader.Variable varInf2 = dataMap.get(names[2]);
                            ((MonitorItem)view).set_VarInf(new AmsFileReader.Variable[]{varInf0, varInf1, varInf2});
                        }
                        // Saved after rebinding so the next initGauges restores this selection.
                        saveGaugeItems();
                    }
                });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Clearing the field lets onStop skip cancelling a dialog that is already
                    // gone.
                    Monitor_H_Pro_Fragment.this.dialog = null;
                    dialogView.release();
                }
            });

            dialogView.setDialog(dialog);

            Window window = dialog.getWindow();

            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Forces the dialog window fully opaque.
                layoutParams.alpha = 1f;
                window.setAttributes(layoutParams);
            }

            dialog.show();

            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    };

    @Override
    void handleBroadcast(Context paramContext, Intent intent) {

        // A missing "Message" extra becomes -1 and matches neither branch.
        int event = intent.getIntExtra("Message", -1);

        // 192 is handled exactly like ECU_LINK_STATE. CONNECTED attaches only once the AMS file is
        // loaded, 181 detaches, and other states are ignored.
        if (event == EcuStatus.ECU_LINK_STATE || event == 192) {
            int state = intent.getIntExtra("State", -1);
            if(state == EcuStatus.ECU_CONNECTED) {
                if (AmsFileReader.loaded) {
                    this.attachGaugeViews();
                }
            }
            else if(state == 181){
                this.detachGaugeViews();
            }
        }
    }

    @Override
    public boolean isSatisfied() {
        return true;
    }

    @Override
    void onStateUpdate() {
        ArrowDisplay recorder = ArrowDisplay.getInstance();
        // While a recording is running, the recorder is pointed at the current record button so
        // its label updates reach the live view.
        if (ArrowDisplay.running && recorder != null) {
            TextView textView = (TextView) contentView.findViewById(R.id.record_but);
            recorder.setTextView(textView);
        }
    }

    public void resetGrid(){
        if(gridView != null){
            gridView.cancelDrag();
        }
    }

    /* Define OnCreateView */
    public View onCreateView(LayoutInflater pfLI, ViewGroup pfVGroup, Bundle pfBundle) {
        Log.i("H_PRO", "onCreateView...............");
        // A second inflate first releases the previous view's gauges and lists through onDestroy.
        if (contentView != null) {
            onDestroy();
        }
        View view = pfLI.inflate(R.layout.monitor_h_pro_fragmentlayout, pfVGroup, false);
        pageType = 1;
        contentView = view;
        context = getActivity();

        // The recorder singleton is created once and reused by later views.
        if (ArrowDisplay.getInstance() == null) {
            ArrowDisplay.createInstance(getActivity());
        }

        // Gauge and grid setup needs the laid-out view, so it waits for the first layout change.
        view.addOnLayoutChangeListener(this);

        return view;
    }

    /* Define OnDestroy */
    public void onDestroy() {
        super.onDestroy();
        ViewGroup container = (ViewGroup)contentView;
        // Only direct children implementing Releasable are released; the grid and other views are
        // just detached below.
        for(int i = 0,l = container.getChildCount();i < l;i++){
            View child = container.getChildAt(i);
            if(child instanceof com.dradeto.smartlite.j_gauge.Releasable){
                ((com.dradeto.smartlite.j_gauge.Releasable)child).release();
            }
        }
        gaugeItemNames = null;
        dialog = null;
        recordButton = null;
        gridView = null;
        if(items != null){
            items.clear();
            items = null;
        }
        gridAdapter = null;
        ((ViewGroup)contentView).removeAllViews();
        contentView = null;
        context = null;
    }

    /* Initialize the page once the layout is ready */
    @Override
    public void onLayoutChange(View pfView, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed first so later relayouts do not rebuild the gauges, grid and listeners again.
        contentView.removeOnLayoutChangeListener(this);
        applyTheme();
        initGauges();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels an unfinished drag so the grid is not left mid-move when the page pauses.
        if(gridView != null){
            gridView.cancelDrag();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            // cancel() fires the cancel listener, which clears the field and releases the dialog
            // view.
            dialog.cancel();
        }
    }

}
