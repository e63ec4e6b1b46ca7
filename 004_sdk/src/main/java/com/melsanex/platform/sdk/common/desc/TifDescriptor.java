package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;

import app.layout.UiUtil;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/** Setting descriptor for the time in force of a strategy's orders. */
public class TifDescriptor extends SettingDescriptor
{
  public TifDescriptor(String id, String label, Enums.TIF defaultTif)
  {
    super(id, label, defaultTif);
  }

  @Override
  public Enums.TIF getDefaultValue() { return (Enums.TIF)super.getDefaultValue(); }

  /** This is for internal use. Do not call directly! */
  @Override
  public JComponent createInput(Settings settings, boolean isGeneralSettings)
  {
    JComboBox cb = ComponentFactory.createComboBox(Enums.TIF.values());
    cb.setFocusable(false);
    Enums.TIF tif = settings.getTIF(getName());
    if (tif != null) cb.setSelectedItem(tif);
    // Added after the first selection, so showing the value does not write it back.
    cb.addItemListener(e -> settings.setTIF(getName(), (Enums.TIF)cb.getSelectedItem()));
    if (isGeneralSettings) cb.setEnabled(false);
    return cb;
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public Node createInputFX(Settings settings, boolean isGeneralSettings)
  {
    ComboBox<Enums.TIF> cb = UiUtil.createComboBox(Enums.TIF.values(), settings.getTIF(getName()));
    cb.valueProperty().addListener((obs, ov, nv) -> settings.setTIF(getName(), nv));
    if (isGeneralSettings) cb.setDisable(true);
    return cb;
  }
}
