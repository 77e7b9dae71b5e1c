package com.dradeto.smartlite;

import java.util.Locale;

/**
 * Callbacks for configuration changes.
 */
public interface ConfigListener {
  void onLocaleChanged(Locale newLocale);

  void onAutoStartChanged(boolean enable);

  void onEnabledChanged(boolean enable);
}
