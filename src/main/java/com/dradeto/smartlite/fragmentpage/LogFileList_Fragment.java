/*
 * Fills a list from a LogFileAdapter made with the view and opens the tapped log in
 * IxveVioActivity, passing its absolute path as key_OpenFile and this fragment's sci argument on
 * unchanged.
 */
package com.dradeto.smartlite.fragmentpage;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradeto.smartlite.R;
import com.dradeto.smartlite.condition.Condition;
import com.dradeto.smartlite.ixvevio.IxveVioActivity;
import com.dradeto.smartlite.logdata.LogFileAdapter;
import com.dradeto.smartlite.logdata.LogFileInfo;
import com.dradeto.smartlite.mApplication;

/**
 * Lists the recorded logs in dradeTo/LogData; a tap opens the log in the chart viewer.
 */
public class LogFileList_Fragment extends Fragment implements Condition {

    /**
     * Created in onCreateView, which runs before onResume, so onResume finds it set.
     */
    private LogFileAdapter adapter;

    @Override
    public boolean isSatisfied() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.logfilelist_fragmentlayout, container, false);
        adapter = new LogFileAdapter(getActivity());
        ListView listView = (ListView) view.findViewById(R.id.logfile_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The row position indexes the adapter directly, as the list has no header rows
                // added.
                LogFileInfo info = (LogFileInfo) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), IxveVioActivity.class);
                intent.putExtra("key_OpenFile", info.getFile().getAbsolutePath());
                // Reads the sci string from this fragment's arguments; Bundle.getString gives null
                // for a missing key.
                intent.putExtra("sci", getArguments().getString("sci"));
                startActivity(intent);
            }
        });
        view.findViewById(R.id.return_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans the folder each time the page shows, so a log recorded meanwhile appears.
        mApplication.executor.execute(adapter);
    }
}
