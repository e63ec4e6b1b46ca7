package app.chart.ui;

import app.chart.ChartPanel2;
import app.layout.UiUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.sdk.common.BarSize;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A strip of tabs, one per selectable bar size, under a Swing chart. Clicking a tab sets the chart
 * to that bar size; the tab of the chart's bar size is drawn selected.
 */
public final class BarSizeTabBar extends JComponent {
  ChartPanel2 chart;
  List<TabShape> tabs = new ArrayList<>();

  public BarSizeTabBar(ChartPanel2 chart) {
    this.chart = chart;
    setLayout(null);
    int height = UiUtil.getFontMetrics(ChartDefaults.getCodeFont()).getHeight() + 8;
    setPreferredSize(new java.awt.Dimension(0, height));
    addMouseListener(new StrategyMouseAdapter(this));
  }

  /** Tabs are rebuilt on every layout; neighbouring tabs overlap by 4 pixels. */
  @Override
  public final void doLayout() {
    super.doLayout();
    tabs.clear();
    FontMetrics fm = UiUtil.getFontMetrics(ChartDefaults.getCodeFont());
    int left = 4;
    for (BarSize bs : ChartDefaults.getSelectableBarSizes(chart.getInstrument3())) {
      int width = fm.stringWidth(bs.toString()) + 18;
      tabs.add(new TabShape(this, bs, left, width, fm.getHeight() + 5, bs.equals(chart.getBarSize())));
      left += width - 4;
    }
  }

  /** Unselected tabs are drawn right to left, the selected one last, on top. */
  @Override
  protected final void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    UiUtil.applyQualityHints(g2);
    WindowTheme t = WindowTheme.getTheme();
    g2.setFont(ChartDefaults.getCodeFont());
    int fh = g2.getFontMetrics().getHeight();
    TabShape selected = null;
    for (int i = tabs.size() - 1; i >= 0; i--) {
      TabShape tab = tabs.get(i);
      if (tab.barSize.equals(chart.getBarSize())) { selected = tab; continue; }
      paintTab(g2, tab, t.SELECTOR_TAB_BG, fh);
    }
    g2.setColor(t.SELECTOR_TAB_OUTLINE);
    g2.drawLine(0, 3, getWidth(), 3);
    if (selected != null) {
      g2.setFont(UiUtil.toBold(ChartDefaults.getCodeFont()));
      paintTab(g2, selected, t.SELECTOR_TAB_SELECTED, fh);
    }
  }

  private void paintTab(Graphics2D g2, TabShape tab, java.awt.Color fill, int fh) {
    WindowTheme t = WindowTheme.getTheme();
    g2.setColor(fill);
    g2.fill(tab.shape);
    g2.setColor(t.SELECTOR_TAB_OUTLINE);
    g2.draw(tab.shape);
    g2.setColor(t.SELECTOR_TAB_FONT);
    g2.drawString(tab.barSize.toString(), tab.x + 9, fh + 1);
  }

  /** Context menu of a tab: remove its bar size from the selectable ones. */
  final void showTabMenu(MouseEvent e) {
    TabShape hit = null;
    for (TabShape tab : tabs) if (tab.contains(e.getPoint())) { hit = tab; break; }
    if (hit == null) return;
    BarSize size = hit.barSize;
    JPopupMenu menu = UiUtil.createPopupMenu();
    JMenuItem remove = new JMenuItem(CommonAction.localize("REMOVE_BAR_SIZE"));
    remove.addActionListener(a -> {
      List<BarSize> sizes = ChartDefaults.getSelectableBarSizes(null);
      sizes.remove(size);
      ChartDefaults.setLinearBarSizes(sizes);
      try { ChartDefaults.saveConfig(); } catch (Exception ex) { ex.printStackTrace(); }
      revalidate();
      repaint();
    });
    menu.add(remove);
    menu.show(this, e.getX(), e.getY());
  }
}
