/*
 * Adds or removes underline on the font of chart items that can style text through UiUtil; it is
 * bound to the menu shortcut plus U.
 */
package textactions;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.layout.UiUtil;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public final class UnderlineAction extends FontAction {

  public UnderlineAction(Object target) {
    super(target, ChartActions.UNDERLINE);
    addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_U, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
  }

  @Override
  final protected boolean isApplicable(InteractiveItem item) {
    return item.getStyle().canStyleText();
  }

  @Override
  final protected void processItem(InteractiveItem item) {
    // isCheckable() picks the direction: true asks UiUtil.withUnderline for an underlined font,
    // and false for one without underline.
    item.getStyle().setFont(UiUtil.withUnderline(item.getStyle().getFont(), isCheckable()));
  }

  @Override
  final protected boolean isItemEnabled(InteractiveItem item) {
    // The state comes from UiUtil.isUnderlined, because underline is not a style bit like BOLD or
    // ITALIC.
    return UiUtil.isUnderlined(item.getStyle().getFont());
  }
}
