/*
 * Describes a moving-average method setting chosen from the Enums.MAMethod constants. Both editors
 * build the choice list from every constant in declaration order and drop VWMA when ServiceHome
 * reports it unsupported. They start from the method stored in Settings or else the default, and
 * write each change back under this descriptor's name.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Setting descriptor optimized for MAMethod settings.
 */
public class MAMethodDescriptor extends SettingDescriptor
{
  public MAMethodDescriptor(String id, String label, Enums.MAMethod defaultMethod)
  {
    super(id, label, defaultMethod);
  }

  @Override
  public Enums.MAMethod getDefaultValue() { return (Enums.MAMethod)super.getDefaultValue(); }

  /** This is for internal use. Do not call directly! */
  @Override
  public JComponent createInput(final Settings settings, boolean isGeneralSettings)
  {
    List<Enums.MAMethod> methods = new ArrayList<Enums.MAMethod>();
    for(Enums.MAMethod m : Enums.MAMethod.values()) methods.add(m);
    // The check runs each time an editor is built, so the offered list reflects VWMA support at
    // that moment.
    if (!ServiceHome.isVwmaSupported(null))
      methods.remove(Enums.MAMethod.VWMA);
    JComboBox cb = ComponentFactory.createComboBox(methods.toArray());
    cb.setFocusable(false);
    // A stored setting takes priority over the descriptor default. The item listener below fires
    // on deselection and selection, so the final selection is stored last.
    Enums.MAMethod method = settings.getMAMethod(getName());
    if (method == null) method = getDefaultValue();
    if (method != null) cb.setSelectedItem(method);
    cb.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e)
      {
        settings.setMAMethod(getName(), (Enums.MAMethod)cb.getSelectedItem());
      }});
        if (isGeneralSettings) cb.setEnabled(false);
        return cb;
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public Node createInputFX(final Settings settings, boolean isGeneralSettings)
  {
    List<Enums.MAMethod> methods = new ArrayList<Enums.MAMethod>();
    for(Enums.MAMethod m : Enums.MAMethod.values()) methods.add(m);
    if (!ServiceHome.isVwmaSupported(null))
      methods.remove(Enums.MAMethod.VWMA);
    Enums.MAMethod method = settings.getMAMethod(getName());
    if (method == null) method = getDefaultValue();
    // UiUtil.createComboBox receives the filtered list and the initial method together.
    ComboBox<Enums.MAMethod> cb = UiUtil.createComboBox(methods, method);
    cb.valueProperty().addListener((obs, ov, nv) -> settings.setMAMethod(getName(), nv));
    if (isGeneralSettings) cb.setDisable(true);
    return cb;
  }
}
