/*
 * Turns bold on or off for the font of chart items that can style text, and reports whether an
 * item's font is bold; it is bound to the platform menu shortcut plus B.
 */
package textactions;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.io.Figure2;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public final class BoldAction extends FontAction {

  public BoldAction(Object target) {
    super(target, ChartActions.BOLD);
    // getMenuShortcutKeyMask gives the platform's menu modifier, so the shortcut follows the
    // platform convention.
    addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_B, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
  }

  @Override
  final protected boolean isApplicable(InteractiveItem item) {
    return item.getStyle().canStyleText();
  }

  @Override
  final protected void processItem(InteractiveItem item) {
    Figure2 style = item.getStyle();
    // Style bits are combined so the other bits survive: with ITALIC (2) set, adding BOLD (1)
    // gives 3, and clearing BOLD from 3 gives back 2.
    int s = style.getFont().getStyle();
    if (isCheckable()) s |= Font.BOLD;
    else s &= ~Font.BOLD;
    // deriveFont with an int argument replaces only the style and keeps the family and size.
    style.setFont(style.getFont().deriveFont(s));
  }

  @Override
  final protected boolean isItemEnabled(InteractiveItem item) {
    Font f = item.getStyle().getFont();
    // An item with no font counts as not bold.
    if (f == null) return false;
    if (f.isBold()) return true;
    return false;
  }
}
