/*
 * Handles Yes on UpdateAvailableDialog: opens the download page through UiUtil.openLink, then
 * hides and disposes the dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.layout.UiUtil;

final class DownloadListener implements ActionListener
{
  DownloadListener(UpdateAvailableDialog dialog)
  {
    m_dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    UiUtil.openLink("http://www.vendor.example/download.htm");
    m_dialog.setVisible(false);
    m_dialog.dispose();
  }

  private UpdateAvailableDialog m_dialog;
}
