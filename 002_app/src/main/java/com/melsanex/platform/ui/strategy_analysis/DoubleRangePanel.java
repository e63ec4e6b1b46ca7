/*
 * Swing row of three spinners (minimum, maximum, step) that edits one DoubleRange kept in
 * OptimizeSettings under the descriptor's name. The constructor seeds the spinners from the
 * descriptor, replaces those seeds with a stored range when one exists, then saves; afterwards
 * SpinnerChangeListener calls saveValues on every spinner change, so the stored range follows the
 * spinners.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class DoubleRangePanel extends JPanel
{
  private JSpinner minSpinner, maxSpinner, stepSpinner;
  private DoubleDescriptor descriptor;
  private OptimizeSettings store;

  public DoubleRangePanel(DoubleDescriptor descriptor, OptimizeSettings store)
  {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    this.store = store;
    this.descriptor = descriptor;
    double value = CommonUtils.toDouble(descriptor.getDefaultValue());
    double min = descriptor.getMinValue();
    double max = descriptor.getMaxValue();
    double step = descriptor.getStep();
    // The default is clamped into the descriptor's bounds because SpinnerNumberModel rejects a
    // value outside [min, max]; with default 0, min 1 and max 10 both spinners start at 1.
    if (value < min) value = min;
    if (value > max) value = max;
    minSpinner = new JSpinner(new SpinnerNumberModel(value, min, max, step));
    maxSpinner = new JSpinner(new SpinnerNumberModel(value, min, max, step));
    // The step spinner runs from one step to 999 steps in increments of one step; with step 0.5 it
    // allows 0.5 to 499.5.
    stepSpinner = new JSpinner(new SpinnerNumberModel(step, step, step*999, step));
    
    // Stored values are applied before the change listeners are attached, so loading them triggers
    // no save.
    DoubleRange range = this.store.getDoubleValue(descriptor.getName());
    if (range != null)
    {
      minSpinner.setValue(range.getStart());
      maxSpinner.setValue(range.getEnd());
      stepSpinner.setValue(range.getStep());
    }
    SpinnerChangeListener listener = new SpinnerChangeListener(this);
    minSpinner.addChangeListener(listener);
    maxSpinner.addChangeListener(listener);
    stepSpinner.addChangeListener(listener);
    removeAll();
    add(ComponentFactory.createLabel(Messages.getString("LBL_MINIMUM"), false));
    add(Box.createHorizontalStrut(2));
    add(minSpinner);
    add(Box.createHorizontalStrut(4));
    add(ComponentFactory.createLabel(Messages.getString("LBL_MAXIMUM"), false));
    add(Box.createHorizontalStrut(2));
    add(maxSpinner);
    add(Box.createHorizontalStrut(4));
    add(ComponentFactory.createLabel(Messages.getString("LBL_STEP"), false));
    add(Box.createHorizontalStrut(2));
    add(stepSpinner);
    // Creates the store entry when none exists, so just opening the panel records the default
    // range.
    saveValues();
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    minSpinner.setEnabled(enabled);
    maxSpinner.setEnabled(enabled);
    stepSpinner.setEnabled(enabled);
  }

  private double getMin() { return CommonUtils.toDouble(minSpinner.getValue()); }
  private double getMax() { return CommonUtils.toDouble(maxSpinner.getValue()); }
  private double getStep() { return CommonUtils.toDouble(stepSpinner.getValue()); }
  
  void saveValues()
  {
    // An existing range object is updated in place; otherwise a new one is built from the spinners
    // and registered under the descriptor's name.
    DoubleRange range = store.getDoubleValue(descriptor.getName());
    if (range == null)
    {
      range = new DoubleRange(getMin(), getMax(), getStep());
      store.setDoubleValue(descriptor.getName(), range);
    }
    range.setStart(getMin());
    range.setEnd(getMax());
    range.setStep(getStep());
  }
}
