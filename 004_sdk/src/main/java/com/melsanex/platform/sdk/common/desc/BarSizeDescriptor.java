package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;

import app.layout.UiUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Provides a UI control for configuring the bar size property.
 */
public class BarSizeDescriptor extends SettingDescriptor {
  /**
   * Constructor
   * @param name unique identifier for this input
   * @param label label for this input displayed in the user interface
   * @param defaultVal default value
   */
  public BarSizeDescriptor(String name, String label, BarSize defaultVal) {
    super(name, label, defaultVal);
  }
  
  /** Returns the default value for this input */
  public BarSize getDefaultValue() { return (BarSize)super.getDefaultValue(); } 
  
  /** 
   * Creates a user input component for this setting
   * @param settings the instance specific settings where values are maintained 
   * @param disable true to disable this input component 
   */
  public JComponent createInput(Settings settings, boolean disable) {
    // The value comes from the stored setting first, then the descriptor default, then a linear 15
    // bar size.
    BarSize bs = settings.getBarSize(getName());
    if (bs == null) bs = getDefaultValue();
    if (bs == null) bs = BarSize.getBarSize(Enums.BarSizeType.LINEAR, 15);
    
    JComboBox bwOpt = ComponentFactory.createComboBox();
    BarSize select = null;
    List<BarSize> barSizes = ChartDefaults.getLinearBarSizes();
    // A size is only preselected when it equals an entry in the list. Otherwise the combo keeps
    // whatever it selects on its own.
    for (BarSize barSize: barSizes) {
      bwOpt.addItem(barSize);
      if (barSize.equals(bs)) select = barSize;
    }
    if (select != null) bwOpt.setSelectedItem(select);
    bwOpt.addItemListener(
      new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // Skips events that leave no selection, so null is never written to the setting.
          if (bwOpt.getSelectedIndex() < 0) return;
          settings.setBarSize(getName(), (BarSize)bwOpt.getSelectedItem());
        }
      });
    if (disable) bwOpt.setEnabled(false);
    return bwOpt;
  }
  public Node createInputFX(Settings settings, boolean disable) { 
    BarSize bs = settings.getBarSize(getName());
    if (bs == null) bs = getDefaultValue();
    if (bs == null) bs = BarSize.getBarSize(Enums.BarSizeType.LINEAR, 15);

    // Unlike the Swing version, this listener passes newVal straight through, so a cleared combo
    // stores null.
    ComboBox<BarSize> bwOpt = UiUtil.createComboBox(ChartDefaults.getLinearBarSizes(), bs);
    bwOpt.valueProperty().addListener((o, oldVal, newVal) -> settings.setBarSize(getName(), newVal));
    if (disable) bwOpt.setDisable(true);
    return bwOpt;
  }
}
