/*
 * Closes the guide properties dialog without writing anything to the guide or the defaults: it
 * hides the dialog first, then disposes its window.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener3 implements ActionListener
{
  private GuidePropertiesDialog dialog;

  CancelListener3(GuidePropertiesDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event) {
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
