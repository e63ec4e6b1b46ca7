/*
 * Swing panel base that records the chart theme current at construction and lets callers replace
 * or read it; PriceBarPanel extends it.
 */
package app.ui.settings;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;

import javax.swing.JPanel;

public class ThemedPanel extends JPanel
{
  private ChartTheme theme;

  public ThemedPanel()
  {
    theme = ChartTheme.getTheme();
    BarTheme.getTheme();
  }

  public void setTheme(ChartTheme theme)
  {
    this.theme = theme;
  }
  public void setBarTheme(BarTheme barTheme) { 
  }

  public final ChartTheme getTheme() {
    return theme;
  }
}
