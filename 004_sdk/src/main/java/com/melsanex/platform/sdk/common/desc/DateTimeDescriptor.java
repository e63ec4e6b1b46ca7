package com.melsanex.platform.sdk.common.desc;

import app.ui.settings.DateTimeSettingsPanel;

import com.melsanex.common.ui.util.DateTimeChooser;
import com.melsanex.common.ui.util.DateTimePicker;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.scene.Node;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Input descriptor that allows a user to enter a date or date/time combination */
public class DateTimeDescriptor extends SettingDescriptor {
  
  /**
   * The descriptor is date-only by default, so the 3-argument constructor gives a date picker with
   * no time.
   */
  private boolean dateOnly = true;

  /** 
   * Constructor
   * @param name the input unique name
   * @param label the label to display
   * @param defaultValue the default time in milliseconds since the epoch (new Date(defaultValue).getTime()) 
   */
  public DateTimeDescriptor(String name, String label, long defaultValue) {
    super(name, label, defaultValue);
    setGridWidth(2);
  }
  
  /** 
   * Constructor
   * @param name the input unique name
   * @param label the label to display
   * @param defaultValue the default time in milliseconds from the epoch (new Date(defaultValue).getTime())
   * @param dateOnly true if only the date (and not the time) should be supported by this input
   */
  public DateTimeDescriptor(String name, String label, long defaultValue, boolean dateOnly) {
    super(name, label, defaultValue);
    this.dateOnly = dateOnly;
    setGridWidth(2);
  }
  
  /** Returns the default time in milliseconds since the epoch (or Date.getTime()) */
  @Override
  public Long getDefaultValue() { return (Long)super.getDefaultValue(); }

  /** Sets the date only flag with false meaning date and time should be supported by this input */
  public void setDateOnly(boolean dateOnly) { this.dateOnly = dateOnly; }
  /** Returns the date only flag with false meaning date and time should be supported by this input */
  public boolean isDateOnly() { return dateOnly; }

  /** 
   * Creates a user input component for this setting
   * @param settings the instance specific settings where values are maintained 
   * @param disable true to disable this input component 
   */
  public JComponent createInput(final Settings settings, boolean disable) {
    Long val = settings.getLong(getName());
    // With no stored value, the default is used. It is unboxed later, so it must be set.
    if (val == null) val = getDefaultValue();
    
    // When time is supported, a DateTimeChooser is used. Date-only mode uses the picker further
    // down.
    if (!isDateOnly()) {
      final DateTimeChooser control = new DateTimeChooser(val, isSupportsDisable());
      control.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          settings.setLong(getName(), control.getTimeInMillis());
          // The chooser can switch itself to date-only, and the descriptor flag follows it. Later
          // calls to createInput then build the date-only picker instead.
          if (control.isDateOnly() != dateOnly) dateOnly = control.isDateOnly();
        }
      });
      if (disable) control.setEnabled(false);
      return control;
    } 
    
    // The time is hidden and a single "MMM/dd/yy" format is used. The stored value is still full
    // epoch milliseconds.
    final DateTimePicker control = new DateTimePicker(new Date(val));
    control.setTimeVisible(false);
    control.setFormats(new SimpleDateFormat("MMM/dd/yy"));
    control.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { 
        settings.setLong(getName(), control.getDate().getTime());
      }
    });
    if (disable) control.setEnabled(false);
    return control;
  }

  @Override
  public Node createInputFX(Settings settings, boolean disable) { return new DateTimeSettingsPanel(this, settings, disable); }
}
