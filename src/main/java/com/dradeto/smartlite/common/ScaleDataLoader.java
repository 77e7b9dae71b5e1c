/*
 * Copies the bundled asset "Variable/Scale.dat" into the "ScaleData" preferences once. The first
 * line of the asset supplies the version, and every later line supplies a key,value pair. The
 * stored "Version" marks the import as done, so later calls return without reading the asset.
 */
package com.dradeto.smartlite.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ScaleDataLoader {
    public static int scaleLimit = 100;

    public static void loadScaleData(Context context) {
        SharedPreferences preferences = AppPreferences.getScaleDataPrefs(context);
        String version = preferences.getString("Version", null);
        // Version is null only before the first successful import.
        if (version == null) {
            String line;
            SharedPreferences.Editor editor = preferences.edit();
            BufferedReader reader = null;
            try {
                InputStream stream = context.getAssets().open("Variable/Scale.dat");
                reader = new BufferedReader(new InputStreamReader(stream,  "UTF-8"));
                String[] versionLine = parseLine(reader.readLine());
                while ((line = reader.readLine()) != null) {
                    String[] data = parseLine(line);
                    editor.putString(data[0], data[1]);
                }
                // Version is written after all the pairs and in the same apply batch. After an
                // IOException nothing is applied, so the next call retries the import.
                editor.putString("Version", versionLine[1]);
                editor.apply();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static String[] parseLine(String line) {
        line = line.trim();
        String delimiter = ",";
        int index = line.indexOf(delimiter);
        // The line is split at its first comma only, so " rpm,1,2 " gives key "rpm" and value
        // "1,2".
        return new String[]{line.substring(0, index), line.substring(index + 1)};
    }
}
