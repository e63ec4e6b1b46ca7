/*
 * Steps the font size of chart items that can style text up through UiUtil.nextFontSize; the menu
 * shortcut works with either the plus or the equals key.
 */
package textactions;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.layout.UiUtil;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public final class IncreaseFontSizeAction extends FontAction {

  public IncreaseFontSizeAction(Object target) {
    super(target, ChartActions.INCREASE_FONT);
    addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    // VK_EQUALS is registered too, because on many keyboards plus shares the equals key and needs
    // Shift.
    addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
  }

  @Override
  final protected boolean isApplicable(InteractiveItem item) {
    return item.getStyle().canStyleText();
  }

  @Override
  final protected void processItem(InteractiveItem item) {
    // The font is used without a null check, so applicable items must have a font.
    Font f = item.getStyle().getFont();
    // getSize2D keeps a fractional size, so the step starts from the exact current size.
    Font newFont = f.deriveFont(UiUtil.nextFontSize(f.getSize2D()));
    item.getStyle().setFont(newFont);
  }
}
