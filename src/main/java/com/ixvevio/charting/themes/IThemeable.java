/*
 * Lets an object take its styling from a theme provider, which ThemeManager passes in through
 * applyThemeProvider.
 */
package com.ixvevio.charting.themes;

public interface IThemeable {

    void applyThemeProvider(IThemeProvider themeProvider);
}
