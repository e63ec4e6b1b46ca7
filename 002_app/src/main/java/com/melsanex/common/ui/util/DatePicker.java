/*
 * A date picker whose popup month view can zoom and move between months, uses CalendarMonthViewUI
 * and allows one selected day. The Date constructor sets the date only after this setup is done.
 */
package com.melsanex.common.ui.util;

import java.util.Date;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.calendar.SingleDaySelectionModel;

import picker.CalendarMonthViewUI;
import picker.DatePickerUI;

public class DatePicker extends JXDatePicker {

  public DatePicker(Date date) {
    this();
    setDate(date);
  }
  
  public DatePicker() {
    JXMonthView monthView = new JXMonthView();
    monthView.setZoomable(true);
    monthView.setTraversable(true);
    monthView.setUI(new CalendarMonthViewUI());
    monthView.setSelectionModel(new SingleDaySelectionModel());
    setMonthView(monthView);
    setUI(new DatePickerUI());
  }
}
