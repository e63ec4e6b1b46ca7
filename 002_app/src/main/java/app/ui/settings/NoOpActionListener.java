/*
 * Ignores every action event; the panel passed to the constructor is neither stored nor used.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener
  implements ActionListener
{
  NoOpActionListener(PriceBarPanel panel)
  {
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
  }
}
