package com.melsanex.common.ui.util;

import javax.swing.JTextField;

/**
 * Text field that attaches the package's password-field popup listener.
 */
public class MWPasswordField extends JTextField {
  public MWPasswordField() {
    addMouseListener(new PasswordFieldPopupListener(this));
  }
}
