package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Settings;

import app.layout.UiUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/** Input descriptor for discreet values */
public class DiscreteDescriptor extends SettingDescriptor {
  /** 
   * Constructor
   * @param name the input unique name
   * @param label the label to display
   * @param defaultValue the default value, must be one of the value List objects
   * @param values a list of NVP objects representing the available options 
   */
  @SuppressWarnings("rawtypes")
  public DiscreteDescriptor(String name, String label, String defaultValue, List values) {
    // Every element of values must be an NVP. findNVP and both input builders cast each element to
    // NVP.
    super(name, label, defaultValue);
    this.values = values;
  }
  
  /** Returns the default value, a String that represents the value of the selected NVP */
  @Override
  public String getDefaultValue() { return (String) super.getDefaultValue(); }

  /** Returns a list of NVP objects representing the available options */
  @SuppressWarnings("rawtypes")
  public List getValues() { return values; }

  /**
   * Finds a NVP for a value
   * @param value the value String
   * @return the NVP with the matching value or null
   */
  public NVP findNVP(String value) {
    // Returns null for a null list or null value. A match is made on the NVP value, not its name.
    if (values == null) return null;
    if (value == null) return null;
    for (Iterator iter = values.iterator(); iter.hasNext();) {
      NVP nvp = (NVP) iter.next();
      if (CommonUtils.isEqual(nvp.getValue(), value)) return nvp;
    }
    return null;
  }
  
  /** 
   * Creates a user input component for this setting
   * @param settings the instance specific settings where values are maintained 
   * @param disable true to disable this input component 
   */
  @SuppressWarnings("unchecked")
  public JComponent createInput(Settings settings, boolean disable) {
    JComboBox combo = ComponentFactory.createComboBox(getValues().toArray());
    combo.setFocusable(false);

    NVP nvp = findNVP(settings.getString(getName()));
    // If the stored string matches no option, the default is tried. If neither matches, the combo
    // keeps its initial selection and nothing is written until the user picks.
    if (nvp == null) nvp = findNVP(getDefaultValue());
    if (nvp != null) combo.setSelectedItem(nvp);
    final JComboBox temp = combo;
    combo.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Ignores events that leave no selection, so the setting is never cleared from Swing.
        if (temp.getSelectedIndex() < 0) return;
        NVP nvp = (NVP) temp.getSelectedItem();
        settings.setString(getName(), nvp.getValue());
      }
    });
    if (disable) combo.setEnabled(false);
    return combo;
  }

  @SuppressWarnings("unchecked")
  public Node createInputFX(Settings settings, boolean disable) {
    NVP nvp = findNVP(settings.getString(getName()));
    if (nvp == null) nvp = findNVP(getDefaultValue());
    ComboBox<NVP> combo = UiUtil.createComboBox(getValues(), nvp);
    combo.valueProperty().addListener((o, oldVal, newVal) -> {
      NVP n = newVal;
      // A cleared JavaFX combo stores null rather than leaving the old value.
      settings.setString(getName(), n == null ? null : n.getValue());
    });
    if (disable) combo.setDisable(true);
    return combo;
  }

  @SuppressWarnings("rawtypes")
  private List values;
}
