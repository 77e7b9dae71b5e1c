/*
 * Callbacks for changes to the locale, GPS support and tips settings.
 */
package com.dradeto.smartlite;

import java.util.Locale;

public interface ConfigListener {
  void onLocaleChanged(Locale newLocale);

  void onGpsSupportChanged(boolean enable);

  void onShowTips(boolean forceShow);
}
