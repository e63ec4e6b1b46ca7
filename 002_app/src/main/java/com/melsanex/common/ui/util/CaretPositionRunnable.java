package com.melsanex.common.ui.util;

import javax.swing.JTextField;

/**
 * Moves the caret to the start position when no text is selected.
 */
final class CaretPositionRunnable implements Runnable {
  private int start;
  private int end;
  private JTextField textField;

  CaretPositionRunnable(MWFormattedTextField$P4uFormattedTextFocusListener focusListener, int start, int end, JTextField textField) {
    this.start = start;
    this.end = end;
    this.textField = textField;
  }

  @Override
  public final void run() {
    // Moves the caret only when nothing is selected, so an existing selection range is kept.
    if (start == end) {
      textField.getCaret().setDot(start);
    }
  }
}
