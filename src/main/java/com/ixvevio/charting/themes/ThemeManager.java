/*
 * Caches one ThemeColorProvider per style resource id in a static map shared by all callers and
 * hands those providers to IThemeable objects. applyTheme builds and stores a provider on first
 * use of an id with the Context given at that moment; later calls reuse it whatever Context they
 * pass. addTheme only prefills the cache, and removeTheme drops an entry so that the next
 * applyTheme rebuilds it.
 */
package com.ixvevio.charting.themes;

import android.content.Context;

import com.ixvevio.charting.R;

import java.util.HashMap;
import java.util.Map;

public class ThemeManager {
    public static final int DEFAULT_THEME = R.style.IxveVio_SciChartv4DarkStyle;

    private static final Map<Integer, IThemeProvider> THEME_PROVIDER_MAP = new HashMap<>();

    public static void addTheme(Context context, int themeId) {
        if (!THEME_PROVIDER_MAP.containsKey(themeId)) {
            final ThemeColorProvider themeProvider = new ThemeColorProvider(context, themeId);
            THEME_PROVIDER_MAP.put(themeId, themeProvider);
        }
    }

    public static void applyDefaultTheme(IThemeable themable, Context context) {
        applyTheme(themable, DEFAULT_THEME, context);
    }

    public static void applyTheme(IThemeable themable, int themeId, Context context) {
        final IThemeProvider themeProvider;
        if (THEME_PROVIDER_MAP.containsKey(themeId)) {
            themeProvider = THEME_PROVIDER_MAP.get(themeId);
        } else {
            themeProvider = new ThemeColorProvider(context, themeId);
            THEME_PROVIDER_MAP.put(themeId, themeProvider);
        }

        themable.applyThemeProvider(themeProvider);
    }

    /**
     * Returns null for an id never added or applied, or one removed since.
     */
    public static IThemeProvider getThemeProvider(int themeId) {
        return THEME_PROVIDER_MAP.get(themeId);
    }

    public static void removeTheme(int themeId) {
        if (THEME_PROVIDER_MAP.containsKey(themeId)) {
            THEME_PROVIDER_MAP.remove(themeId);
        }
    }
}
