/*
 * A JFormattedTextField that installs the focus listener above and a popup mouse listener when it
 * is constructed.
 */
package com.melsanex.common.ui.util;

import javax.swing.JFormattedTextField;

public class MWFormattedTextField extends JFormattedTextField {
  public MWFormattedTextField() {
    addFocusListener(new MWFormattedTextField$P4uFormattedTextFocusListener());
    addMouseListener(new FormattedTextFieldPopupListener(this));
  }
}
