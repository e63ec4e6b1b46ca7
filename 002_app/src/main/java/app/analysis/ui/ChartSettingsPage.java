/*
 * Base for the chart settings dialog's pages: gives each page the dialog's chart and the theme
 * currently held by the page named TAB_THEME.
 */
package app.analysis.ui;

import com.melsanex.platform.common.themes.ChartTheme;

import app.chart.CompositeGraphView;
import app.dialog.Page;

public abstract class ChartSettingsPage extends Page {
  protected ChartSettingsPage(ChartSettingsDialog dialog, String title, String name) {
    super(dialog, title, name);
  }
  
  protected final CompositeGraphView getChart() {
    return ((ChartSettingsDialog)this.dialog).getChart();
  }
  
  protected ChartTheme getTheme() {
    return ((ChartThemePage)((ChartSettingsDialog)this.dialog).findPage("TAB_THEME")).getTheme();
  }
  
  @Override
  protected final boolean checkChanges() {
    return true;
  }
  
  /**
   * Empty by default; the dialog's Save Defaults button calls this on each page that has been
   * shown.
   */
  protected void applyChanges() {}
}
