package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Opens the visibility dialog for the selected components when the visibility button fires,
 * whether from a toolbar click or from Enter in the table, and then refilters the table and
 * refreshes the buttons.
 */
final class SettingsActionListener implements ActionListener
{
  private ObjectViewerDialog dialog;

  SettingsActionListener(ObjectViewerDialog dialog)
  {
    this.dialog=dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // The entitlement is checked here because Enter clicks the button even when it was left off
    // the toolbar.
    if(!Entitlements.hasVisibility()) return;

    List<AnalysisComponent> comps=dialog.getSelectedComponents();
    if(CommonUtils.isEmpty(comps)) return;

    try
    {
      SwingVisibilityDialog settings=new SwingVisibilityDialog(dialog,comps);
      settings.setVisible(true);
      // Refiltering lets rows whose visibility changed drop out while a visible filter is set.
      dialog.applyFilter();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    // This runs even after a failure, since the rows and selection may have changed.
    dialog.updateButtonStates();
  }
}
