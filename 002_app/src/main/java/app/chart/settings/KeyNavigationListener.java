/*
 * On each key release in the dialog, refreshes the OK button first, so Enter clicks OK only while
 * it is enabled, and Escape clicks Cancel.
 */
package app.chart.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyNavigationListener extends KeyAdapter
{
  private AnalysisSourceDialog page;

  KeyNavigationListener(AnalysisSourceDialog page) { this.page = page; }
  
  @Override
  public final void keyReleased(KeyEvent e)
  {
    page.updateOkButton();
    if (page.okButton.isEnabled() && e.getKeyCode() == KeyEvent.VK_ENTER)
      page.okButton.doClick();
    else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
      page.cancelButton.doClick();
  }
}
