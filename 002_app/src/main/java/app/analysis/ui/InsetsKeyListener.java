/*
 * Clicks the button it was given when Enter is released and that button is enabled, so Enter in a
 * watermark insets field or button acts like a click.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class InsetsKeyListener extends KeyAdapter
{
  // Components

  private JButton button;

  // Constructor

  InsetsKeyListener(WatermarkInsetsDialog dialog, JButton button)
  {
    super();
    this.button = button;
  }

  // Action events

  @Override
  public final void keyReleased(KeyEvent e)
  {
    if (button.isEnabled() && e.getKeyCode() == KeyEvent.VK_ENTER)
      button.doClick();
  }
}
