/*
 * Inflates the diagnostic window layout and fills its list with an InformationAdapter built from
 * the same context. Nothing here updates the list after construction.
 */
package com.dradeto.smartlite.monitoritems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradeto.smartlite.R;

public class InformationWindow_VG extends LinearLayout {
    private ListView listView;
    private Context context;

    public InformationWindow_VG(Context context) {
        this(context, null);
    }

    public InformationWindow_VG(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View mView = LayoutInflater.from(context).inflate(R.layout.diag_window_vg, this, true);
        initList(mView);
    }

    private void initList(View view) {
        listView = view.findViewById(R.id.inf_listview);

        InformationAdapter adapter = new InformationAdapter(context);
        listView.setAdapter(adapter);
    }
}
