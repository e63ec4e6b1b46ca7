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
    // Any action event makes the chooser recompute its value.
    DateTimeChooser.refreshValue(chooser);
  }
}
