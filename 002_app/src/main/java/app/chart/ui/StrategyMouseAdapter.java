/*
 * On mouse release, a popup trigger opens the tab menu; otherwise a single left click picks the
 * bar size of the first tab under the pointer, unless the series is still loading backwards. The
 * bar is then repainted.
 */
package app.chart.ui;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * MouseAdapter for the bar size tab bar.
 */
final class StrategyMouseAdapter extends MouseAdapter  {
  private BarSizeTabBar tabBar;
  
  StrategyMouseAdapter(BarSizeTabBar tabBar) {
    this.tabBar = tabBar;
  }
  @Override
  public void mouseReleased(MouseEvent e) {
    if(ComponentFactory.isPopupTrigger(e)) { 
      tabBar.showTabMenu(e); 
      return; 
    }
    if (e.getButton() != MouseEvent.BUTTON1)
      return;
    if(e.getClickCount() > 1)
      return;
    if(tabBar.chart.getBarSeries().isBackwardLoading())
      return;
    for(TabShape shape : tabBar.tabs) {
      if(shape.contains(e.getPoint())) {
        ComponentFactory.selectBarSize(tabBar.chart, shape.barSize);
        break;
      }
    }
    tabBar.repaint();
  }
}
