/*
 * Swing twin of BooleanOptionsBox: two check boxes seeded from the list stored under the
 * descriptor's name. Each item event rebuilds that list through save and writes it back to the
 * OptimizeSettings.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Swing pair of check boxes choosing which values (true, false or both) an optimization tries for
 * one boolean setting. With nothing stored, only the default value is checked.
 */
final class BooleanOptionsPanel extends JPanel
{
  private JCheckBox trueBox, falseBox;
  private BooleanDescriptor descriptor;
  private OptimizeSettings store;

  BooleanOptionsPanel(BooleanDescriptor descriptor, OptimizeSettings store)
  {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    this.descriptor = descriptor;
    this.store = store;
    List values = store.getBooleanValue(descriptor.getName());
    boolean def = CommonUtils.toBoolean(descriptor.getDefaultValue());
    // Example: default true and an empty stored list tick True and leave False clear; a stored
    // [TRUE, FALSE] ticks both.
    trueBox = new JCheckBox(Messages.getString("LBL_TRUE"), CommonUtils.isEmpty(values) ? def : values.contains(Boolean.TRUE));
    falseBox = new JCheckBox(Messages.getString("LBL_FALSE"), CommonUtils.isEmpty(values) ? !def : values.contains(Boolean.FALSE));
    trueBox.setOpaque(false);
    falseBox.setOpaque(false);
    // The listeners are added after the boxes are built with their starting state, so construction
    // fires no save; the explicit call below writes that state.
    trueBox.addItemListener(e -> save());
    falseBox.addItemListener(e -> save());
    add(trueBox);
    add(falseBox);
    save();
  }

  /**
   * Swing does not pass a container's enabled flag to its children, so both boxes are switched
   * here.
   */
  @Override
  public final void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    trueBox.setEnabled(enabled);
    falseBox.setEnabled(enabled);
  }

  private void save()
  {
    List values = new ArrayList();
    if (trueBox.isSelected()) values.add(Boolean.TRUE);
    if (falseBox.isSelected()) values.add(Boolean.FALSE);
    store.setBooleanValue(descriptor.getName(), values);
  }
}
