/*
 * Closes the preferences dialog on Cancel by hiding and disposing it, without saving any dirty
 * page.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener3 implements ActionListener
{
  private PreferencesDialog dialog;

  CancelListener3(PreferencesDialog d)
  {
    dialog = d;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
