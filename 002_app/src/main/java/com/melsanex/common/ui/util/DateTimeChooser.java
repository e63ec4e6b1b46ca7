/*
 * Lets the user pick a point in time as epoch milliseconds, split into a date picker and a
 * time-of-day spinner, with an optional checkbox that switches the value off. Both setMillis and
 * getMillis use -1 for unchecked. Days start at midnight in the chosen time zone, or in the
 * default zone when none is set. The spinner holds only the offset into the day, in UTC. Change
 * listeners are stored here and notified through fireStateChanged.
 */
package com.melsanex.common.ui.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXDatePicker;

import app.layout.UiUtil;
import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;

public class DateTimeChooser extends JPanel {

  private JXDatePicker datePicker;
  private JSpinner timeSpinner;
  private JCheckBox enabledBox;
  /**
   * A raw list of ChangeListener without duplicates, read by fireStateChanged.
   */
  List listeners = new ArrayList();
  private TimeZone timeZone;
  /**
   * Decides whether buildLayout adds the checkbox; the checkbox is created and starts checked
   * either way.
   */
  private boolean showEnabledBox = false;

  public DateTimeChooser() {
    buildLayout();
  }

  public DateTimeChooser(long millis, boolean checkBox) {
    // Must be set before buildLayout, which reads it; setMillis in turn needs the widgets that
    // buildLayout creates.
    showEnabledBox = checkBox;
    buildLayout();
    setMillis(millis);
  }

  public final void setChecked(boolean checked) {
    enabledBox.setSelected(checked);
    updateEnabledState();
  }

  public final void setMillis(long millis) {
    // -1 unchecks the box and disables both fields but keeps their values. This also happens when
    // the box is hidden, and getMillis then returns -1.
    if (millis == -1) {
      enabledBox.setSelected(false);
      updateEnabledState();
      return;
    }
    datePicker.setDate(new Date(millis));
    // The offset into the day in the effective zone, stored as that many ms after epoch in the UTC
    // spinner. Example: 09:30 gives 34,200,000.
    long time = CommonUtils.timeOfDayMillis(millis, getEffectiveTimeZone());
    // Offsets below 0 or beyond one day fall back to midnight.
    if (time < 0) time = 0;
    if (time > CommonUtils.MILLIS_PER_DAY) time = 0;
    timeSpinner.setValue(new Date(time));
  }

  public final long getMillis() {
    if (!enabledBox.isSelected()) return -1;
    long time = ((Date)timeSpinner.getValue()).getTime();
    if (time < 0 || time > CommonUtils.MILLIS_PER_DAY) time = 0;
    // Midnight of the picked day in the effective zone plus the spinner offset, for example the
    // day start + 34,200,000 for 09:30.
    long millis = CommonUtils.dayStartMillis(datePicker.getDate(), getEffectiveTimeZone());
    return millis + time;
  }

  /** The chosen date and time in epoch milliseconds, -1 while unchecked (same as getMillis). */
  public final long getTimeInMillis() { return getMillis(); }

  /** True while only the date can be chosen, i.e. the time field is not shown. */
  public final boolean isDateOnly() { return !timeSpinner.isVisible(); }

  public final void setTimeZone(TimeZone timeZone) {
    // The picker and the millis conversion both switch to the new zone.
    datePicker.setTimeZone(timeZone);
    this.timeZone = timeZone;

    // reset the date so that the displayed time gets updated
    Date date = datePicker.getDate();
    datePicker.setDate(new Date(0));
    // With no date picked, the picker gets the current time plus one day.
    if (date == null) date = new Date(System.currentTimeMillis() + CommonUtils.MILLIS_PER_DAY);
    datePicker.setDate(date);
  }

  private TimeZone getEffectiveTimeZone() {
    // A null zone means the JVM default zone.
    if (timeZone == null) return TimeZone.getDefault();
    return timeZone;
  }

  private void buildLayout() {
    this.setLayout(new GridBagLayout());
    this.setOpaque(false);
    datePicker = new JXDatePicker();
    // The spinner works in UTC, so its value is the plain offset into the day, whatever zone is
    // chosen.
    timeSpinner = UiUtil.createTimeSpinner(TimeZone.getTimeZone("UTC"));
    enabledBox = new JCheckBox(CommonErrors.getString("LBL_ENABLED"));
    // Starts checked, so the value is on even when the box is not shown.
    enabledBox.setSelected(true);

    datePicker.addActionListener(new DateTimeChooserActionListener(this));
    timeSpinner.addChangeListener(new DateTimeChooserChangeListener(this));
    enabledBox.addChangeListener(new DateTimeChooserRefreshListener(this));

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    this.add(datePicker, gbc);
    gbc.gridx++;
    // Five pixels separate the spinner, and the checkbox, from the widget before them.
    gbc.insets.left = 5;
    this.add(timeSpinner, gbc);
    if (showEnabledBox) {
      gbc.gridx++;
      this.add(enabledBox, gbc);
    }
  }

  public final void addChangeListener(ChangeListener l) {
    // Adding the same listener twice keeps a single entry.
    if (listeners.contains(l)) { return; }
    this.listeners.add(l);
  }

  final void updateEnabledState() {
    // The checkbox follows the panel's enabled state; the picker and spinner need the panel
    // enabled and the box checked.
    enabledBox.setEnabled(isEnabled());
    datePicker.setEnabled(isEnabled() && enabledBox.isSelected());
    timeSpinner.setEnabled(isEnabled() && enabledBox.isSelected());

  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Updates the children as well, so disabling the panel disables all of them.
    updateEnabledState();
  }

  /** Notifies all registered change listeners. */
  final void fireStateChanged() {
    // Does nothing when there are no listeners; each listener gets its own event with this chooser
    // as the source.
    if (CommonUtils.isEmpty(listeners)) return;
    for (ChangeListener l : (List<ChangeListener>)listeners) {
      l.stateChanged(new ChangeEvent(this));
    }
  }

}
