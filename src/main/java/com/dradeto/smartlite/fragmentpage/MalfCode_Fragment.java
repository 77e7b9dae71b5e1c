/*
 * Lists which bit-category variables of AmsFileReader, limited to names of five characters
 * starting with "P", currently read exactly 1.0, as an expandable list with one group per active
 * name and one child holding its localized text. The inner adapter is also the Runnable that
 * onStart submits to mApplication.executor. Its loop posts a refresh to the UI thread every 5
 * seconds. Each refresh adds groups for newly set names, removes groups for cleared ones and
 * toggles the empty-state text. onStop clears the shared running flag, a generation counter
 * retires older loops, and onDestroy empties the adapter's lists.
 */
package com.dradeto.smartlite.fragmentpage;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.condition.Condition;
import com.dradeto.smartlite.mApplication;
import com.dradeto.smartlite.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

//load a list of abnormal code
public class MalfCode_Fragment extends Fragment implements Condition {

    /**
     * Kept so onDestroy can strip the inflated layout's children; the cast there requires the
     * layout root to be a ViewGroup.
     */
    private View rootView;
    private AnimatedExpandableListView listView;
    private MalfCodeAdapter adapter;
    private TextView noMalfView;

    private void initViews(View pfView) {
        // The adapter scans the variable list only in its constructor, so variables the reader
        // gains after this point are never watched.
        adapter = new MalfCodeAdapter(getActivity());
        listView = (AnimatedExpandableListView)pfView.findViewById(R.id.list_view);
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.mipmap.monitorpage_background);
        listView.setAdapter(adapter);
        noMalfView = (TextView) pfView.findViewById(R.id.nomalf_txv);
        // Hidden until the first refresh pass decides whether any group exists.
        noMalfView.setVisibility(View.INVISIBLE);
        pfView.findViewById(R.id.return_but).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pfV) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setNoMalfVisible(boolean pfIsShow) {
        noMalfView.setVisibility(pfIsShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isSatisfied() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater pfLI, ViewGroup pfVGroup, Bundle pfBundle) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = pfLI.inflate(R.layout.malfcode_fragmentlayout, pfVGroup,false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listView = null;
        noMalfView = null;
        if(adapter != null){
            // Release runs before rootView is cleared; afterwards the adapter's groups and
            // malfNames are null.
            adapter.release();
            adapter = null;
        }
        ((ViewGroup)rootView).removeAllViews();
        rootView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is the Runnable, so each onStart submits the same polling loop again; running
        // is set here so a stop before the task begins still ends it.
        adapter.running = true;
        mApplication.executor.execute(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only clears the flag; the background loop notices it after its current sleep, which is
        // at most 5 seconds.
        adapter.stop();
    }

    /* first group */
    private static class GroupItem {
        String name;
        /**
         * Each group built by the refresh pass gets exactly one child.
         */
        List<ChildItem> children = new ArrayList<ChildItem>();
    }
    /* child */
    private static class ChildItem {
        String text;
    }

    private class MalfCodeAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements Runnable {
        /**
         * Changed only inside the UI-thread refresh, the same thread on which the list view reads
         * the adapter.
         */
        private List<GroupItem> groups = new ArrayList<GroupItem>();
        /**
         * Filled once at construction and iterated on every refresh pass.
         */
        private ArrayList<String> malfNames;
        private LayoutInflater inflater;
        /**
         * Volatile because onStart and onStop write it on the UI thread while the executor thread
         * reads it.
         */
        private volatile boolean running;
        /**
         * Each run() takes the next number, and a loop keeps going only while its number is still
         * the latest.
         */
        private final AtomicInteger generation = new AtomicInteger();

        public MalfCodeAdapter(Context pfCtx) {
            super();
            running = true;
            inflater = LayoutInflater.from(pfCtx);
            loadMalfNames();
        }

        private void loadMalfNames() {
            malfNames = new ArrayList<String>();
            for (AmsFileReader.Variable var : AmsFileReader.getInstance().getVariableList()) {
                // contains() also accepts longer categories, for example "Bits". A name such as
                // "P0123" passes the next check, while "P012" (four characters) or "RPM" does not.
                if(var.getCategory().contains("Bit")){
                    String varName = var.getName();
                    if(varName.substring(0,1).equals("P") && varName.length() == 5){
                        malfNames.add(varName);
                    }
                }
            }
        }

        /* get group item */
        @Override
        public GroupItem getGroup(int pfGroupPosition) {
            try{
                // An out-of-range position yields null instead of an exception, unlike getChild
                // below.
                return groups.get(pfGroupPosition);
            }catch (Exception ex){
                return null;
            }
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int pfGroupPosition) {
            return pfGroupPosition;
        }

        @Override
        public View getGroupView(int pfGroupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            GroupItem item = getGroup(pfGroupPosition);
            View view = convertView;
            // Holder pattern: a fresh view stores its holder in the tag, and a recycled view reads
            // it back, so findViewById runs once per view.
            if (convertView == null) {
                holder = new GroupViewHolder();
                view = inflater.inflate(R.layout.malfcode_item, parent, false);
                holder.nameView = (TextView) view.findViewById(R.id.p_txv);
                view.setTag(holder);
            }
            else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            if(holder == null || item == null)
                return null;
            holder.nameView.setText(item.name);
            return view;
        }

        private int indexOfGroup(String pfStr){
            // Linear search by exact name, returning -1 when absent. With groups [P0101, P0300],
            // "P0300" gives 1.
            for(int i = 0,l = groups.size();i < l;i++){
                if(groups.get(i).name.equals(pfStr))
                    return i;
            }
            return -1;
        }

        /* get child item */
        @Override
        public ChildItem getChild(int pfGroupPosition, int pfChildPosition) {
            return groups.get(pfGroupPosition).children.get(pfChildPosition);
        }

        @Override
        public long getChildId(int pfGroupPosition, int pfChildPosition) {
            return pfChildPosition;
        }

        @Override
        public View getGroupChildView(int pfGroupPosition, final int pfChildPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            ChildItem item = getChild(pfGroupPosition, pfChildPosition);
            View view = convertView;
            if (view == null) {
                holder = new ChildViewHolder();
                view = inflater.inflate(R.layout.malfcode_childitem, parent, false);
                holder.titleView = (TextView) view.findViewById(R.id.malfchile_itemdes);
                holder.layout = (LinearLayout) view.findViewById(R.id.malfchile_itemlayout);
                view.setTag(holder);
            } else {
                holder = (ChildViewHolder) view.getTag();
            }
            holder.layout.setTag(pfChildPosition);
            holder.titleView.setText(item.text);
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getGroupChildCount(int pfGroupPosition) {
            return groups.get(pfGroupPosition).children.size();
        }

        public void release() {
            inflater = null;
            if(groups != null){
                groups.clear();
                groups = null;
            }
            if(malfNames != null){
                malfNames.clear();
                malfNames = null;
            }
        }

        public void stop(){
            running = false;
        }

        @Override
        public void run() {
            // A newer loop supersedes any older one still sleeping.
            final int myGen = generation.incrementAndGet();
            // A stop() arriving before the task starts still bumps the generation, which also ends
            // any older loop, and then exits here.
            if(!running) return;
            // Captured once for the string-resource lookups made in every pass.
            final String packageName = getActivity().getPackageName();
            while (running && myGen == generation.get()) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Checked again because stop() may run between posting this Runnable
                            // and its execution.
                            if(!running) return;
                            int index;
                            ArrayMap<String, AmsFileReader.Variable> dataMap = AmsFileReader.getInstance().getVariables();
                            for(String name : malfNames){
                                // Only an exact 1.0 counts as set. Any other value, such as 0.5,
                                // takes the else branch and removes the group.
                                if(dataMap.get(name).getValue() == 1.0f) {
                                    index = indexOfGroup(name);
                                    // New names are appended, so groups stay in the order they
                                    // first became set. Within one pass they follow malfNames
                                    // order.
                                    if(index == -1){
                                        GroupItem groupItem = new GroupItem();
                                        groupItem.name = name;
                                        ChildItem childItem = new ChildItem();
                                        // The child text comes from a string resource named
                                        // exactly like the variable, or "n/a" when no such
                                        // resource exists.
                                        int languageId = getResources().getIdentifier(name, "string", packageName);
                                        childItem.text = languageId != 0 ? getString(languageId) : "n/a";
                                        groupItem.children.add(childItem);
                                        groups.add(groupItem);
                                    }
                                }
                                else{
                                    index = indexOfGroup(name);
                                    if(index != -1){
                                        groups.remove(index);
                                    }
                                }
                            }
                            setNoMalfVisible(groups.size() == 0);
                            notifyDataSetChanged();
                        }
                    });
                    // Skips the 5-second wait when stop() came in while posting, so the loop ends
                    // at once.
                    if(running){
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                    // Catching the interrupt clears it, so the loop simply re-checks its condition
                    // and continues while still running and current.
                    e.printStackTrace();
                }
            }
        }
    }

    private static class GroupViewHolder {
        TextView nameView;
    }

    private static class ChildViewHolder {
        TextView titleView;
        LinearLayout layout;
    }

}
