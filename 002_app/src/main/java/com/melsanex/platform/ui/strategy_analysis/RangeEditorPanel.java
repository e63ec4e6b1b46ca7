/*
 * Edits one integer optimisation parameter as a min/max/step range using three spinners in a row.
 * The spinners start from the range stored in OptimizeSettings under the descriptor's name, or
 * from the descriptor's default if none is stored. The constructor ends by calling saveValues, and
 * RangeChangeListener calls it on each spinner change. saveValues writes the three values into the
 * stored SteppedRange and creates that range if it is missing.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Panel which provides an editor for an integer stepped value range.
 *
 */

public final class RangeEditorPanel extends JPanel
{
  public RangeEditorPanel(IntegerDescriptor descriptor, OptimizeSettings rangeStore)
  {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    this.rangeStore = rangeStore;
    this.descriptor = descriptor;
    // Min and max both start at the default, stay within the descriptor's bounds and move by its
    // step.
    minSpinner = new JSpinner(new SpinnerNumberModel(CommonUtils.intValue(descriptor.getDefaultValue()), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep()));
    maxSpinner = new JSpinner(new SpinnerNumberModel(CommonUtils.intValue(descriptor.getDefaultValue()), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep()));
    // The step spinner runs from one step to 999 steps in step increments; for example, step 5
    // gives 5 to 4995.
    stepSpinner = new JSpinner(new SpinnerNumberModel(descriptor.getStep(), descriptor.getStep(), descriptor.getStep() * 999, descriptor.getStep()));
    SteppedRange range = this.rangeStore.getIntValue(descriptor.getName());
    if (range != null)
    {
      minSpinner.setValue(range.getStart());
      maxSpinner.setValue(range.getEnd());
      stepSpinner.setValue(range.getStep());
    }
    // Listeners are attached only after the stored values are loaded, so loading them triggers no
    // save.
    RangeChangeListener listener = new RangeChangeListener(this);
    minSpinner.addChangeListener(listener);
    maxSpinner.addChangeListener(listener);
    stepSpinner.addChangeListener(listener);
    removeAll();
    add(ComponentFactory.createLabel(Messages.getString("LBL_MINIMUM"), false));
    add(Box.createHorizontalStrut(5));
    add(minSpinner);
    add(Box.createHorizontalStrut(5));
    add(ComponentFactory.createLabel(Messages.getString("LBL_MAXIMUM"), false));
    add(Box.createHorizontalStrut(5));
    add(maxSpinner);
    add(Box.createHorizontalStrut(5));
    add(ComponentFactory.createLabel(Messages.getString("LBL_STEP"), false));
    add(Box.createHorizontalStrut(5));
    add(stepSpinner);
    // Makes sure OptimizeSettings holds a range for this parameter even if the user never touches
    // a spinner.
    saveValues();
  }

  @Override
  public final void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    minSpinner.setEnabled(enabled);
    maxSpinner.setEnabled(enabled);
    stepSpinner.setEnabled(enabled);
  }

  private int minValue()
  {
    return CommonUtils.toInt(minSpinner.getValue());
  }

  private int maxValue()
  {
    return CommonUtils.toInt(maxSpinner.getValue());
  }

  private int stepValue()
  {
    return CommonUtils.toInt(stepSpinner.getValue());
  }

  final void saveValues()
  {
    SteppedRange range = rangeStore.getIntValue(descriptor.getName());
    if (range == null)
    {
      range = new SteppedRange(minValue(), maxValue(), stepValue());
      rangeStore.setIntValue(descriptor.getName(), range);
    }
    // The stored range is changed in place, so every holder of that SteppedRange sees the new
    // values. Each setter also clears the range's cached value list.
    range.setStart(minValue());
    range.setEnd(maxValue());
    range.setStep(stepValue());
  }

  private JSpinner minSpinner, maxSpinner, stepSpinner;
  private IntegerDescriptor descriptor;
  private OptimizeSettings rangeStore;
}
