/*
 * Describes a setting chosen from a fixed array of values, shown as a Swing JComboBox or a JavaFX
 * ComboBox. The array constructor and setInputs keep the default inside the array by falling back
 * to its first element. The single-value constructor leaves the array null and discreteValues
 * false. Both editors start from the value stored in Settings, else the default, and write each
 * selection change back to Settings under this descriptor's name.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Util;

import app.layout.UiUtil;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Setting descriptor optimized for String/Enum values selectable from a dropdown list.
 */
public class InputDescriptor extends SettingDescriptor
{
  public InputDescriptor(String id, String label, Object defaultInput)
  {
    super(id, label, defaultInput);
  	setGridWidth(2);
  }

  public InputDescriptor(String id, String label, Object[] inputs, Object defaultInput)
  {
    super(id, label, defaultInput);
    this.inputs = inputs;
    discreteValues = true;
    if (inputs != null && inputs.length > 0)
    {
      boolean found = false;
      // Membership is tested with Util.compare. If nothing matches, for example default "X" with
      // inputs {"A","B"}, the default becomes "A". Null or empty inputs skip the check and keep
      // the given default.
      for(Object o : inputs) if (Util.compare(defaultInput, o)) found = true;
      if (!found) setDefaultValue(inputs[0]);
    }
    setGridWidth(2);
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public JComponent createInput(final Settings settings, boolean isGeneralSettings)
  {
    JComboBox cb = ComponentFactory.createComboBox(inputs);
    Dimension d = cb.getPreferredSize();
    // Clamps the preferred width to 125..180 pixels: a 100-wide box grows to 125, and a 240-wide
    // one shrinks to 180 and is also capped at that maximum size.
    if (d.width < 125) cb.setPreferredSize(new Dimension(125, d.height));
        if (d.width > 180) { cb.setPreferredSize(new Dimension(180, d.height)); cb.setMaximumSize(new Dimension(180,d.height)); }
    cb.setFocusable(false);
    Object value = settings.getInput(getName());
    if (value == null) value = getDefaultValue();
    if (value != null) cb.setSelectedItem(value);
        // If still no input and did not use the default (perhaps because it wasn't valid) then select the first item
    if (cb.getSelectedItem() == null && inputs != null && inputs.length > 0) cb.setSelectedItem(inputs[0]);
        cb.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e)
      {
        // Swing fires item events for both the deselected and the newly selected entry. Each event
        // reads getSelectedItem, so the value stored last is the new selection.
        settings.setInput(getName(), cb.getSelectedItem());
      }});
        if (isGeneralSettings) cb.setEnabled(false);
        return cb;
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public Node createInputFX(final Settings settings, boolean isGeneralSettings)
  {
    ComboBox<Object> cb = UiUtil.createComboBox(inputs);
    cb.setMaxWidth(UiUtil.scale(200));
    Object inp = settings.getInput(getName());
    if (inp == null) inp = getDefaultValue();
    if (inp != null) cb.setValue(inp);
    cb.valueProperty().addListener((obs, ov, nv) -> settings.setInput(getName(), nv));
    if (isGeneralSettings) cb.setDisable(true);
    return cb;
  }

  public Object[] getInputs() { return inputs; }
  public void setInputs(Object[] inputs)
  {
    this.inputs = inputs;
    // Util.in decides membership here, and a default outside the new array is replaced by its
    // first element.
    if (inputs != null && inputs.length > 0 && !Util.in(getDefaultValue(), inputs)) setDefaultValue(inputs[0]);
  }

  public boolean isDiscreteValues() { return discreteValues; }

  private Object[] inputs = null;
  private boolean discreteValues = false;

}
