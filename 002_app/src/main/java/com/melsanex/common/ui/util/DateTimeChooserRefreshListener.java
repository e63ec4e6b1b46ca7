/*
 * Refreshes the chooser's enabled state on every change it hears, then passes the change on to the
 * chooser's listeners.
 */
package com.melsanex.common.ui.util;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DateTimeChooserRefreshListener implements ChangeListener
{
  private DateTimeChooser chooser;
  DateTimeChooserRefreshListener(DateTimeChooser chooser) {
    this.chooser = chooser;
  }

  @Override
  public final void stateChanged(ChangeEvent evt) {
    // Enabled state is updated before the listeners are told.
    chooser.updateEnabledState();
    chooser.fireStateChanged();
  }
}
