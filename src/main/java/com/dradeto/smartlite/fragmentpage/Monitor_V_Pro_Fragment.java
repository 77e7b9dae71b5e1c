/*
 * Shows a live engine-monitor page: a fixed set of gauges, a flag group, a bar, a draggable grid
 * of variable tiles, a record button and a connection status line. The layout is inflated in
 * onCreateView, and the first layout change scales it and wires it up once through initViews.
 * Long-pressing any gauge opens a variable picker whose choice is written back to that gauge and
 * saved, in a fixed order, as a comma list that initViews reads on the next build. Tile order is
 * saved the same way after each drag. Connection broadcasts attach or detach the gauges, and
 * onDestroy releases the views and clears the fields.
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
import com.dradeto.aracerlibrary.ams.AmsFileReader.Variable;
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
import java.util.Map;

/**
 * 显示监视
 */
public class Monitor_V_Pro_Fragment extends MonitorBase_Fragment implements View.OnLayoutChangeListener,Condition {

	private TextView recordButton;
	private AlertDialog varDialog;
	private Context context;
	private DragGridView cubeGridView;
	private SimpleColorAdapter cubeAdapter;
	/**
	 * One map per grid tile, in display order, each with the keys citem_backimg, citem_name and
	 * citem_value that the adapter binds to the tile's views.
	 */
	private List<HashMap<String, Object>> cubeItems;
	/**
	 * Saved gauge variable names, indexed in the order initViews hands them out: 0 main, 1 and 2
	 * small, 3 and 4 side, 5 to 7 flag group, 8 bar.
	 */
	private String[] gaugeItemNames;

	/**
	 * Last tile toast shown, kept so the next tap can cancel it before showing a new one.
	 */
	private Toast toast;

	View.OnLongClickListener gaugeLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// The flag group and the single-value gauges open the same dialog view with different
			// mode numbers, 161 and 160.
			int num =(view instanceof FlagGroup) ? 161 : 160;
			final Gauge_DialogView dialogView = new Gauge_DialogView(getActivity(),num);
			dialogView.setSourceView(view);
			varDialog = AlertDialogs.createDialog(getActivity(),
					R.string.EngineVarSele, dialogView, R.style.eng_var_dialog, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog returns either one name, for a single gauge, or a name
							// array, from which only the first three entries are used, for the
							// flag group.
							Object selectedItems = dialogView.getSelectedItems();
							if (selectedItems == null) return;

                            ArrayMap<String, Variable> varMap = AmsFileReader.getInstance().getVariables();
							if(selectedItems instanceof String){
								Variable var = varMap.get((String) selectedItems);
								((MonitorItem) view).set_VarInf(new Variable[]{var});
							}else if(selectedItems instanceof String[]){
								String[] selectedNames = (String[]) selectedItems;
								Variable var1 = varMap.get(selectedNames[0]);
								Variable var2 = varMap.get(selectedNames[1]);
								Variable var3 = varMap.get(selectedNames[2]);
								((MonitorItem) view).set_VarInf(new Variable[]{var1,var2,var3});
							}
							// Saves every gauge's current names, not just the one that changed, so
							// the stored list keeps its fixed positions.
							saveGaugeItems();
						}
					});
			varDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling, including the cancel issued from onStop, drops the dialog
					// reference and releases the picker view.
					varDialog = null;
					dialogView.release();
				}
			});
			dialogView.setDialog(varDialog);
			Window window = varDialog.getWindow();
			if (window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
			    lp.alpha = 1.0f;//透明度
			    window.setAttributes(lp);
			}

            varDialog.show();
			return true;
		}
	};

    private void applyScale() {
        // Scales the whole content tree by the activity-wide factor; this runs once, from
        // onLayoutChange, before initViews.
        CommonUtils.scaleView(contentView, Main_Activity.scale);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("V_PRO", "onCreateView...............");
        // A fragment re-creating its view first releases the previous view tree and fields through
        // onDestroy.
        if(contentView != null){
            onDestroy();
        }

		View view = inflater.inflate(R.layout.monitor_v_pro_fragmentlayout, container, false);
		this.pageType = 0;
		contentView = view;
		context = getActivity();
		if (ArrowDisplay.getInstance() == null) {
			ArrowDisplay.createInstance(getActivity());
		}
        // Setup waits for the first layout pass; see onLayoutChange.
        contentView.addOnLayoutChangeListener(this);
		return view;
	}

	private void initViews() {
		SharedPreferences systemBaseSet = AppPreferences.getSystemBaseSet(getActivity());
		// The default list holds nine names matching the nine indexes used below; a saved list
		// with fewer entries would make the later indexes fail.
		String gaugeItems = systemBaseSet.getString("k_GaugeItems_Pro", "RPM,TPS_Percent,Cyl1_Eng_AP,Volt_Batt_indx,T_Eng,Malf_On,WBO2_AT_En,Power_En,RPM");
		gaugeItemNames = gaugeItems.split(",");

		ArrayMap<String, Variable> varMap = AmsFileReader.getInstance().getVariables();
		// Fallback for any gauge whose saved name is not found among the loaded variables.
		Variable initialVar = varMap.get("RPM");

		MainGauge mainGauge = (MainGauge) contentView.findViewById(R.id.maingauge);
		Variable var = varMap.get(gaugeItemNames[0]);
		if(var==null)var=initialVar;
		mainGauge.set_VarInf(new Variable[]{var});
		mainGauge.setTimerCount(10);
		mainGauge.setOnLongClickListener(gaugeLongClickListener);
		
		SmallGauge smallGauga1 = (SmallGauge) contentView.findViewById(R.id.smallgauga1);
		Variable var1 = varMap.get(gaugeItemNames[1]);
		if(var1==null)var1=initialVar;
		smallGauga1.set_VarInf(new Variable[]{var1});
		smallGauga1.setTimerCount(20);
		smallGauga1.setOnLongClickListener(gaugeLongClickListener);
		
		SmallGauge smallGauga2 = (SmallGauge) contentView.findViewById(R.id.smallgauga2);
		Variable var2 = varMap.get(gaugeItemNames[2]);
		if(var2==null)var2=initialVar;
		smallGauga2.set_VarInf(new Variable[]{var2});
		smallGauga2.setTimerCount(30);
		smallGauga2.setOnLongClickListener(gaugeLongClickListener);
		
		SideGauge1 sideGauge1 = (SideGauge1) contentView.findViewById(R.id.sidegauge1);
		Variable var3 = varMap.get(gaugeItemNames[3]);
		if(var3==null)var3=initialVar;
		sideGauge1.set_VarInf(new Variable[]{var3});
		sideGauge1.setTimerCount(40);
		sideGauge1.setOnLongClickListener(gaugeLongClickListener);
		
		SideGauge2 sideGauge2 = (SideGauge2) contentView.findViewById(R.id.sidegauge2);
		Variable var4 = varMap.get(gaugeItemNames[4]);
		if(var4==null)var4=initialVar;
		sideGauge2.set_VarInf(new Variable[]{var4});
		sideGauge2.setTimerCount(40);
		sideGauge2.setOnLongClickListener(gaugeLongClickListener);
		
		FlagGroup flagGroup = (FlagGroup) contentView.findViewById(R.id.flagGroup);
		Variable var5 = varMap.get(gaugeItemNames[5]);
		Variable var6 = varMap.get(gaugeItemNames[6]);
		Variable var7 = varMap.get(gaugeItemNames[7]);
		// The three flag variables are passed as looked up, with no RPM fallback.
		flagGroup.set_VarInf(new Variable[]{var5,var6,var7});
		flagGroup.setOnLongClickListener(gaugeLongClickListener);
		
		H_Bar_VG h_Bar_Vg = (H_Bar_VG) contentView.findViewById(R.id.h_bar_vg);
		Variable var8 = varMap.get(gaugeItemNames[8]);
		if(var8==null)var8=initialVar;
		h_Bar_Vg.set_VarInf(new Variable[]{var8});
		h_Bar_Vg.setTimerCount(50);
		h_Bar_Vg.setOnLongClickListener(gaugeLongClickListener);
		
		cubeGridView = (DragGridView) contentView.findViewById(R.id.cubegridview);
		if (cubeItems == null) {
			cubeItems = new ArrayList<>();
		}
		
		// The tile list and adapter are built only once; later runs of initViews reuse them and
		// only reattach listeners.
		if (cubeAdapter == null) {
            ArrayList<Variable> varList = AmsFileReader.getInstance().getVariableList();

			// A LinkedHashMap keeps the variable list's order, and only Byte and Para variables
			// become tiles.
			Map<String, Variable> tempMap = new LinkedHashMap<>();
			for (Variable var8t : varList) {
				String dataType = var8t.getCategory();
				if (dataType.equals("Byte")||dataType.equals("Para")) {
					tempMap.put(var8t.getName(), var8t);
				}
			}
			String dragGridSort = AppPreferences.getDragGridSort(context);
			if (dragGridSort != null) {
				String[] split = dragGridSort.split(",");
				for (String varName : split) {
					// Removing each saved name both places it first in the saved order and keeps
					// it from being added again below; names no longer loaded return null and are
					// skipped. Example: saved "B,X,A," with variables A, B, C gives B, A, then C,
					// and X is ignored.
					Variable remove = tempMap.remove(varName);
					if (remove != null) {
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("citem_backimg", R.mipmap.monitor_cube);
						item.put("citem_name", varName);
						item.put("citem_value", "00.0");
						cubeItems.add(item);
					}
				}
             }

            // Variables absent from the saved order follow in their original list order.
            for (String remain : tempMap.keySet()){
		        HashMap<String, Object> item = new HashMap<>();
                item.put("citem_backimg", R.mipmap.monitor_cube);
		        item.put("citem_name", remain);
		        item.put("citem_value", "00.0");
                cubeItems.add(item);
            }
			
			tempMap.clear();
			cubeAdapter = new SimpleColorAdapter(getActivity(), cubeItems, R.layout.cube_item_layout,
					new String[] { "citem_backimg", "citem_name", "citem_value" },
					new int[] { R.id.citem_backimg, R.id.citem_name, R.id.citem_value });
		}
		
		cubeGridView.setAdapter(cubeAdapter);
		cubeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String varName = ((TextView) view.findViewById(R.id.citem_name)).getText().toString();
				// Looks up a string resource named after the variable; 0 means none exists, so the
				// toast shows only the name.
				int resourceInt = context.getResources().getIdentifier(varName, "string", context.getPackageName());
				String resourceStr="";
				if(resourceInt!=0){
					resourceStr=context.getString(resourceInt);
				}
				varName = varName+"\n"+resourceStr;
				// Cancelling the previous toast keeps rapid taps from queueing messages.
				if (toast!=null) {
					toast.cancel();
				}
				toast = Toast.makeText(getActivity(), varName, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
		
		cubeGridView.setOnChangeListener(new DragGridView.OnItemMoveListener() {
			@Override
			public void onItemMoved(int from, int to) {
				// Adjacent swaps shift the tiles between the two positions by one. Example:
				// [A,B,C,D], from 1 to 3: swap(1,2) gives [A,C,B,D], swap(2,3) gives [A,C,D,B],
				// and set(3,B) leaves B at index 3.
				HashMap<String, Object> temp = cubeItems.get(from);
	            if (from < to) {
	                for (int index = from; index < to; index++) {
	                    Collections.swap(cubeItems, index, index + 1);
	                }
	            } else if (from > to) {
	                for (int index = from; index > to; index--) {
	                    Collections.swap(cubeItems, index, index - 1);
	                }
	            }
	            cubeItems.set(to, temp);
	            cubeAdapter.notifyDataSetChanged();

                // Every name gets a trailing comma; String.split drops the trailing empty entry
                // when the order is read back.
                StringBuilder sb = new StringBuilder();
                for (HashMap<String, Object> item : cubeItems) {
                    String varName = (String) item.get("citem_name");
                    sb.append(varName).append(",");
                }
				AppPreferences.saveDragGridSort(context, sb.toString());
			}
		});
		recordButton = (TextView) contentView.findViewById(R.id.record_but);
		
		recordButton.setText(CommonUtils.buildRecordLabel(getActivity()));

		recordButton.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				ArrowDisplay recorder = ArrowDisplay.getInstance();
                // The button toggles recording: a running recorder is stopped, otherwise recording
                // starts only while the ECU link is connected, and taps in any other state do
                // nothing.
                if (ArrowDisplay.running) {
                    recorder.stop();
				} else {
					if (EcuLink.linkState == EcuStatus.ECU_CONNECTED) {
						recorder.start(recordButton);
					}
				}
			}
		});
		
		BGRStatusGroup bgrStatus = (BGRStatusGroup) contentView.findViewById(R.id.information_head);
		if (ConnectionStatus.getInstance() != null) {
			// Connection messages are routed to this page's header text view when the status
			// singleton exists.
			ConnectionStatus.getInstance().setStatusView(bgrStatus.getInf_txv());
		}
	}

    private void appendNames(StringBuilder builder, String[] names) {
		for (String name : names) {
			builder.append(name);
            builder.append(",");
		}
	}

	/**
	 * Writes the names in the same order initViews reads them: main, small 1, small 2, side 1,
	 * side 2, flag group, bar. Each name gets a trailing comma. commit writes synchronously before
	 * returning.
	 */
	private void saveGaugeItems(){
		SharedPreferences.Editor editor = AppPreferences.editSystemBaseSet(getActivity());
		StringBuilder sb = new StringBuilder();
		MainGauge mainGauge = (MainGauge) contentView.findViewById(R.id.maingauge);
        appendNames(sb,mainGauge.get_VarName());

		SmallGauge smallGauge1 = (SmallGauge) contentView.findViewById(R.id.smallgauga1);
        appendNames(sb,smallGauge1.get_VarName());

		SmallGauge smallGauge2 = (SmallGauge) contentView.findViewById(R.id.smallgauga2);
		appendNames(sb, smallGauge2.get_VarName());
		
		SideGauge1 sideGauge1 = (SideGauge1) contentView.findViewById(R.id.sidegauge1);
        appendNames(sb,sideGauge1.get_VarName());
		
		SideGauge2 sideGauge2 = (SideGauge2) contentView.findViewById(R.id.sidegauge2);
        appendNames(sb,sideGauge2.get_VarName());
		
		FlagGroup flagGroup = (FlagGroup) contentView.findViewById(R.id.flagGroup);
		String[] varName = flagGroup.get_VarName();
        appendNames(sb,varName);
		
		H_Bar_VG h_Bar_Vg = (H_Bar_VG) contentView.findViewById(R.id.h_bar_vg);
        appendNames(sb,h_Bar_Vg.get_VarName());
		
		editor.putString("k_GaugeItems_Pro", sb.toString());
		editor.commit();
	}

	@Override
    void handleBroadcast(Context context, Intent intent) {
		int message = intent.getIntExtra("Message", -1);
		// Reacts to link-state messages and to message 192. A connected state attaches the gauges
		// only once the variable file has loaded; state 181 detaches them.
		if (message == EcuStatus.ECU_LINK_STATE || message == 192) {
			int state = intent.getIntExtra("State", -1);
			if (state == EcuStatus.ECU_CONNECTED) {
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
		// This page places no extra condition; it always reports satisfied.
		return true;
	}

    @Override
    void onStateUpdate() {
		ArrowDisplay recorder = ArrowDisplay.getInstance();
        // While recording runs, the recorder is pointed at this page's record button, so its label
        // follows the current view.
        if (ArrowDisplay.running && recorder != null) {
			recorder.setTextView((TextView) contentView.findViewById(R.id.record_but));
		}
	}
	
	public void resetCubeGrid() {
		if (cubeGridView != null) {
			// Ends any drag still in progress on the tile grid; the grid may not exist before the
			// first layout.
			cubeGridView.cancelDrag();
		}
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
        // Assumes contentView is set; only direct children implementing Releasable are released
        // here, not nested views.
        ViewGroup contentView = (ViewGroup) this.contentView;

        for(int i=0;i<contentView.getChildCount();i++){
            View view = contentView.getChildAt(i);
            if(view instanceof Releasable){
				((Releasable) view).release();
            }
        }

		gaugeItemNames = null;
		varDialog = null;
		recordButton = null;
		if (cubeGridView != null) {
			cubeGridView.release();
			cubeGridView = null;
		}
		toast = null;
		if (cubeItems != null) {
			// The list is cleared before the reference is dropped, and the adapter that shares it
			// is dropped too, so the next initViews rebuilds both.
			cubeItems.clear();
			cubeItems = null;
		}
		cubeAdapter=null;
        ((ViewGroup) this.contentView).removeAllViews();
        this.contentView = null;
		// Clearing context is last because the block above no longer needs it.
		context = null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pausing cancels a drag so a half-moved tile is not left on screen.
		if (cubeGridView != null) {
			cubeGridView.cancelDrag();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Cancel, not dismiss, so the cancel listener also releases the picker view.
		if (varDialog != null) {
			varDialog.cancel();
		}
	}

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The listener removes itself first, so scaling and setup run only on the first layout
        // change; otherwise the layout changes from scaling would rerun initViews again and again.
        contentView.removeOnLayoutChangeListener(this);
        applyScale();
        initViews();
    }
}
