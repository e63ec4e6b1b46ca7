/*
 * Describes an integer setting bounded by a minimum, maximum and step, edited with a Swing
 * JSpinner or a JavaFX Spinner. The constructor orders the bounds and clamps the default into
 * them, and getDefaultValue converts the stored default through CommonUtils.toInteger. Each editor
 * writes every value change back to Settings as an Integer under this descriptor's name.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.Settings;

import app.layout.UiUtil;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Setting descriptor optimized for Integer settings.
 */
public class IntegerDescriptor extends SettingDescriptor
{
  public IntegerDescriptor(String id, String label, int defValue, int minValue, int maxValue, int step)
  {
    super(id, label, defValue);
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.step = step;

    // make sure defaultValue is valid
    int tmp;
    if (minValue > maxValue)
    {
      tmp = maxValue;
      maxValue = minValue;
      minValue = tmp;
      this.minValue = minValue;
      this.maxValue = maxValue;
    }
    // Example: min 10, max 1 and default 20 become min 1, max 10 and default 10; a default of -5
    // would become 1.
    if (defValue < minValue) setDefaultValue(minValue);
    else if (defValue > maxValue) setDefaultValue(maxValue);
  }

  @Override
  public Integer getDefaultValue() { return CommonUtils.toInteger(super.getDefaultValue()); }

  /** This is for internal use. Do not call directly! */
  @Override
  public JComponent createInput(Settings settings, boolean isGeneralSettings)
  {
    // SpinnerNumberModel rejects an initial value outside min..max, which the clamped default
    // avoids; a value stored in Settings then replaces it.
    JSpinner spinner = new JSpinner(new SpinnerNumberModel(getDefaultValue().intValue(), getMinValue(), getMaxValue(), getStep()));
    Integer value = settings.getInteger(getName());
    if (value != null) spinner.setValue(value);
    spinner.addChangeListener(new ChangeListener(){
      @Override
                    public void stateChanged(final ChangeEvent e)
      {
        settings.setInteger(getName(), (Integer)spinner.getValue());
      }});
        if (isGeneralSettings) spinner.setEnabled(false);
        return spinner;
  }

  /** This is for internal use. Do not call directly! */
  @Override
  public Node createInputFX(Settings settings, boolean isGeneralSettings)
  {
    Integer value = settings.getInteger(getName());
    // Here the stored value is chosen before the spinner is built, so it becomes the spinner's
    // initial value.
    if (value == null) value = getDefaultValue();
    Spinner<Integer> spinner = UiUtil.createSpinner(value, getMinValue(), getMaxValue(), getStep());
    // The InvalidationListener cast selects the one-argument listener overload. The value is
    // normalised with CommonUtils.toInteger before it is stored.
    spinner.valueProperty().addListener((InvalidationListener) o -> settings.setInteger(getName(), CommonUtils.toInteger(spinner.getValue())));
    spinner.setPrefWidth(UiUtil.scale(80));
    GridPane.setFillWidth(spinner, false);
    if (isGeneralSettings) spinner.setDisable(true);
    return spinner;
  }

  public int getMinValue() { return minValue; }
  public int getMaxValue() { return maxValue; }
  public int getStep() { return step; }


  private int minValue;
  private int maxValue;
  private int step;
}
