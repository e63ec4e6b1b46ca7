package com.melsanex.common.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DateTimeChooserActionListener implements ActionListener
{
  private DateTimeChooser chooser;

  DateTimeChooserActionListener(DateTimeChooser chooser) {
    this.chooser = chooser;
  }

  @Override
  public final void actionPerformed(ActionEvent ignored) {
    // Any action event is passed on to the chooser's change listeners.
    chooser.fireStateChanged();
  }
}
