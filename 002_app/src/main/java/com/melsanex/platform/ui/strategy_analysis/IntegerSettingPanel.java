/*
 * Edits one integer optimization setting as a SteppedRange held in the OptimizeSettings under the
 * descriptor's name. The spinners start from the stored range, or from the default value when none
 * is stored. Each value change runs save, which writes all three spinner values into that range.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui.Refreshable2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;

import javafx.geometry.Pos;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

/**
 * JavaFX row of min, max and step spinners editing the SteppedRange an optimization tries for one
 * integer setting; the counterpart of RangeEditorPanel. Every change is written to the store.
 */
final class IntegerSettingPanel extends HBox implements Refreshable2
{
  private Spinner minSpinner, maxSpinner, stepSpinner;
  private IntegerDescriptor descriptor;
  private OptimizeSettings store;

  IntegerSettingPanel(IntegerDescriptor descriptor, OptimizeSettings store)
  {
    setSpacing(spacing());
    setAlignment(Pos.CENTER_LEFT);
    this.descriptor = descriptor;
    this.store = store;
    SteppedRange range = store.getIntValue(descriptor.getName());
    int value = CommonUtils.intValue(descriptor.getDefaultValue());
    // With no stored range, min and max both start at the default value, so min equals max until
    // the user widens them.
    minSpinner = createSpinner(range == null ? value : range.getStart(), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep());
    maxSpinner = createSpinner(range == null ? value : range.getEnd(), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep());
    // The step runs from one descriptor step up to 999 of them, moving by one descriptor step;
    // with a descriptor step of 5 that is 5 to 4995 by 5.
    stepSpinner = createSpinner(range == null ? descriptor.getStep() : range.getStep(), descriptor.getStep(), descriptor.getStep() * 999, descriptor.getStep());
    getChildren().setAll(createLabel("LBL_MINIMUM"), minSpinner, createSpacer(4), createLabel("LBL_MAXIMUM"), maxSpinner,
        createSpacer(4), createLabel("LBL_STEP"), stepSpinner);
    for (Spinner s : new Spinner[] { minSpinner, maxSpinner, stepSpinner })
      s.valueProperty().addListener((o, old, n) -> save());
    // The store gets an entry even if nothing is edited.
    save();
    disableProperty().addListener((o, old, n) -> {
      minSpinner.setDisable(isDisable());
      maxSpinner.setDisable(isDisable());
      stepSpinner.setDisable(isDisable());
    });
  }

  /**
   * The first save creates the range; later saves change the stored object in place rather than
   * replacing it.
   */
  private void save()
  {
    int min = CommonUtils.toInt(minSpinner.getValue()), max = CommonUtils.toInt(maxSpinner.getValue()), step = CommonUtils.toInt(stepSpinner.getValue());
    SteppedRange range = store.getIntValue(descriptor.getName());
    if (range == null) store.setIntValue(descriptor.getName(), new SteppedRange(min, max, step));
    else
    {
      range.setStart(min);
      range.setEnd(max);
      range.setStep(step);
    }
  }
}
