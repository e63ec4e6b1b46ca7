/*
 * Forwards property changes on a Settings object to one input dependency, so that editing a source
 * setting can update the Swing editors in a StrategySettingsPanel.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.InputDependency;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DependencyListener implements PropertyChangeListener {
  DependencyListener(StrategySettingsPanel panel, InputDependency dependency, Settings settings) {
    this.panel = panel;
    this.dependency = dependency;
    this.settings = settings;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // Events for other properties are ignored. The panel's current componentMap is passed, so the
    // dependency sees the editors built by the latest load.
    if (!CommonUtils.equal(evt.getPropertyName(), dependency.getSource())) return;
    dependency.onSourceUpdated(settings, panel.componentMap);
  }

  private InputDependency dependency;
  private Settings settings;
  private StrategySettingsPanel panel;
}
