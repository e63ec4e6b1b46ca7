package com.melsanex.platform.sdk.common.desc;

import app.ui.settings.ExitPointSwingPanel;
import app.ui.settings.ExitPointFxPanel;

import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.Settings;

import javafx.scene.Node;

import javax.swing.JComponent;

/** Provides a descriptor/input control for exit points, which is used by strategies. */
public class ExitPointDescriptor extends SettingDescriptor {
  /**
   * Constructor
   * @param name unique identifier for this input
   * @param label label for this input displayed in the user interface
   * @param pipsOption the default number of pips
   * @param lots the default number of lots
   * @param enabled if true and enabled option, the option to exit at this point is generated; false to disable
   * @param supportsDisable must be true for the enabled option to be available for user configuration
   */
  public ExitPointDescriptor(String name, String label, int pipsOption, int lots, boolean enabled, boolean supportsDisable) {
    // pips and lots are also kept in fields, so the getters report the constructor values
    // regardless of the ExitPoint default.
    super(name, label, new ExitPoint(pipsOption, lots, enabled));
    pips = pipsOption;
    this.lots = lots;
    setEnabled(enabled);
    setSupportsDisable(supportsDisable);
    // Always takes 3 grid cells, whatever supportsDisable is.
    setGridWidth(3);
  }
  
  /** Returns the pips option */
  public int getPips() { return pips; }
  /** Returns the lots option */
  public int getLots() { return lots; }
  
  /** Returns the default value for this input */
  @Override
  public ExitPoint getDefaultValue() { return (ExitPoint)super.getDefaultValue(); } 
  
  /** 
   * Creates a user input component for this setting
   * @param settings the instance specific settings where values are maintained 
   * @param disable true to disable this input component 
   */
  public JComponent createInput(Settings settings, boolean disable) {
    ExitPointSwingPanel control = new ExitPointSwingPanel(this, settings);
    if (disable) control.setEnabled(false);
    return control;
  }
  /**
   * The JavaFX input receives the disable flag directly rather than through setEnabled.
   */
  public Node createInputFX(Settings settings, boolean disable) { return new ExitPointFxPanel(this, settings, disable); }
  
  private int pips, lots;
}
