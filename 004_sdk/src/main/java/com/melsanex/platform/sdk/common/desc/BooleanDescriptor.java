package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.Settings;

import app.layout.UiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/** Input descriptor for Yes/No or True/False (boolean) values */
public class BooleanDescriptor extends SettingDescriptor {
  /** 
   * Constructor
   * @param name the input unique name
   * @param label the label to display
   * @param defaultValue the default value
   */
  public BooleanDescriptor(String name, String label, Boolean defaultValue) {
    // This constructor always creates the setting as enabled.
    super(name, label, defaultValue, true);
  }
  
  /** 
   * Constructor 
   * @param name the input unique name
   * @param label the label to display
   * @param defaultValue the default value
   * @param enabled the enabled flag
   */
  public BooleanDescriptor(String name, String label, Boolean defaultValue, boolean enabled) {
    super(name, label, defaultValue, enabled);
  }

  /**
   * This constructor also sets the grid width; the other constructors keep the inherited width.
   */
  public BooleanDescriptor(String name, String label, Boolean defaultValue, boolean enabled, int gridWidth) {
    super(name, label, defaultValue, enabled);
    setGridWidth(gridWidth);
  }
  
  /** Returns the default value for this input */
  @Override
  public Boolean getDefaultValue() { return (Boolean)super.getDefaultValue(); }
  
  /** 
   * Creates a user input component for this setting
   * @param settings the instance specific settings where values are maintained 
   * @param disable true to disable this input component 
   */
  public JComponent createInput(final Settings settings, boolean disable) {
    final JCheckBox cb = ComponentFactory.createCheckBox("");
    // When no separate label is shown, the label text goes on the checkbox itself.
    if (!isShowLabel()) cb.setText(getLabel());

    Boolean val = settings.getBoolean(getName());
    // A stored value takes priority. The default is unboxed otherwise, so it must not be null when
    // nothing is stored.
    if (val != null) cb.setSelected(val);
    else cb.setSelected(getDefaultValue());
    cb.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        settings.setBoolean(getName(), cb.isSelected());
      }
    });
    if (disable) cb.setEnabled(false);
    return cb;
  }

  public Node createInputFX(final Settings settings, boolean disable) {
    final CheckBox cb = UiUtil.createCheckBox(!isShowLabel() ? getLabel():"", settings.getBoolean(getName(), getDefaultValue()));
    cb.setOnAction(ae -> settings.setBoolean(getName(), cb.isSelected()));
    if (disable) cb.setDisable(true);
    return cb;
  }
}
