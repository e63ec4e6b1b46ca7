/*
 * A JPasswordField that adds a popup mouse listener when it is constructed.
 */
package com.melsanex.common.ui.util;

import javax.swing.JPasswordField;

public class MWPasswordField extends JPasswordField {
  public MWPasswordField() {
    addMouseListener(new PasswordFieldPopupListener(this));
  }
}
