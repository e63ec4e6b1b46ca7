/*
 * Opens the visibility dialog for the components captured when the popup menu was built, then
 * refilters the table and refreshes the buttons. It follows the same steps as
 * SettingsActionListener but uses that captured list instead of the current selection.
 */
package app.analysis.ui;

import com.melsanex.platform.common.Entitlements;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class VisibilityMenuListener implements ActionListener
{
  private List components;
  private ObjectViewerDialog dialog;

  VisibilityMenuListener(ObjectViewerDialog dialog, List components)
  {
    this.dialog=dialog;
    this.components=components;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    if(!Entitlements.hasVisibility()) return;

    try
    {
      SwingVisibilityDialog settings=new SwingVisibilityDialog(dialog,components);
      settings.setVisible(true);
      // Refiltering lets rows whose visibility changed leave the table while a visible filter is
      // set.
      dialog.applyFilter();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    // This runs even after a failure, so the buttons match whatever rows and selection remain.
    dialog.updateButtonStates();
  }
}
