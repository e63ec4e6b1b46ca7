/*
 * Gives a formatted text field a right-click menu with cut, copy, paste, select-all and clear,
 * each acting on that field.
 */
package com.melsanex.common.ui.util;

import app.layout.UiUtil;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import edit.ClearAction;
import edit.CopyAction;
import edit.CutAction;
import edit.PasteAction;
import edit.SelectAllAction;

/**
 * Shows the edit popup menu on right click.
 */
final class FormattedTextFieldPopupListener extends MouseAdapter
{
  private MWFormattedTextField textField;

  FormattedTextFieldPopupListener(MWFormattedTextField textField) {
    this.textField = textField;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // Focus is requested on every click, any button, before the right-button check, so the field
    // holds focus when a menu action runs.
    this.textField.requestFocus();

    MWFormattedTextField textField = this.textField;
    MouseEvent e2 = e;

    if (SwingUtilities.isRightMouseButton(e2)) {
      // A new menu is built on each right click, so each action works on the field's current
      // state.
      JPopupMenu menu = UiUtil.createPopupMenu();
      menu.add(new CutAction(textField));
      menu.add(new CopyAction(textField));
      menu.add(new PasteAction(textField));
      menu.add(new SelectAllAction(textField));
      menu.addSeparator();
      menu.add(new ClearAction(textField));
      // The click point is converted from the event's source component into field coordinates, so
      // the menu appears at the pointer even when the listener is attached to a child component.
      Point pt = SwingUtilities.convertPoint(
        e2.getComponent(), e2.getPoint(), textField);
      menu.show(textField, pt.x, pt.y);
    }
  }
}
