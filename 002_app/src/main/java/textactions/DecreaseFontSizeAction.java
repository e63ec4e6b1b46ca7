/*
 * Steps the font size of chart items that can style text down through UiUtil.previousFontSize; it
 * is bound to the menu shortcut plus minus.
 */
package textactions;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.layout.UiUtil;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public final class DecreaseFontSizeAction extends FontAction {

  public DecreaseFontSizeAction(Object target) {
    super(target, ChartActions.DECREASE_FONT);
    addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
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
    Font newFont = f.deriveFont(UiUtil.previousFontSize(f.getSize2D()));
    item.getStyle().setFont(newFont);
  }
}
