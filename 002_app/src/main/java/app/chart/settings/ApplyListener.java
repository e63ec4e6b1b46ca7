/*
 * Saves each dirty top-level page of a PreferencesDialog when Apply is pressed, writes the chart
 * configuration, refreshes components and disables Apply, leaving the dialog open.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;

final class ApplyListener implements ActionListener
{
  private PreferencesDialog dialog;

  ApplyListener(PreferencesDialog d)
  {
    dialog = d;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    for (SettingsPage sp : (List<SettingsPage>)dialog.pages) {
      // The theme category is skipped here so that it is saved after all other pages.
      if (sp == dialog.themeCategory) continue;
      if (sp.isDirty()) sp.save();
    }

    if (dialog.themeCategory.isDirty()) dialog.themeCategory.save();

    try
    {
      ChartDefaults.saveConfig();
    } catch (Exception ex) {
      // A failed configuration save is only printed; the refresh and the disabling of Apply still
      // run.
      ex.printStackTrace();
    }
    ComponentFactory.refreshAll();

    dialog.applyButton.setEnabled(false);
  }
}
