/*
 * When an enabled, editable text field gains focus, records its caret dot and mark. It then queues
 * a CaretPositionRunnable with those values through SwingUtilities.invokeLater, so the runnable
 * runs after the current focus event has finished dispatching.
 */
package com.melsanex.common.ui.util;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MWFormattedTextField$P4uFormattedTextFocusListener extends FocusAdapter {
  protected MWFormattedTextField$P4uFormattedTextFocusListener() {
  }

  /**
   * Disabled or read-only fields are ignored; the positions are read before the deferred task is
   * queued.
   */
  @Override
  public void focusGained(final FocusEvent e) {
    JTextField ftf = (JTextField)e.getSource();
    int dot = ftf.getCaret().getDot();
    int mark = ftf.getCaret().getMark();
    if (ftf.isEnabled() && ftf.isEditable()) {
      SwingUtilities.invokeLater(new CaretPositionRunnable(this, dot, mark, ftf));
    }
  }
}
