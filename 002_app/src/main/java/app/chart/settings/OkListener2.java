/*
 * Handles OK the same way Apply does, saving dirty pages with the theme category last, writing the
 * configuration and refreshing components, then hides and disposes the dialog.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;

final class OkListener2 implements ActionListener
{
  private PreferencesDialog dialog;

  OkListener2(PreferencesDialog d)
  {
    dialog = d;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    for (SettingsPage sp : (List<SettingsPage>)dialog.pages) {
      if (sp == dialog.themeCategory) continue;
      if (sp.isDirty()) sp.save();
    }

    if (dialog.themeCategory.isDirty()) dialog.themeCategory.save();

    try
    {
      ChartDefaults.saveConfig();
    } catch (Exception ex) {
      // A failed configuration save is only printed; refresh and closing still run.
      ex.printStackTrace();
    }
    ComponentFactory.refreshAll();

    dialog.applyButton.setEnabled(false);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
