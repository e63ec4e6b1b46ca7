/*
 * A JTextField, with optional column count, that adds a popup mouse listener in both constructors.
 */
package com.melsanex.common.ui.util;

import javax.swing.JTextField;

public class MWTextField extends JTextField {
  public MWTextField() {
    super();
    installMouseListener();
  }

  public MWTextField(int cols) {
    super(cols);
    installMouseListener();
  }

  private void installMouseListener() {
    addMouseListener(new TextFieldPopupListener(this));
  }
}
