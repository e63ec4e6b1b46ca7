package com.melsanex.common.ui.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Hides the dialog once the option pane's value has been set.
 */
final class OptionPaneValueListener implements PropertyChangeListener
{
  private JDialog dialog;
  private MOptionPane pane;

  OptionPaneValueListener(MOptionPane pane, JDialog dlg) {
    this.pane = pane;
    this.dialog = dlg;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent ev) {
    // Hides only on a real choice from this pane. Null and UNINITIALIZED_VALUE, set when the pane
    // resets, are ignored.
    if (dialog.isVisible() && ev.getSource() == pane &&
       ev.getPropertyName().equals(JOptionPane.VALUE_PROPERTY) &&
       ev.getNewValue() != null &&
       ev.getNewValue() != JOptionPane.UNINITIALIZED_VALUE) {

      dialog.setVisible(false);
    }
  }
}
