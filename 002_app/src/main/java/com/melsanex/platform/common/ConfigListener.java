package com.melsanex.platform.common;

import com.melsanex.platform.common.Enums.ConfigOption;

/**
 * Told by ChartDefaults.notifyListeners when a configuration option it registered for changes.
 */
public interface ConfigListener {
  void configChanged(ConfigOption option);
}
