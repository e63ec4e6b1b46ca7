/*
 * Turns key releases into button clicks, so the buttons' own listeners do all the work.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/** Keys on the watermark insets dialog's apply button: Enter applies, Escape cancels. */
final class EnterKeyTriggerAdapter extends KeyAdapter {
  private JButton cancelButton, applyButton;

  EnterKeyTriggerAdapter(WatermarkInsetsDialog dialog, JButton cancelButton, JButton applyButton) {
    this.cancelButton = cancelButton;
    this.applyButton = applyButton;
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    // Enter is ignored while apply is disabled; doClick runs the same listeners as a mouse press.
    if (e.getKeyCode() == KeyEvent.VK_ENTER && applyButton.isEnabled()) applyButton.doClick();
    else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) cancelButton.doClick();
  }
}
