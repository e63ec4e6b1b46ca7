/*
 * Commits the picker's pending edit on every change event it receives.
 */
package com.melsanex.common.ui.util;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DateTimePickerCommitListener implements ChangeListener {

  private DateTimePicker picker;

  DateTimePickerCommitListener(DateTimePicker picker) {
    this.picker = picker;
  }

  @Override
  public final void stateChanged(ChangeEvent arg0) {
    // Any failure of commitEdit is printed and swallowed, so the change event never throws back
    // into its sender.
    try {
      picker.commitEdit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
