/*
 * Builds the lists that back two UIs: engine-variable rows filtered from the AMS variable list by
 * category, and the five fixed sliding-menu entries with localized titles.
 */
package com.dradeto.smartlite.common;

import android.content.Context;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ams.AmsFileReader.Variable;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.dialogs.EngineVarItem;
import com.dradeto.smartlite.slidingmenu.MenuItem;

import java.util.ArrayList;

public class ListFactory {

    /**
     * Picks variables whose category is a substring of the filter, so the default "Para-Byte"
     * accepts "Para" or "Byte", and table 161 accepts "Bit0" to "Bit7". Because String.contains is
     * used, an empty category matches either filter.
     */
    public static ArrayList<EngineVarItem> buildReadingItems(int table) {

        ArrayList<EngineVarItem> list = new ArrayList<>();
        long id = 0;
        String filter = "Para-Byte";
        // Table 161 lists the bit variables
        if (table == 161)
            filter = "Bit0-Bit1-Bit2-Bit3-Bit4-Bit5-Bit6-Bit7";
        ArrayList<Variable> vlist = AmsFileReader.getInstance().getVariableList();
        for (Variable var : vlist) {
            if (!filter.contains(var.getCategory()))
                continue;
            // Ids count up from 0 in the order matches are found, not in variable-list order, so
            // skipped variables leave no gaps.
            list.add(new EngineVarItem(id++, R.string.Empty_String, var.getName(),
                    var.getValue(), var.getUnit(), var.getMax(), var.getMin()));
        }
        return list;
    }

    public static ArrayList<MenuItem> buildMenuItems(Context context) {

        ArrayList<MenuItem> list = new ArrayList<>();
        // Ids run from 1 to 5 in display order, and only the first entry (Monitor) is created with
        // the flag set to true.
        list.add(new MenuItem(1, R.string.List_Monitor,
                        context.getResources().getString(R.string.mMONITOR), true));
        list.add(new MenuItem(2, R.string.List_MalfCode,
                context.getResources().getString(R.string.mMALFCODE), false));
        list.add(new MenuItem(3, R.string.List_LogView,
                context.getResources().getString(R.string.mLOGVIEW), false));
        list.add(new MenuItem(4, R.string.List_Setting,
                context.getResources().getString(R.string.mSETTINGS), false));
        list.add(new MenuItem(5, R.string.List_About,
                context.getResources().getString(R.string.mNEWS), false));

        return list;
    }
}
