/*
 * Groups the app's SharedPreferences access into static helpers over three private stores:
 * "ScaleData", "ProjectRecord" and "SystemBaseSet". Each project's record is a string stored under
 * the project name in "ProjectRecord", and a string set under "PrpjectNameList" tracks which
 * project names have been saved. The helpers that write do so through apply(), which updates
 * memory at once and commits to disk in the background.
 */
package com.dradeto.smartlite.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class AppPreferences {

    public static SharedPreferences getScaleDataPrefs(Context context) {
        return context.getSharedPreferences("ScaleData", Context.MODE_PRIVATE);
    }

    /**
     * Unlike the other helpers, the caller picks both the store name and the access mode.
     */
    public static SharedPreferences getPreferences(Context context, String key,int mode) {
        return context.getSharedPreferences(key,mode);
    }

    public static String getProjectRecord(Context context, String record) {
        SharedPreferences preferences =
                context.getSharedPreferences("ProjectRecord", Context.MODE_PRIVATE);
        // Returns null when nothing has been saved under that project name.
        return preferences.getString(record, null);
    }

    public static void saveEcuType(Context context, int index) {
        SharedPreferences sp =
                context.getSharedPreferences("SystemBaseSet", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ECUType", index);
        editor.apply();
    }

    public static void saveProject(Context context, String project, String record) {
        SharedPreferences sp =
                context.getSharedPreferences("ProjectRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String prpjectNameList = "PrpjectNameList";
        // The name list is read first so that a project already listed is not added again; the
        // record itself is overwritten on every call.
        Set<String> nameList = sp.getStringSet(prpjectNameList, new HashSet<String>());
        // "dradeTo@default" keeps its record but is never added to the name list.
        if (!nameList.contains(project) && !project.equals("dradeTo@default")) {
            nameList.add(project);
            editor.putStringSet(prpjectNameList, nameList);
        }
        editor.putString(project, record);
        editor.apply();
    }

    public static SharedPreferences getSystemBaseSet(Context context) {
        return context.getSharedPreferences("SystemBaseSet", Context.MODE_PRIVATE);
    }

    public static void saveDragGridSort(Context context, String gridSort) {
        SharedPreferences sp =
                context.getSharedPreferences("SystemBaseSet", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("DragGridSort", gridSort);
        editor.apply();
    }

    /**
     * The returned editor writes nothing until the caller calls apply() or commit() on it.
     */
    public static SharedPreferences.Editor editSystemBaseSet(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences("SystemBaseSet", Context.MODE_PRIVATE);
        return sp.edit();
    }

    public static String getDragGridSort(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences("SystemBaseSet", Context.MODE_PRIVATE);
        // Returns null until saveDragGridSort has stored a value.
        return sp.getString("DragGridSort", null);
    }

}
