/*
 * A date picker whose popup can show a time row under the month view, so the committed date also
 * carries an hour and a minute. getLinkPanel builds the time panel and its spinner on first use,
 * and resets the spinner from the date on every call. commitEdit copies the spinner's hour and
 * minute into the date before the normal commit. cancelEdit sets the spinner back to match the
 * date.
 */
package com.melsanex.common.ui.util;

import java.awt.Color;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.calendar.SingleDaySelectionModel;

import app.layout.UiUtil;
import picker.CalendarMonthViewUI;
import picker.DatePickerUI;

public class DateTimePicker extends JXDatePicker {

  public DateTimePicker(Date date) {
    this();
    setDate(date);
  }
  
  public DateTimePicker() {
    JXMonthView monthView = new JXMonthView();
    monthView.setZoomable(true);
    monthView.setTraversable(true);
    monthView.setUI(new CalendarMonthViewUI());
    monthView.setSelectionModel(new SingleDaySelectionModel());
    setMonthView(monthView);
    setUI(new DatePickerUI());
  }

  @Override
  public void commitEdit() throws ParseException {
    Date date = getDate();
    // Until the popup has built the spinner, the date is committed unchanged.
    if (date != null && timeSpinner != null) {
      Date time = (Date)timeSpinner.getValue();
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTime(time);

      GregorianCalendar gc2 = new GregorianCalendar();
      gc2.setTime(date);
      // Keeps the picked day, takes the hour and minute from the spinner and zeroes seconds and
      // milliseconds, all in the default zone. Example: a spinner at 14:35:20 gives the picked day
      // at 14:35:00.000.
      gc2.set(Calendar.HOUR_OF_DAY, gc.get(Calendar.HOUR_OF_DAY));
      gc2.set(Calendar.MINUTE, gc.get(Calendar.MINUTE));
      gc2.set(Calendar.SECOND, 0);
      gc2.set(Calendar.MILLISECOND, 0);
      this.setDate(gc2.getTime());
    }
    super.commitEdit();
  }

  @Override
  public void cancelEdit() {
    super.cancelEdit();
    // Once the date is restored, the spinner is reset to match it.
    syncTimeSpinner();
  }

  @Override
  public JPanel getLinkPanel() {
    // With the time row off, the inherited link panel is used as it is.
    if (!timeEnabled) return super.getLinkPanel();
    // The inherited panel is still requested but not returned; the time panel takes its place.
    super.getLinkPanel();

    // Built once and reused on later calls.
    if (timePanel == null) {
      JPanel timePanel = new JPanel();
      timePanel.setLayout(new FlowLayout());
      timeSpinner = UiUtil.createSpinner(new SpinnerDateModel());
      // Falls back to the locale's short time style when no format has been set.
      if (timeFormat == null) timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
      updateTimeFormat();

      JLabel lbl = new JLabel("Time: ");
      lbl.setForeground(Color.BLACK);
      timePanel.add(lbl);
      timePanel.add(timeSpinner);
      timePanel.setBackground(Color.WHITE);
      this.timeSpinner.addChangeListener(new DateTimePickerCommitListener(this));
      this.timePanel = timePanel;
    }
    // Reset on every call, so the spinner shows the time of the current date.
    syncTimeSpinner();
    return timePanel;
  }

  private void updateTimeFormat() {
    // Before the spinner exists the format is only stored, and getLinkPanel applies it when
    // building.
    if (timeSpinner == null) return;
    
    // The spinner must use a DefaultEditor whose formatter factory has a DateFormatter as its
    // default, or these casts fail.
    JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)timeSpinner.getEditor();
    JFormattedTextField tf = editor.getTextField();
    DefaultFormatterFactory formatter = (DefaultFormatterFactory)tf.getFormatterFactory();
    DateFormatter dateFormatter = (DateFormatter)formatter.getDefaultFormatter();
    dateFormatter.setFormat(timeFormat);
  }
  
  private void syncTimeSpinner() {
    Date date = getDate();
    if (date != null && timeSpinner != null) timeSpinner.setValue(date);
  }

  public final void setTimeFormat(DateFormat timeFormat) {
    this.timeFormat = timeFormat;
    updateTimeFormat();
  }

  private JPanel timePanel;
  private JSpinner timeSpinner;
  private boolean timeEnabled = true;
  /**
   * Null until it is set or given a default in getLinkPanel.
   */
  private DateFormat timeFormat;

  /** Whether the popup shows the time row under the month view. */
  public final void setTimeVisible(boolean visible) {
    // Read on each getLinkPanel call; turning it off later brings back the inherited panel, while
    // the built time panel is kept for reuse.
    timeEnabled = visible;
  }

  public final void disableTime(boolean flag) {
    timeEnabled = false;
  }
}
