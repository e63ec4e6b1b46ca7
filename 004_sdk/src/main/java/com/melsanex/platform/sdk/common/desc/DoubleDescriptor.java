package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.Settings;

import app.ui.PriceFormatter2;

import app.layout.UiUtil;

import java.awt.Dimension;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Spinner;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.text.DefaultFormatterFactory;

/** Input descriptor for Double values */
public class DoubleDescriptor extends SettingDescriptor {
  /** 
   * Constructor
   * @param name the input unique name
   * @param label the label to display
   * @param defaultValue the default value
   * @param minValue the minimum input value
   * @param maxValue the maximum input value
   * @param step the amount to increment or decrement by when using the spinner 
   */
  public DoubleDescriptor(String name, String label, double defaultValue, double minValue, double maxValue, double step) {
    super(name, label, defaultValue);
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.step = step;
    // Swaps reversed bounds, so min=10, max=2 becomes the range 2..10.
    if (minValue > maxValue) {
      double tmp = maxValue;
      maxValue = minValue;
      minValue = tmp;
      this.minValue = minValue;
      this.maxValue = maxValue;
    }
    // Keeps the default inside the range. For example, 15 with the range 2..10 becomes 10.
    if (defaultValue < minValue) setDefaultValue(minValue);
    else if (defaultValue > maxValue) setDefaultValue(maxValue);
  }

  /** Returns the default value for this input */
  @Override
  public Double getDefaultValue() { return (Double)super.getDefaultValue(); }

  /** 
   * Creates a user input component for this setting
   * @param settings the instance specific settings where values are maintained 
   * @param disable true to disable this input component 
   */
  public JComponent createInput(final Settings settings, boolean disable) {
    double val = CommonUtils.toDouble(getDefaultValue());
    double min = getMinValue();
    double max = getMaxValue();
    // Clamps again because the spinner model takes the default as its starting value within min
    // and max.
    if (val < min) val = min;
    if (val > max) val = max;
    final JSpinner spinner = new JSpinner(new SpinnerNumberModel(val, min, max, getStep()));
    
    // The formatter is built from the step, so the text field matches the spinner increment.
    PriceFormatter2 df = new PriceFormatter2(getStep());
    DefaultFormatterFactory factory = new DefaultFormatterFactory(df);
    ((JSpinner.NumberEditor) spinner.getEditor()).getTextField().setFormatterFactory(factory);
    
    Double dVal = settings.getDouble(getName());
    // Fractional steps get a field 8 pixels wider than its preferred width.
    if (getStep() < 1.0) {
      Dimension d = new Dimension(spinner.getPreferredSize().width + 8, spinner.getPreferredSize().height);
      spinner.setMinimumSize(d);
      spinner.setPreferredSize(d);
    }
    // A stored value replaces the clamped default after the model is built. The listener is added
    // afterwards, so this does not write back to settings.
    if (dVal != null) spinner.setValue(dVal);
    spinner.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        settings.setDouble(getName(), CommonUtils.toDouble(spinner.getValue()));
      }
    });
    if (disable) spinner.setEnabled(false);
    return spinner;
  }

  @Override
  public Node createInputFX(Settings settings, boolean disable) {
    // The stored value takes priority, and the default is used when nothing is stored.
    double val = settings.getDouble(getName(), CommonUtils.toDouble(getDefaultValue()));
    Spinner spinner = UiUtil.createSpinner(val, getMinValue(), getMaxValue(), getStep());
    spinner.setPrefWidth(UiUtil.scale(80));
    spinner.valueProperty().addListener((ChangeListener) (v, o, n) -> settings.setDouble(getName(), CommonUtils.toDouble(n)));
    if (disable) spinner.setDisable(true);
    return spinner;
  }

  public double getMinValue() { return minValue; }
  public double getMaxValue() { return maxValue; }
  public double getStep() { return step; }
  
  private double minValue, maxValue, step;
}
