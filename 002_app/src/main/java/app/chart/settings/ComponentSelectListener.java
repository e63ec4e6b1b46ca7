/*
 * Loads the owning panel's controls when a component is picked in its component combo, using the
 * stored preset, set and style names from the panel's maps. When the prompt entry is picked it
 * clears the check boxes and disables the controls instead. The panel's updating flag stays raised
 * during all writes, so the events they trigger reach notifyChanged and are dropped rather than
 * stored in the maps.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.RatioComponent;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ComponentSelectListener implements ItemListener {
  private RatioDefaultsPanel owner;
  ComponentSelectListener(RatioDefaultsPanel owner) {this.owner = owner; }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    if (owner.updating) return;
    RatioComponent comp = owner.getSelectedComponent();
    // Null means the prompt entry is selected, so there is no component whose values could be
    // loaded.
    if (comp == null) {
      owner.updating = true;
      owner.useDefaultSet.setSelected(false);
      owner.useDefaultStyle.setSelected(false);
      owner.usePreset.setSelected(false);
      owner.disableControls();
      owner.updating = false;
    }
    else {
      // Load the stored defaults of the chosen component into the controls
      owner.updating = true;
      String presetName = (String)owner.presetDefaults.get(comp);
      if (CommonUtils.isEmpty(presetName)) {
        owner.usePreset.setSelected(false);
      }
      else {
        owner.usePreset.setSelected(true);
        owner.presetCombo.setSelectedItem(presetName);
      }

      String name = (String)owner.setDefaults.get(comp);
      if (CommonUtils.isEmpty(name)) {
        // An empty set name means no override is stored, so the 'use default' box is ticked and
        // the combo keeps its current item.
        owner.useDefaultSet.setSelected(true);
      }
      else {
        owner.useDefaultSet.setSelected(false);
        owner.setCombo.setSelectedItem(name);
      }
      name = (String)owner.styleDefaults.get(comp);
      if (CommonUtils.isEmpty(name)) {
        owner.useDefaultStyle.setSelected(true);
      }
      else {
        owner.useDefaultStyle.setSelected(false);
        owner.styleCombo.setSelectedItem(name);
      }

      owner.updateEnabledState();
      owner.updating = false;
    }
  }
}
