package com.melsanex.common.ui.util;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DateTimeChooserChangeListener implements ChangeListener
{
  private DateTimeChooser chooser;

  DateTimeChooserChangeListener(DateTimeChooser chooser) {
    this.chooser = chooser;
  }

  @Override
  public final void stateChanged(ChangeEvent evt) {
    // Any state change is passed on to the chooser's change listeners.
    chooser.fireStateChanged();
  }
}
