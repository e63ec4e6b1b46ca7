/*
 * JavaFX row of labelled minimum, maximum and step spinners that edits the DoubleRange kept in
 * OptimizeSettings under the descriptor's name. Each spinner is seeded from the stored range when
 * one exists, otherwise from the descriptor, and the constructor ends with saveValues so the store
 * holds an entry from the start. Disabling the row is mirrored onto the three spinners.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;

import app.ui.Refreshable2;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

public final class FxDoubleRangePanel extends HBox implements Refreshable2
{
  private Spinner minSpinner, maxSpinner, stepSpinner;
  private DoubleDescriptor descriptor;
  private OptimizeSettings store;

  public FxDoubleRangePanel(DoubleDescriptor descriptor, OptimizeSettings store)
  {
    setSpacing(spacing());
    setAlignment(Pos.CENTER_LEFT);
    this.store = store;
    this.descriptor = descriptor;
    DoubleRange range = store.getDoubleValue(descriptor.getName());
    double value = CommonUtils.toDouble(descriptor.getDefaultValue());
    // Without a stored range both minimum and maximum start at the descriptor's default, bounded
    // by its minimum and maximum.
    minSpinner = createDoubleSpinner((range == null ? value : range.getStart()), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep());
    maxSpinner = createDoubleSpinner((range == null ? value : range.getEnd()), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep());
    // As in the Swing panel, the step runs from one step to 999 steps; with step 2 that is 2 to
    // 1998.
    stepSpinner = createDoubleSpinner(range == null ? descriptor.getStep() : range.getStep(), 
        descriptor.getStep(), descriptor.getStep()*999, descriptor.getStep());
    
    getChildren().setAll(
        createLabel("LBL_MINIMUM"), minSpinner, createSpacer(4),
        createLabel("LBL_MAXIMUM"), maxSpinner, createSpacer(4),
        createLabel("LBL_STEP"), stepSpinner);

    saveValues();
    // Keeps the spinners' disabled state in line with the panel whenever the panel's own disable
    // property changes.
    disableProperty().addListener((ChangeListener<? super Boolean>)(obs,oldV,newV) -> updateEnabledState());
  }

  @Override
  public final void updateEnabledState()
  {
    minSpinner.setDisable(isDisable());
    maxSpinner.setDisable(isDisable());
    stepSpinner.setDisable(isDisable());
  }

  /**
   * Reuses the stored range object when present, otherwise creates and registers one, then copies
   * all three spinner values into it.
   */
  public final void saveValues()
  {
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

  private double getMin() { return CommonUtils.toDouble(minSpinner.getValue()); }
  private double getMax() { return CommonUtils.toDouble(maxSpinner.getValue()); }
  private double getStep() { return CommonUtils.toDouble(stepSpinner.getValue()); }
}
