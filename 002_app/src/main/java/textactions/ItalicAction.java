/*
 * Turns italic on or off for the font of chart items that can style text, and reports whether an
 * item's font is italic; it is bound to the platform menu shortcut plus I.
 */
package textactions;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.io.Figure2;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public final class ItalicAction extends FontAction {

  public ItalicAction(Object target) {
    super(target, ChartActions.ITALIC);
    // getMenuShortcutKeyMask gives the platform's menu modifier, so the shortcut follows the
    // platform convention.
    addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
  }

  @Override
  final protected boolean isApplicable(InteractiveItem item) {
    return item.getStyle().canStyleText();
  }

  @Override
  final protected void processItem(InteractiveItem item) {
    Figure2 style = item.getStyle();
    // Style bits are combined so the other bits survive: with BOLD (1) set, adding ITALIC (2)
    // gives 3, and clearing ITALIC from 3 leaves 1.
    int s = style.getFont().getStyle();
    if (isCheckable()) s |= Font.ITALIC;
    else s &= ~Font.ITALIC;
    // deriveFont with an int argument replaces only the style and keeps the family and size.
    style.setFont(style.getFont().deriveFont(s));
  }

  @Override
  final protected boolean isItemEnabled(InteractiveItem item) {
    Font f = item.getStyle().getFont();
    // An item with no font counts as not italic.
    if (f == null) return false;
    if (f.isItalic()) return true;
    return false;
  }
}
